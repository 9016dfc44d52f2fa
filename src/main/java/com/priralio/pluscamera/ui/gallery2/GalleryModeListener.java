/*
 * Reacts to sliding-panel position changes by applying or clearing a DeviceOrientation offset. It
 * then asks the grid adapter, when one exists, and the folder view to redraw so they pick up the
 * new offset.
 */
package com.priralio.pluscamera.ui.gallery2;

class GalleryModeListener implements PositionListener {

    final GalleryActivity activity;

    GalleryModeListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositionChanged(int position) {
        // Position 0 (VISIBLE) narrows the grid by the selected list width; every other
        // position resets it.
        if (position == 0) {
            // Negating the width gives a shrinking offset; a selectedListWidth of 120 applies
            // -120.
            DeviceOrientation.applyOffset(activity.getApplicationContext(), -DeviceOrientation.selectedListWidth);
        } else {
            DeviceOrientation.resetOffset(activity.getApplicationContext());
        }

        // The adapter may not exist yet, so it is null-checked before notifying.
        MediaGridAdapter adapter = activity.dynamicList.getGalleryAdapter();
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
        activity.folderView.notifyDataChanged();
    }

}
