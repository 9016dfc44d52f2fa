/*
 * Connects RequestManager to the bound RequestService by writing the manager's service and bound
 * fields. Those fields decide whether its static calls forward or return early.
 */
package com.priralio.pluscamera.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.priralio.pluscamera.util.LogUtil;

class RequestManagerConnection implements ServiceConnection {

	final RequestManager manager;

    RequestManagerConnection(RequestManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

		LogUtil.verbose(TAG, "onServiceDisconnected()");
        // service에서 예상치 못하게 연결이 끊어졌을 때 호출
        manager.bound = false;
        // With service null again, RequestManager calls are dropped until a later connection.
        manager.service = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

		LogUtil.verbose(TAG, "onServiceConnected");
		// Only the in-process LocalBinder exposes getService; any other binder leaves the manager
		// unconnected.
		if (service instanceof RequestService.LocalBinder) {
			try {
				RequestService.LocalBinder mLocalBinder = (RequestService.LocalBinder) service;
				LogUtil.verbose(TAG, "onServiceConnected.LocalBinder");
				manager.service = mLocalBinder.getService();
		        manager.bound = true;
			} catch (ClassCastException cce) {
				cce.printStackTrace();
			}

		}
    }

	private static final String TAG = "RequestManager";
}
