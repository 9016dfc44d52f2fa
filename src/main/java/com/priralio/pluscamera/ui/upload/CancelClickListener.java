/*
 * Backs the upload screen's cancel button: it marks the activity finished and then finishes it, so
 * later upload steps stop.
 */
package com.priralio.pluscamera.ui.upload;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final UBoxUploadActivity activity;

    CancelClickListener(UBoxUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finished = true;
        activity.finish();
    }
}
