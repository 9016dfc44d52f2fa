/*
 * Scanner connection client for one file path. Once connected, it scans the path through the
 * activity's mediaScanner with a null MIME type, so the type is inferred from the file extension.
 * When the scan completes, it disconnects, clears that field, and hands the listener call to
 * ScanCompleteCallback on the UI thread. The activity's mediaScanner must already hold the
 * connection before onMediaScannerConnected fires.
 */
package com.priralio.pluscamera;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanClient
        implements MediaScannerConnection.MediaScannerConnectionClient {
    final BaseActivity activity;
    final BaseActivity.OnScanCompletedListener listener;
    final String scanPath;

    MediaScanClient(BaseActivity activity,
                    String scanPath,
                    BaseActivity.OnScanCompletedListener listener) {
        this.activity = activity;
        this.scanPath = scanPath;
        this.listener = listener;
    }

    @Override
    public void onMediaScannerConnected() {
        activity.mediaScanner.scanFile(scanPath, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        activity.mediaScanner.disconnect();
        activity.mediaScanner = null;
        // The scanner reports completion off the UI thread, so the listener call is posted to it.
        activity.runOnUiThread(new ScanCompleteCallback(this));
    }
}
