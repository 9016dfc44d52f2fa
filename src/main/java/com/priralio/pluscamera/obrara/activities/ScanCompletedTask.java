/*
 * Runs on the UI thread after a media scan and reports the scanned path and the listener's scanId
 * to onSaveResult.
 */
package com.priralio.pluscamera.obrara.activities;

class ScanCompletedTask implements Runnable {
    final MediaScanListener client;

    final String path;

    ScanCompletedTask(MediaScanListener client, String path) {
        this.client = client;
        this.path = path;
    }

    @Override
    public void run() {
        client.activity.onSaveResult(path, client.scanId);
    }
}
