package com.priralio.pluscamera.camera.photo;

class PhotoModule$4
implements Runnable {
    final PhotoModule this$0;

    PhotoModule$4(PhotoModule photoModule) {
        this.this$0 = photoModule;
    }

    /**
     * Posted task that sets up the render overlay.
     */
    @Override
    public void run() {
        this.this$0.initializeRenderOverlay();
    }
}
