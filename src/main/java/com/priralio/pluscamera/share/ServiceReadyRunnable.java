/*
 * Sends a FileContentRequest through RequestManager once the service reports itself available,
 * checking again every 500 ms on the manager's handler until then.
 */
package com.priralio.pluscamera.share;

import com.priralio.pluscamera.request.impl.FileContentRequest;
import com.priralio.pluscamera.service.RequestManager;

class ServiceReadyRunnable implements Runnable {

    final LinkageUpDownManager manager;
    final FileContentRequest request;

    ServiceReadyRunnable(LinkageUpDownManager manager, FileContentRequest request) {
        super();
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void run() {
        if (RequestManager.isServiceAvailable()) {
            // Each run either uploads once or reposts itself, so one posting leads to at most one
            // upload.
            RequestManager.upload(request);
        } else {
            // Retry until the service becomes available
            manager.handler.postDelayed(this, 500);
        }
    }

}
