/*
 * Invokes the client's scan-completion listener on the UI thread, doing nothing when no listener
 * was given.
 */
package com.priralio.pluscamera;

class ScanCompleteCallback implements Runnable {
    final MediaScanClient client;

    ScanCompleteCallback(MediaScanClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        if (client.listener != null) {
            client.listener.onScanCompleted();
        }
    }
}
