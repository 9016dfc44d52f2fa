/*
 * When posted and run, this has PhotoModule apply its camera parameters again, using the
 * preference-update flag.
 */
package com.priralio.pluscamera.camera.photo;

class SetCameraParametersRunnable
implements Runnable {
    final PhotoModule photoModule;

    SetCameraParametersRunnable(PhotoModule photoModule) {
        this.photoModule = photoModule;
    }

    /**
     * Posted task that applies the camera parameters, passing 4.
     */
    @Override
    public void run() {
        this.photoModule.setCameraParameters(PhotoModule.UPDATE_PARAM_PREFERENCE);
    }
}
