/*
 * Passes the content list's drag and release ratios on to the layout view's dragListener, checking
 * it for null each time, so events are dropped while no listener is set.
 */
package com.priralio.pluscamera.ui.gallery2.folder;

/**
 * Forwards drag events of the content list to the drag listener.
 *
 */
class FolderPullListener implements CameraFolderContentListView.ScrollListener {
    final CameraFolderLayoutView outer;
    FolderPullListener(CameraFolderLayoutView layoutView) { 
    	outer = layoutView; 
    }

    @Override
    public void onDragged(float ratio) { 
        if (outer.dragListener != null) {
            outer.dragListener.onDragged(ratio);
        }
    }

    @Override
    public void onReleased(float ratio) { 
        if (outer.dragListener != null) {
            outer.dragListener.onReleased(ratio);
        }
    }

};
