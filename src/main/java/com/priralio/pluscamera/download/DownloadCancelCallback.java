/*
 * Stops a DownloadThread when its request is cancelled: it marks the thread cancelled, closes the
 * transport its mode uses, then lets cancel() report the error to the listener.
 */
package com.priralio.pluscamera.download;

import com.priralio.pluscamera.network.UboxConfig;
import com.priralio.pluscamera.request.base.ApiRequest;

class DownloadCancelCallback implements ApiRequest.CancelCallback {
    private final DownloadThread owner;

    DownloadCancelCallback(DownloadThread owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        // Set before the transport is closed, so whatever result the running download still
        // produces is dropped by deliverResult.
        owner.cancelled = true;
        if (owner.mode == UboxConfig.DOWNLOAD_TYPE_HTTP_URL_CONNECTION) {
            if (owner.conn != null) {
                owner.conn.disconnect();
            }
        } else if (owner.mode == UboxConfig.DOWNLOAD_TYPE_HTTP_CLIENT) {
            owner.releaseRequest(owner.httpClient, owner.httpReq);
        }
        owner.cancel();
    }

}
