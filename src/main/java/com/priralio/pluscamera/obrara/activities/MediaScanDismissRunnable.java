/*
 * Dismisses the preview dialog; MediaScanConnectionClient runs it on the UI thread after a scan
 * completes.
 */
package com.priralio.pluscamera.obrara.activities;

class MediaScanDismissRunnable implements Runnable
{
    MediaScanDismissRunnable(MediaScanConnectionClient mediaScanConnectionClient) { parent = mediaScanConnectionClient; }

    @Override
    public void run()
    {
        parent.fragment.dismiss();
    }

    final MediaScanConnectionClient parent;
}
