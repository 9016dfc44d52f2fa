/*
 * Finishes a download task for RequestService. Every outcome removes the task from the download
 * slot and starts the next queued download, and only after that is the request told the result. A
 * response is passed on as is, a warning reports null, and an error notifies nothing.
 */
package com.priralio.pluscamera.service;

import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.base.ResultHandler;
import com.priralio.pluscamera.util.LogUtil;

class DownloadTaskCallback implements ResultHandler {
	
	final RequestService service;
	final ApiRequest request;

    DownloadTaskCallback(RequestService service, ApiRequest request) {
        this.service = service;
        this.request = request;
    }

    @Override
    public void onResponse(final String taskId, final ApiResponse response) {
    	
    	LogUtil.verbose(TAG, "requestDownloadTask onComplete taskId : " + taskId);
    	// Unregistering first lowers the running download count, so processNextItem below is
    	// allowed to start the next queued item.
    	service.unregisterTask(RequestService.TASK_TYPE_DOWNLOAD, taskId);
    	service.processNextItem(RequestService.TASK_TYPE_DOWNLOAD);
		
		request.notifyComplete(response);
    }
    
	@Override
	public void onError(final String taskId) {
		service.unregisterTask(RequestService.TASK_TYPE_DOWNLOAD, taskId);
		service.processNextItem(RequestService.TASK_TYPE_DOWNLOAD);
	}
	
	@Override
	public void onWarning(final String taskId) {
		
		LogUtil.error(TAG, "requestDownloadTask onError taskId : " + taskId);
		service.unregisterTask(RequestService.TASK_TYPE_DOWNLOAD, taskId);
		service.processNextItem(RequestService.TASK_TYPE_DOWNLOAD);
		
		request.notifyComplete(null);
	}
	
	private static final String TAG = "RequestService";
}
