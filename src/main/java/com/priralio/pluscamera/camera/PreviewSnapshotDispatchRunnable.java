/*
 * Carries a snapshot buffer and its rotation in degrees from a SavePreviewSnapshotThread. When
 * run, it hands both to the module's snapshot listener, which it reaches through that thread.
 */
package com.priralio.pluscamera.camera;

class PreviewSnapshotDispatchRunnable implements Runnable {

    @Override
    public void run() {
        thread.videoModule.mOnSnapshotListener.onSnapshot(snapBuffer, snapDegrees);
    }

    final VideoModule.SavePreviewSnapshotThread thread;
    final byte[] snapBuffer;
    final int snapDegrees;

    PreviewSnapshotDispatchRunnable(VideoModule.SavePreviewSnapshotThread thread, byte[] snap, int degrees) {
        this.thread = thread;
        snapBuffer = snap;
        snapDegrees = degrees;
    }
}
