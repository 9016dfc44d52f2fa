package com.priralio.pluscamera.ui.gallery2;

class GalleryModeListener implements PositionListener {

    final GalleryActivity activity;

    GalleryModeListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositionChanged(int position) {
        // Position 0 applies the negated DeviceOrientation.offset as the rotation; every other
        // position resets the rotation.
        if (position == 0) {
            DeviceOrientation.applyRotation(activity.getApplicationContext(), -DeviceOrientation.offset);
        } else {
            DeviceOrientation.resetRotation(activity.getApplicationContext());
        }

        MediaGridAdapter adapter = activity.dynamicList.getMediaAdapter();
        // A null adapter skips only the grid refresh; the folder view is refreshed in every case.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
        activity.folderView.refresh();
    }

}
