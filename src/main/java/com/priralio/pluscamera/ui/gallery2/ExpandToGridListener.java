/*
 * A one-shot pre-draw hook: on the next frame it sets the list to column mode 0, gives the adapter
 * two columns and starts the collapse animation.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.view.ViewTreeObserver;

/**
 * Mode 1 to 0: the rows shrink from three columns to two.
 */
class ExpandToGridListener implements ViewTreeObserver.OnPreDrawListener {
    final DynamicListView list;
    final RowAnimator animator;

    ExpandToGridListener(DynamicListView list, RowAnimator animator, ViewTreeObserver observer) {
        this.list = list;
        this.animator = animator;
    }

    @Override
    public boolean onPreDraw() {
        list.getViewTreeObserver().removeOnPreDrawListener(this);
        list.columnMode = 0;
        list.getGalleryAdapter().setColumnCount(GalleryRow.COLUMN_TWO);
        animator.animateCollapse();
        // Returning true lets the pending frame go on drawing.
        return true;
    }
}
