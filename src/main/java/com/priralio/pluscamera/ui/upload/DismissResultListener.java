/*
 * On dialog dismissal, marks the upload activity finished and closes it with result code 6;
 * setResult runs before finish so the caller receives that code.
 */
package com.priralio.pluscamera.ui.upload;

import android.content.DialogInterface;

class DismissResultListener implements DialogInterface.OnDismissListener {
    final UBoxUploadActivity activity;

    DismissResultListener(UBoxUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finished=true;

        activity.setResult(6);
        activity.finish();
    }
}
