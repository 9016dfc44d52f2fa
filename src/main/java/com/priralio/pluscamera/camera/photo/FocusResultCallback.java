/*
 * Autofocus callback that sets mHasFocusing, returns the camera to IDLE and shows success or
 * failure on the focus indicator. A HideFocusIndicatorRunnable is then posted on the indicator to
 * run 500 ms later.
 */
package com.priralio.pluscamera.camera.photo;

import android.hardware.Camera;

class FocusResultCallback
implements Camera.AutoFocusCallback {
    final PhotoModule photoModule;

    FocusResultCallback(PhotoModule photoModule) {
        this.photoModule = photoModule;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        this.photoModule.mHasFocusing = true;
        this.photoModule.setCameraState(PhotoModule.IDLE);
        if (success) {
            this.photoModule.mFocusMove.setFocusComplete();
        } else {
            this.photoModule.mFocusMove.setFocusFailed();
        }
        this.photoModule.mFocusMove.postDelayed(new HideFocusIndicatorRunnable(this), 500L);
    }

}
