/*
 * Cancel callback for an UploadThread that sets its flag, tears down the transport its mode
 * selects, then has it report onError.
 */
package com.priralio.pluscamera.download;

import android.os.NetworkOnMainThreadException;

import com.priralio.pluscamera.network.UboxConfig;
import com.priralio.pluscamera.request.base.ApiRequest;

class UploadCancelListener implements ApiRequest.CancelCallback {
	final UploadThread owner;

	UploadCancelListener(UploadThread owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel() {
		owner.cancelled = true;
		if(owner.mode == UboxConfig.UPLOAD_TYPE_HTTP_URL_CONNECTION){
			if(owner.connection != null){
				owner.connection.disconnect();
			}				
		}else if(owner.mode == UboxConfig.UPLOAD_TYPE_HTTP_CLIENT){
			try {
				// Releasing from the main thread can raise NetworkOnMainThreadException; it is
				// ignored so the error is still reported.
				owner.releaseResources(owner.httpClient, owner.postRequest);			
			} catch(NetworkOnMainThreadException e) {
			}
		}
		owner.cancel();
	}
}
