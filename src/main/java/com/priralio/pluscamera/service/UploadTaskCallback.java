/*
 * Finishes an upload task. Each outcome unregisters it and starts the next queued upload, since
 * canStartTask allows only one upload at a time. A response is passed on unchanged, a warning
 * reports null, and an error frees the slot without calling notifyComplete.
 */
package com.priralio.pluscamera.service;

import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.base.ResultHandler;
import com.priralio.pluscamera.util.LogUtil;

class UploadTaskCallback implements ResultHandler {

	final RequestService service;
	final ApiRequest request;

    UploadTaskCallback(RequestService service, ApiRequest request) {
        this.service = service;
        this.request = request;
    }

    @Override
    public void onResponse(final String taskId, final ApiResponse response) {

    	LogUtil.verbose(TAG, "requestUploadTask onComplete taskId : " + taskId);
    	service.unregisterTask(RequestService.TASK_TYPE_UPLOAD, taskId);
    	
    	// Must come after unregisterTask; otherwise the upload count, still at one, would keep
    	// canStartTask from starting the next item.
    	service.processNextItem(RequestService.TASK_TYPE_UPLOAD);

		request.notifyComplete(response);
	}

	@Override
	public void onError(final String taskId) {
		service.unregisterTask(RequestService.TASK_TYPE_UPLOAD, taskId);
		service.processNextItem(RequestService.TASK_TYPE_UPLOAD);
	}
	
	@Override
	public void onWarning(final String taskId) {
		
		LogUtil.error(TAG, "requestUploadTask onError taskId : " + taskId);
		service.unregisterTask(RequestService.TASK_TYPE_UPLOAD, taskId);
		service.processNextItem(RequestService.TASK_TYPE_UPLOAD);
		
		request.notifyComplete(null);
	}

	private static final String TAG = "RequestService";
}
