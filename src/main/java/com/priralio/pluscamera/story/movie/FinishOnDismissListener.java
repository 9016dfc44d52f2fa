/*
 * Finishes the given activity whenever the dialog it is attached to is dismissed, logging a trace
 * first.
 */
package com.priralio.pluscamera.story.movie;

import android.content.DialogInterface;

import com.obrara.precondition.Logger;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    
    final MovieEditPhotoInstallActivity activity;
    
    FinishOnDismissListener(MovieEditPhotoInstallActivity activity) {
        this.activity = activity;
    }
    
    public void onDismiss(DialogInterface dialog) {
            Logger.trace();
            activity.finish();
    }
}
