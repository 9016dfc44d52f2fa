/*
 * Carries a snapshot buffer and its rotation in degrees from a SaveCameraDeviceTakePictureThread.
 * When run, it passes both to the module's snapshot listener, which it reaches through that
 * thread.
 */
package com.priralio.pluscamera.camera;

class SnapshotDispatchRunnable implements Runnable {

    @Override
    public void run() {
        thread.videoModule.mOnSnapshotListener.onSnapshot(snapBuffer, snapDegrees);
    }

    final VideoModule.SaveCameraDeviceTakePictureThread thread;
    final byte[] snapBuffer;
    final int snapDegrees;

    SnapshotDispatchRunnable(VideoModule.SaveCameraDeviceTakePictureThread thread, byte[] snap, int degrees) {
        this.thread = thread;
        snapBuffer = snap;
        snapDegrees = degrees;
    }
}
