/*
 * Runnable wrapper that calls onChangeLayoutOrientation on the module, so the layout update can be
 * posted.
 */
package com.priralio.pluscamera.camera.photo;

class OrientationChangeRunnable
implements Runnable {
    final PhotoModule photoModule;

    OrientationChangeRunnable(PhotoModule photoModule) {
        this.photoModule = photoModule;
    }

    @Override
    public void run() {
        this.photoModule.onChangeLayoutOrientation();
    }
}
