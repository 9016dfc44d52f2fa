package com.priralio.pluscamera.camera.photo;

class PhotoModule$20$1
implements Runnable {
    final PhotoModule$20 this$1;

    PhotoModule$20$1(PhotoModule$20 outer) {
        this.this$1 = outer;
    }

    /**
     * Hides the focus indicator only if its animation has finished.
     */
    @Override
    public void run() {
        if (this.this$1.this$0.mFocusMove.isFinish()) {
            this.this$1.this$0.mFocusMove.setVisibility(8);
        }
    }
}
