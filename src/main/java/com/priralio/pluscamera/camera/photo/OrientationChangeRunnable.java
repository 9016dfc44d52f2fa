package com.priralio.pluscamera.camera.photo;

class PhotoModule$10
implements Runnable {
    final PhotoModule this$0;

    PhotoModule$10(PhotoModule photoModule) {
        this.this$0 = photoModule;
    }

    /**
     * Posted task that re-lays out the views for the current orientation.
     */
    @Override
    public void run() {
        this.this$0.onChangeLayoutOrientation();
    }
}
