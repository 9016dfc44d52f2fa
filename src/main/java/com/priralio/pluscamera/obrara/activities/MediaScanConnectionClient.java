/*
 * Scans one file into the media store through the dialog's shared mediaScanner field. On connect
 * it requests the scan. On completion it disconnects, sets the field to null and, when
 * dismissOnDone is true, dismisses the dialog on the UI thread.
 */
package com.priralio.pluscamera.obrara.activities;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanConnectionClient implements MediaScannerConnection.MediaScannerConnectionClient
{
    MediaScanConnectionClient(CameraPreviewDialog cameraPreviewDialog, String path, boolean dismissOnDone) { fragment = cameraPreviewDialog;
        this.path = path;
        this.dismissOnDone = dismissOnDone; }

    @Override
    public void onMediaScannerConnected()
    {
        fragment.mediaScanner.scanFile(path, null);
    }

    @Override
    public void onScanCompleted(String scannedPath, Uri uri)
    {
        fragment.mediaScanner.disconnect();
        fragment.mediaScanner = null;
        Activity activity = fragment.getActivity();
        // Skipped when the fragment is detached, because there is then no activity to run the
        // dismiss on.
        if(dismissOnDone && activity != null)
            activity.runOnUiThread(new MediaScanDismissRunnable(this));
    }

    final CameraPreviewDialog fragment;
    final String path;
    final boolean dismissOnDone;
}
