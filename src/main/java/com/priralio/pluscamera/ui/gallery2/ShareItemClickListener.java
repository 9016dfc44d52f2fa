package com.priralio.pluscamera.ui.gallery2;

import android.view.View;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.widget.dialog.ShareListDialog;

/**
 * The share dialog shares by itself; once a target is picked (not the "more" row) the gallery is
 * told the share is done.
 */
class ShareItemClickListener implements ShareListDialog.ItemClickListener {
    final GalleryDialogActivity activity;

    ShareItemClickListener(GalleryDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v) {
        if (v.getId() != R.id.share_list_dialog_default_more_layout) {
            activity.onShareCompleted();
        }
    }
}
