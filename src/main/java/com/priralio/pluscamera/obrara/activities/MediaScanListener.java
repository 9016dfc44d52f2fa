/*
 * Scans one file through the activity's shared mediaScanner field. Once connected it requests the
 * scan; on completion it disconnects, clears the field, then passes the path and scanId to the UI
 * thread.
 */
package com.priralio.pluscamera.obrara.activities;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanListener implements MediaScannerConnection.MediaScannerConnectionClient {
    final GifCameraPreviewActivity activity;

    final String path;

    final int scanId;

    MediaScanListener(GifCameraPreviewActivity activity, String path, int scanId) {
        this.activity = activity;
        this.path = path;
        this.scanId = scanId;
    }

    @Override
    public void onMediaScannerConnected() {
        activity.mediaScanner.scanFile(path, null);
    }

    @Override
    public void onScanCompleted(final String path, Uri uri) {
        activity.mediaScanner.disconnect();
        activity.mediaScanner = null;
        // The path comes from the scan callback, and the activity is updated on the UI thread
        // rather than on the scanner callback thread.
        activity.runOnUiThread(new ScanCompletedTask(this, path));
    }
}
