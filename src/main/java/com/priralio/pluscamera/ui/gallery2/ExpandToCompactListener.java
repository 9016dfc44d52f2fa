/*
 * A one-shot pre-draw hook: on the next frame it sets the list to column mode 2, gives the adapter
 * the six-column row layout and starts the row animation toward it.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.view.ViewTreeObserver;

/**
 * Mode 1 to 2: the rows become one line of six, around the pinched cell.
 */
class ExpandToCompactListener implements ViewTreeObserver.OnPreDrawListener {
    final DynamicListView list;
    final RowAnimator animator;

    ExpandToCompactListener(DynamicListView list, RowAnimator animator, int scrollPosition, int scrollOffset, ViewTreeObserver observer) {
        this.list = list;
        this.animator = animator;
    }

    @Override
    public boolean onPreDraw() {
        // Unregistered first, so the switch happens on one frame only instead of on every later
        // draw.
        list.getViewTreeObserver().removeOnPreDrawListener(this);
        list.columnMode = 2;
        list.getGalleryAdapter().setColumnCount(GalleryRow.COLUMN_SIX);
        animator.animateToTab();
        return true;
    }
}
