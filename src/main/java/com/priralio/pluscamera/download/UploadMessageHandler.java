/*
 * Runs on the handler's Looper thread and passes CALLBACK, ERROR or WARNING to the task's listener
 * with the message and result the relay stored; other codes and a null listener are ignored.
 */
package com.priralio.pluscamera.download;

import android.os.Handler;
import android.os.Message;

class UploadMessageHandler extends Handler {
	final UploadTask owner;

	UploadMessageHandler(UploadTask owner) {
		this.owner = owner;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case DownloadThread.CALLBACK:
			if (owner.listener != null) {
				owner.listener.onResponse(owner.message, owner.result);
			}
			break;

		case DownloadThread.ERROR:
			if (owner.listener != null) {
				owner.listener.onError(owner.message);
			}
			break;
		case DownloadThread.WARNING:
			if (owner.listener != null) {
				owner.listener.onWarning(owner.message);
			}
			break;
		}
	}
}
