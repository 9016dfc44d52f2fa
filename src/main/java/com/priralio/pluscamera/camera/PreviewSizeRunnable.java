/*
 * Pushes the module's desired preview size into its surface view. setPreviewSize takes height
 * first, so the desired width becomes the view's preview height.
 */
package com.priralio.pluscamera.camera;

class PreviewSizeRunnable implements Runnable {

    @Override
    public void run() {
        videoModule.mPreviewSurfaceView.setPreviewSize(videoModule.mDesiredPreviewWidth, videoModule.mDesiredPreviewHeight);
    }

    final VideoModule videoModule;

    PreviewSizeRunnable(VideoModule videoModule) {
        this.videoModule = videoModule;
    }
}
