package com.priralio.pluscamera.ui.gallery2.folder;

import android.view.View;
import android.view.ViewTreeObserver;

import com.priralio.pluscamera.ui.gallery2.GalleryRow;

/**
 * Prepares the collapse animation over several pre-draw passes.
 *
 */
class SelectionPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final CameraFolderContentListView outer;
    final FolderAnimator animator;
    final ViewTreeObserver observer;

    SelectionPreDrawListener(CameraFolderContentListView list, FolderAnimator anim,
            ViewTreeObserver obs) {
        outer = list;
        animator = anim;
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
                // Heights are computed for COLUMN_FOLDER_THREE.
                int h = rows[i].computeHeight(GalleryRow.COLUMN_FOLDER_THREE);
                rows[i].setContainerHeight(h);
            }
        } else if (!outer.scrolling) {
            // Second pass. Wait until the layout is stable.
            outer.scrolling = true;
        } else {
            // Both flags are cleared before detaching so the next pre-draw listener starts from
            // the first pass.
            outer.pendingSync = outer.scrolling = false;
            observer.removeOnPreDrawListener(this);

            animator.setDuration(360L);
            animator.prepareCollapse();

            result = true;
        }
        return result;
    }

};
