/*
 * Connects an UploadThread to a caller's ResultHandler, passing results through a Handler instead
 * of calling back on the upload thread.
 */
package com.priralio.pluscamera.download;

import android.os.Handler;

import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.base.ResultHandler;

public class UploadTask {
	private ResultHandler callback;
	private UploadThread mUploadThread;
	ResultHandler listener;
	ApiResponse result;
	String message;
	
	Handler handler;	

	public UploadTask(String key, ApiRequest request, int requestMode, ResultHandler listener){
		callback = new UploadCallbackRelay(this);
		// The no-argument Handler binds to the constructing thread's Looper, so the task must be
		// built on a thread that has one.
		handler = new UploadMessageHandler(this);		
		this.listener = listener;	
		mUploadThread = new UploadThread(key, request, requestMode, callback);
	}

	public void start() {		
		if (mUploadThread != null) {
			mUploadThread.start();
		}
	}
}
