package com.priralio.pluscamera.ui.gallery2;

import com.priralio.pluscamera.ui.gallery2.folder.CameraFolderLayoutView;

/**
 * Drags on the grid or the folder list slide the header and footer along; on release they settle
 * open or closed.
 */
class GalleryScrollListener implements DynamicListView.ScrollListener, CameraFolderLayoutView.DragListener {
    final GalleryActivity activity;

    GalleryScrollListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrag(float offset) {
        activity.applySlideOffset(offset);
    }

    @Override
    public void onRelease(float y) {
        activity.updateFooterVisibility();
    }

    @Override
    public void onDragged(float delta) {
        onDrag(delta);
    }

    @Override
    public void onReleased(float y) {
        onRelease(y);
    }
}
