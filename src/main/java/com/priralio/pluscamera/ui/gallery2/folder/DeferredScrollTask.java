package com.priralio.pluscamera.ui.gallery2.folder;

import com.priralio.pluscamera.ui.gallery2.GalleryRow;

/**
 * Switches the column layout of the content list, or resets the animator status.
 *
 */
class DeferredScrollTask implements Runnable {
    final CameraFolderContentListView outer;
    final int action;
    DeferredScrollTask(CameraFolderContentListView list, int actionType) {
        outer = list;
        action = actionType;
    }

    @Override
    public void run() {
        // Action 1 switches to COLUMN_FOLDER_THREE and columnMode 4, and action 2 to
        // COLUMN_FOLDER_TWO and columnMode 3. Any other action resets the animator status to 0.
        switch (action) {
        case 1:
            // The count is set before animating so rows built meanwhile use it.
            outer.getFolderAdapter().setColumnCount(GalleryRow.COLUMN_FOLDER_THREE);
            outer.animateToTargetLayout();
            outer.columnMode = 4;
            break;
        case 2:
            outer.getFolderAdapter().setColumnCount(GalleryRow.COLUMN_FOLDER_TWO);
            outer.animateToDefaultLayout();
            outer.columnMode = 3;
            break;
        default:
            FolderAnimator.getInstance().setStatus(0);
            break;
        }
    }

}
