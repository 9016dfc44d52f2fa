package com.priralio.pluscamera.camera.photo;

class PhotoModule$2
implements Runnable {
    final PhotoModule this$0;

    PhotoModule$2(PhotoModule photoModule) {
        this.this$0 = photoModule;
    }

    /**
     * Reports a successful focus before taking the picture. The focus manager may be null.
     */
    @Override
    public void run() {
        if (this.this$0.mFocusManager != null) {
            this.this$0.mFocusManager.onAutoFocus(true, false);
        }
        this.this$0.takePic();
    }
}
