/*
 * Gives activities a helper that asks the system media scanner to scan one file path. Connection
 * callbacks are handled by MediaScanClient, which is given the listener to report completion.
 */
package com.priralio.pluscamera;

import android.annotation.SuppressLint;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

@SuppressLint("HandlerLeak")
public class BaseActivity extends CommonActivity {

    MediaScannerConnection mediaScanner;

    public interface OnScanCompletedListener {
        public void onScanCompleted();
    }

    public void scanMediaFile(String filepath, OnScanCompletedListener onScanCompletedListener) {
        // A null or empty path starts no scan, so the listener is never called.
        if (!TextUtils.isEmpty(filepath)) {
            // Each call replaces mediaScanner with a new connection. connect is asynchronous, so
            // the scan can begin only after the client is told the connection is up.
            mediaScanner = new MediaScannerConnection(BaseActivity.this, new MediaScanClient(BaseActivity.this, filepath, onScanCompletedListener));
            mediaScanner.connect();
        }
    }

}
