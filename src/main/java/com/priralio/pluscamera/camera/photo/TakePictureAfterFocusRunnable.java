/*
 * Reports a successful focus to mFocusManager when it exists, then takes the picture whether or
 * not a focus manager was present.
 */
package com.priralio.pluscamera.camera.photo;

class TakePictureAfterFocusRunnable
implements Runnable {
    final PhotoModule photoModule;

    TakePictureAfterFocusRunnable(PhotoModule photoModule) {
        this.photoModule = photoModule;
    }

    @Override
    public void run() {
        if (this.photoModule.mFocusManager != null) {
            this.photoModule.mFocusManager.onAutoFocus(true, false);
        }
        this.photoModule.takePic();
    }
}
