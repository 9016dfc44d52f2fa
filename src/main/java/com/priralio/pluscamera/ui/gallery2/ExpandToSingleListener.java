/*
 * A one-shot pre-draw hook: on the next frame it sets the list to column mode 1, picks a
 * three-column layout and starts the animation back out of the six-wide line.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.view.ViewTreeObserver;

/**
 * Mode 2 to 1: the line of six opens into three columns, around the pinched cell.
 */
class ExpandToSingleListener implements ViewTreeObserver.OnPreDrawListener {
    final DynamicListView list;
    final RowAnimator animator;

    ExpandToSingleListener(DynamicListView list, RowAnimator animator, int scrollPosition, int scrollOffset, ViewTreeObserver observer) {
        this.list = list;
        this.animator = animator;
    }

    @Override
    public boolean onPreDraw() {
        // Removed before anything else, so this listener acts on a single frame.
        list.getViewTreeObserver().removeOnPreDrawListener(this);
        list.columnMode = 1;
        // Same choice as the mode 0 to 1 step: COLUMN_THREE in landscape, COLUMN_THREE_BIG
        // otherwise.
        list.getGalleryAdapter().setColumnCount(DeviceOrientation.isLandscape() ? GalleryRow.COLUMN_THREE : GalleryRow.COLUMN_THREE_BIG);
        animator.animateFromTab();
        return true;
    }
}
