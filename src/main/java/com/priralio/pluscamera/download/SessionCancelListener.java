/*
 * Cancel callback that flags its HttpNetworkThread, releases its HTTP client and request, then
 * calls its cancel.
 */
package com.priralio.pluscamera.download;

import android.os.NetworkOnMainThreadException;

import com.priralio.pluscamera.request.base.ApiRequest;

class SessionCancelListener implements ApiRequest.CancelCallback {
	final HttpNetworkThread owner;

	SessionCancelListener(HttpNetworkThread owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel() {
		owner.cancelled = true;
		try {
			// A NetworkOnMainThreadException is ignored so cancel still runs.
			owner.releaseConnection(owner.httpClient, owner.httpRequest);			
		} catch(NetworkOnMainThreadException e) {	
		}
		owner.cancel();
	}
}
