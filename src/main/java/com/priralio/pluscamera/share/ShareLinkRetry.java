/*
 * Hands a file download request to RequestManager.download once the service is available. Until
 * then it reposts itself on the host's handler every 500 ms, with no limit on attempts.
 */
package com.priralio.pluscamera.share;

import com.priralio.pluscamera.request.impl.FileDownloadRequest;
import com.priralio.pluscamera.service.RequestManager;

class ShareLinkRetry implements Runnable {
final LinkageUpDownManager host;

final FileDownloadRequest task;

ShareLinkRetry(LinkageUpDownManager host, FileDownloadRequest task) {
    this.host = host;
    this.task = task;
}

// Retries every 500 ms until the service is available
@Override
public void run() {
    if (RequestManager.isServiceAvailable()) {
        RequestManager.download(task);
    } else {
        host.handler.postDelayed(this, 500L);
    }
}
}
