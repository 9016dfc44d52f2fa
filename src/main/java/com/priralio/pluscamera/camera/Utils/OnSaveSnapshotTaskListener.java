/*
 * Callback receiving a saved snapshot's path, optionally with degrees.
 */
package com.priralio.pluscamera.camera.Utils;

public interface OnSaveSnapshotTaskListener {
    void onSaveSnapshotCompleted(String path);
    void onSaveSnapshotCompleted(String path, int degree);
}
