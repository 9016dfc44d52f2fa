/*
 * Scans one file through the module's MediaScannerConnection, then disconnects, clears mScanner
 * and finishes the activity. Both callbacks go through mScanner, so the connection must be stored
 * there before it connects.
 */
package com.priralio.pluscamera.camera.photo;

import android.media.MediaScannerConnection;
import android.net.Uri;

class ScanMediaAndFinishClient
implements MediaScannerConnection.MediaScannerConnectionClient {
    final PhotoModule photoModule;
    final String path;

    ScanMediaAndFinishClient(PhotoModule photoModule, String path) {
        this.photoModule = photoModule;
        this.path = path;
    }

    @Override
    public void onMediaScannerConnected() {
        this.photoModule.mScanner.scanFile(this.path, null);
    }

    @Override
    public void onScanCompleted(String scannedPath, Uri uri) {
        this.photoModule.mScanner.disconnect();
        this.photoModule.mScanner = null;
        this.photoModule.mActivity.finish();
    }
}
