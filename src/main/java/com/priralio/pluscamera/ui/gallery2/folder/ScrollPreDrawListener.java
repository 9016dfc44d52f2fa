package com.priralio.pluscamera.ui.gallery2.folder;

import android.view.View;
import android.view.ViewTreeObserver;

import com.priralio.pluscamera.ui.gallery2.GalleryRow;

/**
 * Prepares the expand animation over several pre-draw passes.
 *
 */
class ScrollPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final CameraFolderContentListView outer;
    final FolderAnimator animator;
    final int firstPosition;
    final int offset;
    final ViewTreeObserver observer;

    ScrollPreDrawListener(CameraFolderContentListView list, FolderAnimator anim,
                          int position, int off, ViewTreeObserver obs) {
        outer = list;
        animator = anim;
        firstPosition = position;
        offset = off;
        observer = obs;
    }

    @Override
    public boolean onPreDraw() {
        boolean result = false;

        if (!outer.pendingSync) {
            // First pass. Collect the rows and size them for the target column count.
            outer.pendingSync = true;

            // Get the list of rows involved in animating.
            animator.setStatus(2);
            for (int i = 0; i < outer.getChildCount(); ++i) {
                View child = outer.getChildAt(i);
                if (child instanceof GalleryRow) {
                    animator.addRow((GalleryRow)child);
                }
            }

            GalleryRow[] rows = animator.getRows();
            for (int i = 0; i < rows.length; ++i) {
                // Heights are computed for COLUMN_FOLDER_TWO.
                int h = rows[i].computeHeight(GalleryRow.COLUMN_FOLDER_TWO);
                rows[i].setContainerHeight(h);
            }
        } else if (!outer.scrolling) {
            // Second pass. Scroll to the target position.
            outer.scrolling = true;
            // Scrolls after the new heights are in place, so the offset is measured against them.
            outer.setSelectionFromTop(firstPosition, offset);
        } else {
            outer.pendingSync = outer.scrolling = false;
            observer.removeOnPreDrawListener(this);

            animator.setDuration(360L);
            animator.prepareExpand();

            // Touch comes back only once the third pass has run.
            outer.touchEnabled = true;
            result = true;
        }
        return result;
    }

};
