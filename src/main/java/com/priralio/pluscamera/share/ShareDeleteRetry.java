/*
 * Sends a nonce request through RequestManager once the service is available. Until then it
 * reposts itself on the host's handler, with no cap on attempts.
 */
package com.priralio.pluscamera.share;

import com.priralio.pluscamera.request.impl.NonceRequest;
import com.priralio.pluscamera.service.RequestManager;

class ShareDeleteRetry implements Runnable {
final LinkageUpDownManager host;

final NonceRequest task;

ShareDeleteRetry(LinkageUpDownManager host, NonceRequest task) {
    this.host = host;
    this.task = task;
}

// Retries every 500 ms until the service is available
@Override
public void run() {
    if (RequestManager.isServiceAvailable()) {
        RequestManager.request(task);
    } else {
        // The same instance is reposted, so one task is carried across every check.
        host.handler.postDelayed(this, 500L);
    }
}
}
