/*
 * Handles a file-list reply. On success it finds the first folder named "PHOTO" and uploads the
 * local file into it through the host's uploadFileContent, passing the source id and the callback
 * given at construction. A null or failed reply is reported as unsuccessful through the host's
 * operation callback, which is then cleared so it reports only once. A null folder list or a list
 * with no PHOTO folder reports nothing.
 */
package com.priralio.pluscamera.share;

import android.text.TextUtils;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.a.response.FileListResponse;
import com.priralio.pluscamera.a.response.FileListResponse.FolderEntry;

import java.io.File;
import java.util.ArrayList;

class ShareLinkCallback implements ApiRequest.CompleteListener {
	final LinkageUpDownManager host;
	final String sourceId;
	final File file;
	final LinkageUpDownManager.OperationCallback target;
	ShareLinkCallback(LinkageUpDownManager host, String sourceId, File file,
			LinkageUpDownManager.OperationCallback target) {
		super();
		this.host = host;
		this.sourceId = sourceId;
		this.file = file;
		this.target = target;
	}
	@Override
	public void OnCompleted(ApiResponse response) {
		     if (response == null) {
		         // Failures go to host.operationCallback, not to target; target is only passed on
		         // to the upload.
		         if (host.operationCallback != null) {
		             host.operationCallback.onOperationDone(
		                     false,
		                     "8888",
		                     host.context.getString(R.string.str_network_instability),
		                     null, null, null);
		             host.operationCallback = null;
		         }
		     } else {
		         // The cast assumes a FileListResponse; any other response type throws
		         // ClassCastException.
		         final FileListResponse photoResponse = (FileListResponse) response;
		         if (photoResponse.isSuccess()) {
		             final ArrayList<FolderEntry> folders = photoResponse.getFolders();
		             if (folders != null) {
		                 for (FolderEntry folder : folders) {
		                     // The match is exact and case-sensitive, and the break means only the
		                     // first PHOTO folder is used. A folder with a null name throws
		                     // NullPointerException here.
		                     if (folder.name.equals("PHOTO")) {
		                         final String remoteParentId = folder.id;
		                         host.uploadFileContent(sourceId, remoteParentId, file, target);
		                         break;
		                     }
		                 }
		             }
		         } else {
		             // An empty server message is replaced with the network-instability text
		             // before it is reported.
		             if (TextUtils.isEmpty(photoResponse.rtMsg)) {
		                 photoResponse.rtMsg = 
		                         host.context.getString(R.string.str_network_instability);
		             }
		             if (host.operationCallback != null) {
		                 host.operationCallback.onOperationDone(
		                         false,
		                         photoResponse.rt,
		                         photoResponse.rtMsg,
		                         null, null, null);
		                 host.operationCallback = null;
		             }
		         }
		     }
		}
	}
