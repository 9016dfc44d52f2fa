/*
 * Handles the exit dialog's buttons: the left button starts an account-count request on the
 * activity, and the right button closes the activity without raising its finished flag.
 */
package com.priralio.pluscamera.ui.upload;

import android.view.View;

import com.priralio.pluscamera.widget.dialog.TwoButtonDialog;

class ExitDialogClickListener implements TwoButtonDialog.TwoButtonClickListener {
    final UBoxUploadActivity activity;

    ExitDialogClickListener(UBoxUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v, boolean isLeft) {
        if (isLeft) {
            activity.reqAccountCount();
        } else {
            activity.finish();
        }
    }
}
