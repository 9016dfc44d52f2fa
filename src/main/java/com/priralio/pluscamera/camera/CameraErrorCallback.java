/*
 * Logs each camera error reported by the Android Camera API and, when a VideoModule is attached,
 * reacts to it. Error 100 closes the module's top popup and sends message 15 to its handler. Any
 * error that arrives while a snapshot is in progress also resets that snapshot.
 */
package com.priralio.pluscamera.camera;

import android.hardware.Camera;

import com.priralio.pluscamera.util.LogUtil;

public class CameraErrorCallback implements Camera.ErrorCallback {
    @Override
    public void onError(int error, Camera camera) {
        LogUtil.error("VideoModule", "Got camera error callback. error=".concat(String.valueOf(error)));
        // The public no-argument constructor leaves the module null, so such an instance only
        // logs.
        if (videoModule == null) return;
        if (error == 100)     //Camera service died
        {
            videoModule.removeTopLevelPopup();
            videoModule.mHandler.sendEmptyMessage(15);
        }
        if (videoModule.mSnapshotInProgress) {
            videoModule.resetSnapshot(null);
        }
    }

    final VideoModule videoModule;

    public CameraErrorCallback() {
        this(null);
    }

    CameraErrorCallback(VideoModule videoModule) {
        this.videoModule = videoModule;
    }
}
