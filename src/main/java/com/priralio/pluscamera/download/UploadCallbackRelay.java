/*
 * Takes results on the upload thread, stores the text and response in its UploadTask, then posts a
 * bare code to the task's handler so the listener runs on the handler's thread.
 */
package com.priralio.pluscamera.download;

import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.base.ResultHandler;

class UploadCallbackRelay implements ResultHandler {
	final UploadTask owner;

	UploadCallbackRelay(UploadTask owner) {
		this.owner = owner;
	}

	@Override
	public void onError(String message) {
		// DownloadThread's codes must match UploadMessageHandler's switch; the message is stored
		// before posting.
		owner.message = message;
		owner.handler.sendEmptyMessage(DownloadThread.ERROR);
	}

	@Override
	public void onWarning(String message) {
		owner.message = message;
		owner.handler.sendEmptyMessage(DownloadThread.WARNING);
	}

	@Override
	public void onResponse(String message, ApiResponse result) {
		owner.message = message;
		// The response is stored only for CALLBACK; ERROR and WARNING leave the previous result in
		// place.
		owner.result = result;
		owner.handler.sendEmptyMessage(DownloadThread.CALLBACK);
	}
}
