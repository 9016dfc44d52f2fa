/*
 * Closes the share menu dialog, then hands the chosen row on to the activity as an option number.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.view.View;

/**
 * Share menu rows: 1 shares photos (option 12), 2 shares videos (option 15).
 */
class ShareMenuClickListener implements View.OnClickListener {
    final GalleryDialogActivity activity;

    ShareMenuClickListener(GalleryDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.releaseDialog(activity.shareMenuDialog);
        // Any view id other than 1 maps to 15.
        activity.onOptionChosen(v.getId() == 1 ? 12 : 15);
    }
}
