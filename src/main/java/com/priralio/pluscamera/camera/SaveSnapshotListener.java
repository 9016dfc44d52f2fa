/*
 * Receives completions of snapshot saves. The one-argument callback does nothing. The two-argument
 * one only logs the saved path at verbose level and ignores the width.
 */
package com.priralio.pluscamera.camera;

import com.priralio.pluscamera.util.LogUtil;

class SaveSnapshotListener implements com.priralio.pluscamera.camera.Utils.OnSaveSnapshotTaskListener {

    @Override
    public void onSaveSnapshotCompleted(String filename) {
    }

    @Override
    public void onSaveSnapshotCompleted(String filename, int width) {
        LogUtil.verbose("VideoModule", "onSaveSnapshotCompleted():path=".concat(String.valueOf(filename)));
    }

    final VideoModule videoModule;

    SaveSnapshotListener(VideoModule videoModule) {
        this.videoModule = videoModule;
    }
}
