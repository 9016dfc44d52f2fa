/*
 * Routes selections in the camera folder layout to the gallery activity, choosing the action by
 * the mode value the folder view reports with each selection.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.view.View;
import android.widget.CheckBox;

import com.priralio.pluscamera.ui.gallery2.folder.CameraFolderLayoutView;

class GalleryFolderItemListener implements CameraFolderLayoutView.SelectionListener {

    private final GalleryActivity activity;

    GalleryFolderItemListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(View parent, View view, int groupPosition,
                               int childPosition, int id, int mode, boolean longPressed) {

        // Mode 1 selects a folder group and hides the footer, mode 2 forwards a short or long row
        // tap, mode 3 records a group checkbox state, and any other mode is ignored.
        switch (mode) {
            case 1:
                activity.setFolderGroup(groupPosition);
                activity.hideFooter();
                return;
            case 2:
                if (longPressed) {
                    // childPosition and id pass through unchanged, and both click kinds get the
                    // same trailing 0.
                    activity.onRowItemLongClick(view, childPosition, id, 0);
                } else {
                    activity.onRowItemClick(view, childPosition, id, 0);
                }
                return;
            case 3:
                CheckBox v = (CheckBox) view;
                boolean checked = v.isChecked();
                v.setChecked(checked);
                // Stores the checkbox's current checked state for the group at childPosition in
                // the media manager, then sets groupPosition as the current folder group.
                activity.mediaManager.setGroupSelected(childPosition, checked);
                activity.setFolderGroup(groupPosition);
                return;
            default:
                return;
        }
    }
}
