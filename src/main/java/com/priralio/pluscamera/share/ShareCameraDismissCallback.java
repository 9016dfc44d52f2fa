/*
 * Finishes ShareCameraActivity with the code given at construction and a null path whenever the
 * dialog is dismissed, whichever way it was closed.
 */
package com.priralio.pluscamera.share;

import android.content.DialogInterface;

class ShareCameraDismissCallback implements DialogInterface.OnDismissListener {

    final ShareCameraActivity activity;
    final int code;

    ShareCameraDismissCallback(ShareCameraActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finishWithCode(code, null);
    }

}
