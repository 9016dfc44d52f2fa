/*
 * Handles the reply to an upload-server request. On success it passes the returned server URL and
 * nonce, with the local file's path and the stored destination path, to the host's moveFile. A
 * null or failed reply is reported as unsuccessful through the host's operation callback instead.
 * That field is then cleared, so a later reply finds it null and reports nothing.
 */
package com.priralio.pluscamera.share;

import android.text.TextUtils;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.a.response.UploadServerResponse;

import java.io.File;

class ShareFileCallback implements ApiRequest.CompleteListener {
	final LinkageUpDownManager host;
	final File file;
	final String path;
	
	ShareFileCallback(LinkageUpDownManager host, File file, String path){
		this.host = host;
		this.file = file;
		this.path = path;
	}
	
	@Override
	public void OnCompleted(ApiResponse response) {
	     // A null response counts as a network failure and is reported with code "8888" and the
	     // network-instability message.
	     if (response == null) {
	         if (host.operationCallback != null) {
	         	host.operationCallback.onOperationDone(
	                     false,
	                     "8888",
	                     host.context.getString(R.string.str_network_instability),
	                     null, null, null);
	         	host.operationCallback = null;
	         }
	     } else {
	         // The cast assumes the request produced an UploadServerResponse; any other type
	         // throws ClassCastException here.
	         final UploadServerResponse loginResponse = (UploadServerResponse) response;
	         if (loginResponse.isSuccess()) {
	             host.moveFile(loginResponse.uploadServerUrl,
	                     loginResponse.nonce, file.getPath(), path);
	         } else {
	             // An empty server message is replaced with the network-instability text before it
	             // is passed to the callback.
	             if (TextUtils.isEmpty(loginResponse.rtMsg)) {
	                 loginResponse.rtMsg = 
	                         host.context.getString(R.string.str_network_instability);
	             }
	             if (host.operationCallback != null) {
	             	host.operationCallback.onOperationDone(
	                         false,
	                         loginResponse.rt,
	                         loginResponse.rtMsg,
	                         null, null, null);
	             	host.operationCallback = null;
	             }
	         }
	     }
	}
}
