package com.priralio.pluscamera.camera.photo;

class PhotoModule$6
implements Runnable {
    final PhotoModule this$0;

    PhotoModule$6(PhotoModule photoModule) {
        this.this$0 = photoModule;
    }

    /**
     * Posted task that shows the zoom menu.
     */
    @Override
    public void run() {
        this.this$0.showZoomMenu();
    }
}
