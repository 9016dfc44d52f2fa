/*
 * Runnable that calls initializeRenderOverlay on the module, so the overlay setup can be posted.
 */
package com.priralio.pluscamera.camera.photo;

class RenderOverlayRunnable
implements Runnable {
    final PhotoModule photoModule;

    RenderOverlayRunnable(PhotoModule photoModule) {
        this.photoModule = photoModule;
    }

    @Override
    public void run() {
        this.photoModule.initializeRenderOverlay();
    }
}
