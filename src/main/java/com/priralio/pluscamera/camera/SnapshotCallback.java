/*
 * Handles a finished snapshot. It resets the module's snapshot state, then increments the snapshot
 * button's count, then shows a preview of the bytes at the given orientation.
 */
package com.priralio.pluscamera.camera;

class SnapshotCallback implements VideoModule.OnSnapshotListener {

    @Override
    public void onSnapshot(byte[] data, int orientation) {
        videoModule.resetSnapshot(null);
        videoModule.mBtnSnapshot.increaseCount();
        videoModule.showSnapshotPreview(data, orientation);
    }

    final VideoModule videoModule;

    SnapshotCallback(VideoModule videoModule) {
        this.videoModule = videoModule;
    }
}
