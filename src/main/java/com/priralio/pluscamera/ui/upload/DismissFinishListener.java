/*
 * Closes the upload activity whenever its dialog is dismissed, after raising the activity's
 * finished flag; it sets no result code.
 */
package com.priralio.pluscamera.ui.upload;

import android.content.DialogInterface;

class DismissFinishListener implements DialogInterface.OnDismissListener {
    final UBoxUploadActivity activity;

    DismissFinishListener(UBoxUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finished=true;
        activity.finish();
    }
}
