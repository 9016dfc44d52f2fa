/*
 * Re-reads the video preferences and then starts the preview. Because of this order, startPreview
 * always runs after the preferences are refreshed.
 */
package com.priralio.pluscamera.camera;

class PreferencesStartRunnable implements Runnable {

    @Override
    public void run() {
        videoModule.readVideoPreferences();
        videoModule.startPreview();
    }

    final VideoModule videoModule;

    PreferencesStartRunnable(VideoModule videoModule) {
        this.videoModule = videoModule;
    }
}
