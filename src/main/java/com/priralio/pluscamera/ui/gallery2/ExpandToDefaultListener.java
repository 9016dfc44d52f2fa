/*
 * A one-shot pre-draw hook: on the next frame it sets the list to column mode 1, gives the adapter
 * a three-column layout and starts the expand animation.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.view.ViewTreeObserver;

/**
 * Mode 0 to 1: the rows, already sized for mode 1, grow from two to three columns.
 */
class ExpandToDefaultListener implements ViewTreeObserver.OnPreDrawListener {
    final DynamicListView list;
    final RowAnimator animator;

    ExpandToDefaultListener(DynamicListView list, RowAnimator animator, ViewTreeObserver observer) {
        this.list = list;
        this.animator = animator;
    }

    @Override
    public boolean onPreDraw() {
        list.getViewTreeObserver().removeOnPreDrawListener(this);
        list.columnMode = 1;
        // Landscape gets COLUMN_THREE; any other orientation gets COLUMN_THREE_BIG.
        list.getGalleryAdapter().setColumnCount(DeviceOrientation.isLandscape() ? GalleryRow.COLUMN_THREE : GalleryRow.COLUMN_THREE_BIG);
        animator.animateExpand();
        return true;
    }
}
