package com.priralio.pluscamera.camera.photo;

class PhotoModule$13
implements Runnable {
    final PhotoModule this$0;

    PhotoModule$13(PhotoModule photoModule) {
        this.this$0 = photoModule;
    }

    /**
     * Posted task that applies the camera parameters, passing 4.
     */
    @Override
    public void run() {
        this.this$0.setCameraParameters(4);
    }
}
