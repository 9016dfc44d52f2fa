/*
 * Finishes a normal request task. Each outcome frees the slot and starts the next queued request
 * before the request itself is told anything. A response with code 100 clears the cancelled flag
 * and is passed on. Any other code shows a network instability toast and reports null, leaving the
 * flag set. A warning clears the flag and reports null, and an error notifies nothing.
 */
package com.priralio.pluscamera.service;

import android.widget.Toast;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.base.ResultHandler;
import com.priralio.pluscamera.util.LogUtil;

class RequestTaskCallback implements ResultHandler {

    final RequestService service;
	final ApiRequest request;

    RequestTaskCallback(RequestService service, ApiRequest request) {
        this.service = service;
        this.request = request;
    }

    @Override
    public void onResponse(final String taskId, final ApiResponse response) {
		LogUtil.verbose(TAG, "requestTask onComplete taskId : " + taskId);

		service.unregisterTask(RequestService.TASK_TYPE_NORMAL, taskId);
		service.processNextItem(RequestService.TASK_TYPE_NORMAL);

        // For example, code 100 passes the response through, while code 200 or 500 reports null.
        if(response.getCode() != 100) {
			Toast.makeText(service, service.getString(R.string.str_network_instability), Toast.LENGTH_LONG).show();
			request.notifyComplete(null);
		}else{
			request.setCancelled(false);
			request.notifyComplete(response);
		}
	}

	@Override
	public void onError(final String taskId) {
		service.unregisterTask(RequestService.TASK_TYPE_NORMAL, taskId);
		service.processNextItem(RequestService.TASK_TYPE_NORMAL);
	}

	@Override
	public void onWarning(final String taskId) {
		
		LogUtil.error(TAG, "requestTask onError taskId : " + taskId);
		service.unregisterTask(RequestService.TASK_TYPE_NORMAL, taskId);
		service.processNextItem(RequestService.TASK_TYPE_NORMAL);
		
		request.setCancelled(false);
		request.notifyComplete(null);
	}

	private static final String TAG = "RequestService";
}
