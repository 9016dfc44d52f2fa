package com.priralio.pluscamera.camera.photo;

import android.hardware.Camera;

class PhotoModule$20
implements Camera.AutoFocusCallback {
    final PhotoModule this$0;

    PhotoModule$20(PhotoModule photoModule) {
        this.this$0 = photoModule;
    }

    /**
     * Success or failure, focusing counts as done and the state returns to 1. The indicator shows
     * the result and is hidden 500 ms later.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        this.this$0.mHasFocusing = true;
        this.this$0.setCameraState(1);
        if (success) {
            this.this$0.mFocusMove.setFocusComplete();
        } else {
            this.this$0.mFocusMove.setFocusFailed();
        }
        this.this$0.mFocusMove.postDelayed(new PhotoModule$20$1(this), 500L);
    }

}
