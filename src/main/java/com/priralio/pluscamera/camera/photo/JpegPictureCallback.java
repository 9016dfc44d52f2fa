package com.priralio.pluscamera.camera.photo;

import android.hardware.Camera;
import android.util.Log;

import com.obrara.imageframework.util.task.TaskExecutor;

class PhotoModule$14
implements Camera.PictureCallback {
    final PhotoModule this$0;

    PhotoModule$14(PhotoModule photoModule) {
        this.this$0 = photoModule;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Log.i("CAM_PhotoModule", "Picture Taken");
        // Callbacks after pause or without JPEG data are dropped. Otherwise touch is disabled and
        // saving is handed to TaskExecutor.
        if (this.this$0.mPaused || data == null) {
            return;
        }
        Log.i("CAM_PhotoModule", "JPEG Picture Taken");
        this.this$0.disiableTouchEventOnLayout();
        TaskExecutor.getInstance().execute(this.this$0.new TakePictureRunnable(data));
    }
}
