package com.priralio.pluscamera.camera.photo;

class PhotoModule$17
implements Runnable {
    final PhotoModule this$0;

    PhotoModule$17(PhotoModule photoModule) {
        this.this$0 = photoModule;
    }

    /**
     * Posted task that refreshes the thumbnail button's image.
     */
    @Override
    public void run() {
        this.this$0.mBtnThumbnail.updateThumbnail();
    }
}
