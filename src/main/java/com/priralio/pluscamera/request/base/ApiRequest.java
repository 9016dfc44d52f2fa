/*
 * Base for every server call: a subclass supplies the URL, a type number and a fresh response
 * object, while this class holds the completion listener and the cancel callback. A caller sets
 * the listener, and whatever runs the request passes the filled response to notifyComplete. cancel
 * drops the listener before it fires the cancel callback.
 */
package com.priralio.pluscamera.request.base;

import com.priralio.pluscamera.util.LogUtil;

public abstract class ApiRequest {
	private CompleteListener listener;
	private CancelCallback cancelCallback;
	private boolean cancelled = false;
	private Object tag;
	
	public abstract int getType();
	public abstract String getUrl();
	public abstract ApiResponse createResponse();
	
	public void setListener(CompleteListener listener) {
		this.listener = listener;
	}
	
	public void setCancelCallback(CancelCallback callback) {
		this.cancelCallback = callback;
	}
	
	public void notifyComplete(ApiResponse response) {
		LogUtil.verbose("RequestData", "onComplete()");
		if (this.listener != null) {
			this.listener.OnCompleted(response);
		}
	}
	
	public void setCancelled(boolean isCancelled) {
		cancelled = isCancelled;
	}
	
	public void cancel() {
		// Clearing the listener first means any later notifyComplete only logs.
		setListener(null);
		
		if (cancelCallback != null) {
			cancelCallback.onCancel();
		}
	}
	
	public Object getTag() {
		return tag;
	}
	
	public interface CompleteListener {
		void OnCompleted(ApiResponse response);
	}
	
	public interface CancelCallback {
		void onCancel();
	}
}
