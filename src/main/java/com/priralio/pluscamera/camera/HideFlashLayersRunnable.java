/*
 * Hides both the flash layer and the landscape flash layer with View.GONE, so neither takes layout
 * space. It changes views, so it must run on the UI thread.
 */
package com.priralio.pluscamera.camera;

import android.view.View;

class HideFlashLayersRunnable implements Runnable {

    @Override
    public void run() {
        videoModule.mFlashLayer.setVisibility(View.GONE);
        videoModule.mFlashLandscapeLayer.setVisibility(View.GONE);
    }

    final VideoModule videoModule;

    HideFlashLayersRunnable(VideoModule videoModule) {
        this.videoModule = videoModule;
    }
}
