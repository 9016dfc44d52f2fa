/*
 * Calls the module's showZoomMenu when run, so the zoom menu can be posted or delayed.
 */
package com.priralio.pluscamera.camera;

class ShowZoomMenuRunnable implements Runnable {

    @Override
    public void run() {
        videoModule.showZoomMenu();
    }

    final VideoModule videoModule;

    ShowZoomMenuRunnable(VideoModule videoModule) {
        this.videoModule = videoModule;
    }
}
