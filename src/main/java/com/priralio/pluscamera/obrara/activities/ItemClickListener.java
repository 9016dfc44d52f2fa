package com.priralio.pluscamera.obrara.activities;

import android.view.View;

import com.priralio.pluscamera.widget.dialog.ShareListDialog;

/**
 * Any item click in the share list closes the share dialog held by the detail activity.
 */
class ItemClickListener implements ShareListDialog.ItemClickListener {
    final GifDetailActivity activity;

    ItemClickListener(GifDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v) {
        activity.dismissDialog(activity.shareDialog);
    }
}
