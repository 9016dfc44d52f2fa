/*
 * Keeps one process-wide handle to RequestService, bound through RequestManagerConnection, and
 * forwards request, download and upload calls to it. Each forwarding call marks the request
 * cancelled and hands it to the service, or drops it silently while no service is connected.
 */
package com.priralio.pluscamera.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.util.LogUtil;
import com.priralio.pluscamera.util.NetworkUtils;

/**
 * Single instance created by init; the static calls do nothing until the service connection sets
 * service.
 */
public class RequestManager {

	RequestService service;
	boolean bound;
	private Context context;
	
	private static RequestManager instance;
		
	public static void init(Context context) {
		LogUtil.verbose(TAG, "init()");
		if (instance == null) {
			instance = new RequestManager(context);
		}
	}
	
    /**
     * Field initializers run before the constructor body, so connection is already set when
     * bindService uses it.
     */
    ServiceConnection connection = new RequestManagerConnection(RequestManager.this);
	
	public RequestManager(Context context) {
		this.context = context;
		
		// When the check reports the service already running, no bind is made here, so service and
		// bound stay unset for this instance.
		if(!NetworkUtils.isServiceRunning(context, RequestService.class.getName())){
			LogUtil.verbose(TAG, "RequestManager():bindService!!");
			context.bindService(new Intent(context, RequestService.class), connection, Context.BIND_AUTO_CREATE);
		}
	}
	
	/**
	 * init must have been called first, since instance is not null-checked here.
	 */
	public static void unbind() {
		// bound is set by the connection callback; clearing it afterwards makes a repeated unbind
		// do nothing.
		if (instance.bound) {
			instance.context.unbindService(instance.connection);
			instance.bound = false;
		}
	}

	public static boolean isServiceAvailable() {
		if (instance == null || instance.service == null) {
			return false;
		}else{
			return true;
		}
	}
	
	public static void request(ApiRequest request) {
		if (instance == null || instance.service == null) {
			return;
		}
		// The cancelled flag starts as true here; RequestTaskCallback clears it on a success or a
		// warning.
		request.setCancelled(true);
		instance.service.request(request);
	}
	
	public static void download(ApiRequest request) {
		if (instance == null || instance.service == null) {
			return;
		}
		request.setCancelled(true);
		instance.service.download(request);
	}
	
	public static void upload(ApiRequest request) {
		if (instance == null || instance.service == null) {
			return;
		}
		request.setCancelled(true);
		instance.service.upload(request);
	}

	private static final String TAG = "RequestManager";
}
