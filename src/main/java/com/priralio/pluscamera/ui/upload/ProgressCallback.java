/*
 * Forwards upload progress percentages to the activity, skipping them while the activity's
 * progress bar field is still null.
 */
package com.priralio.pluscamera.ui.upload;

import com.priralio.pluscamera.request.base.ProgressListener;

class ProgressCallback implements ProgressListener {
    final UBoxUploadActivity activity;

    ProgressCallback(UBoxUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int percentage) {
        if (activity.progressBar != null) {
            activity.sendProgress(percentage);
        }
    }
}
