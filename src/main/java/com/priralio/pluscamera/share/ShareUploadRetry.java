/*
 * Submits a file-list request to RequestManager when the service reports available. Otherwise it
 * reschedules itself on the host's handler, and it keeps repeating without a limit until then.
 */
package com.priralio.pluscamera.share;

import com.priralio.pluscamera.request.impl.FileListRequest;
import com.priralio.pluscamera.service.RequestManager;

class ShareUploadRetry implements Runnable {
final LinkageUpDownManager host;

final FileListRequest task;

ShareUploadRetry(LinkageUpDownManager host, FileListRequest task) {
	this.host = host;
	this.task = task;
}

// Retries every 500 ms until the service is available
@Override
public void run() {
	if (RequestManager.isServiceAvailable()) {
		RequestManager.request(task);
	} else {
		host.handler.postDelayed(this, 500L);
	}
}
}
