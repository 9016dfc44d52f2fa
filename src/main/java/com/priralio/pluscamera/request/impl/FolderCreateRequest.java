/*
 * Creates a folder by posting JSON to the folder endpoint. toJson packs the session key and auth
 * id (both read at construction) with the destination folder and the new name, and toParamString
 * passes this object to JsonUtils under the name ParamSet.
 */
package com.priralio.pluscamera.request.impl;

import org.json.JSONException;
import org.json.JSONObject;

import com.priralio.pluscamera.AppConstants;
import com.priralio.pluscamera.a.response.FolderCreateResponse;
import com.priralio.pluscamera.download.JsonUtils;
import com.priralio.pluscamera.network.UboxConfig;
import com.priralio.pluscamera.oneid.OneIdPreferences;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.base.JsonParams;
import com.priralio.pluscamera.util.NetworkUtils;

public class FolderCreateRequest extends ApiRequest implements JsonParams {

	public String sessionId = OneIdPreferences.getSsoKey(NetworkUtils.getContext());
	public String destFolderId = null;
	public String folderName = null;
	private String authId = UboxConfig.getUBoxAuthId();

	@Override
	public ApiResponse createResponse() {
		return new FolderCreateResponse();
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public String getUrl() {
		return UboxConfig.getUBoxServerUrl() + AppConstants.restApiPath + "/folder";
	}

	@Override
	public JSONObject toJson() {
		JSONObject jsonParent = new JSONObject();
		try {
			// Android's JSONObject removes a key whose value is null, so unset fields are left out
			// rather than sent as null.
			jsonParent.put("SESSION_ID", sessionId);
			jsonParent.put("DEST_FOLDER_ID", destFolderId);
			jsonParent.put("FOLDER_NAME", folderName);
			jsonParent.put("AUTH_ID", authId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParent;
	}
	
	@Override
	public String toParamString() {
		return JsonUtils.toJsonString("ParamSet", this);
	}
}
