/*
 * Calls startFacebookLogin on the upload preview activity each time it runs, on whichever thread
 * runs it.
 */
package com.priralio.pluscamera.share;

class PreviewStartRunnable implements Runnable {

    final FacebookUploadPreviewMainActivity activity;

    PreviewStartRunnable(FacebookUploadPreviewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startFacebookLogin();
    }

}
