package com.priralio.pluscamera.camera.photo;

import android.media.MediaScannerConnection;
import android.net.Uri;

class PhotoModule$15
implements MediaScannerConnection.MediaScannerConnectionClient {
    final PhotoModule this$0;
    final String val$path;

    PhotoModule$15(PhotoModule photoModule, String path) {
        this.this$0 = photoModule;
        this.val$path = path;
    }

    /**
     * The scan starts only once connected. A null mime type lets the scanner infer it from the
     * file extension.
     */
    @Override
    public void onMediaScannerConnected() {
        this.this$0.mScanner.scanFile(this.val$path, null);
    }

    @Override
    public void onScanCompleted(String scannedPath, Uri uri) {
        this.this$0.mScanner.disconnect();
        this.this$0.mScanner = null;
        this.this$0.mActivity.finish();
    }
}
