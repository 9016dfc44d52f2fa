package com.priralio.pluscamera.ui.gallery2;

import android.view.View;

class GalleryRowItemListener implements GalleryRow.RowItemListener {
    final GalleryActivity activity;

    GalleryRowItemListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View rowView, int rowPosition, int itemPosition, long imgId) {
        activity.onRowItemClick(rowView, rowPosition, itemPosition, imgId);
    }

    @Override
    public boolean onItemLongClick(View rowView, int rowPosition, int itemPosition, long imgId) {
        return activity.onRowItemLongClick(rowView, rowPosition, itemPosition, imgId);
    }

    /**
     * The header checkbox of a group selects or clears the whole group; rowPosition is the
     * group's first section.
     */
    @Override
    public void onCheckChanged(View rowView, int rowPosition, boolean checked) {
        activity.setItemChecked(rowPosition, checked);
    }
}
