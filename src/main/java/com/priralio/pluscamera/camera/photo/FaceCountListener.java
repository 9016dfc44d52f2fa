package com.priralio.pluscamera.camera.photo;

import android.hardware.Camera;

import com.obrara.imageframework.analysis.AutoCurveAdjuster;

class PhotoModule$23
implements Camera.FaceDetectionListener {
    final PhotoModule this$0;

    PhotoModule$23(PhotoModule photoModule) {
        this.this$0 = photoModule;
    }

    /**
     * The number of detected faces, zero included, becomes the adjuster's manual level.
     */
    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {
        AutoCurveAdjuster.getInstance(this.this$0.mActivity.getApplicationContext()).setManualLevel(faces.length);
    }
}
