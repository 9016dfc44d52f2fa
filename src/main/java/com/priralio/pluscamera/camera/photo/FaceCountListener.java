/*
 * Face detection listener that passes the number of faces found in each callback to the
 * AutoCurveAdjuster singleton as its manual level, giving 0 when no face is found.
 */
package com.priralio.pluscamera.camera.photo;

import android.hardware.Camera;

import com.obrara.imageframework.analysis.AutoCurveAdjuster;

class FaceCountListener
implements Camera.FaceDetectionListener {
    final PhotoModule photoModule;

    FaceCountListener(PhotoModule photoModule) {
        this.photoModule = photoModule;
    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {
        AutoCurveAdjuster.getInstance(this.photoModule.mActivity.getApplicationContext()).setManualLevel(faces.length);
    }
}
