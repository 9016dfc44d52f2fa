/*
 * JPEG picture callback that disables touch on the layout and hands the captured bytes to a
 * TakePictureRunnable run by TaskExecutor.
 */
package com.priralio.pluscamera.camera.photo;

import android.hardware.Camera;
import android.util.Log;

import com.obrara.imageframework.util.task.TaskExecutor;

class JpegPictureCallback
implements Camera.PictureCallback {
    final PhotoModule photoModule;

    JpegPictureCallback(PhotoModule photoModule) {
        this.photoModule = photoModule;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Log.i("CAM_PhotoModule", "Picture Taken");
        // Data that arrives after pause, or null data, is dropped and touch is left enabled.
        if (this.photoModule.mPaused || data == null) {
            return;
        }
        Log.i("CAM_PhotoModule", "JPEG Picture Taken");
        this.photoModule.disiableTouchEventOnLayout();
        TaskExecutor.getInstance().execute(this.photoModule.new TakePictureRunnable(data));
    }
}
