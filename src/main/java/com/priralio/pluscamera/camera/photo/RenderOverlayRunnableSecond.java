/*
 * Runnable with the same body as RenderOverlayRunnable: it calls initializeRenderOverlay on the
 * module.
 */
package com.priralio.pluscamera.camera.photo;

class RenderOverlayRunnableSecond
implements Runnable {
    final PhotoModule photoModule;

    RenderOverlayRunnableSecond(PhotoModule photoModule) {
        this.photoModule = photoModule;
    }

    @Override
    public void run() {
        this.photoModule.initializeRenderOverlay();
    }
}
