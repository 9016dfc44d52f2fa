/*
 * Handles the cancel dialog's buttons: the left button marks the upload activity finished and
 * closes it, while the right button does nothing.
 */
package com.priralio.pluscamera.ui.upload;

import android.view.View;

import com.priralio.pluscamera.widget.dialog.TwoButtonDialog;

class CancelDialogClickListener implements TwoButtonDialog.TwoButtonClickListener {
    final UBoxUploadActivity activity;

    CancelDialogClickListener(UBoxUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v, boolean isLeft) {
        if (isLeft) {
            activity.finished=true;
            activity.finish();
        }
    }
}
