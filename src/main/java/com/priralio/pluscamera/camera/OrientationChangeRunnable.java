/*
 * Lets a VideoModule layout orientation change be posted or delayed. Each run calls
 * onChangeLayoutOrientation once.
 */
package com.priralio.pluscamera.camera;

class OrientationChangeRunnable implements Runnable {

    @Override
    public void run() {
        videoModule.onChangeLayoutOrientation();
    }

    final VideoModule videoModule;

    OrientationChangeRunnable(VideoModule videoModule) {
        this.videoModule = videoModule;
    }
}
