/*
 * Finishes the owning IndexActivity whenever the dialog it listens to is dismissed, whatever
 * caused the dismissal.
 */
package com.priralio.pluscamera.ui.splash;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final IndexActivity activity;
    FinishOnDismissListener(IndexActivity activity) { this.activity = activity; }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
