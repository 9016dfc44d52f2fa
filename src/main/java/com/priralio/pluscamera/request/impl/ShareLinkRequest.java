/*
 * Requests a share link by sending JSON. toJson fills in the auth id and session key read at
 * construction, the caller's title, message and category fields, and two parallel arrays of file
 * ids and their categories. toParamString passes the object to JsonUtils under the name ParamSet.
 */
package com.priralio.pluscamera.request.impl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.priralio.pluscamera.AppConstants;
import com.priralio.pluscamera.a.response.ShareLinkResponse;
import com.priralio.pluscamera.download.JsonUtils;
import com.priralio.pluscamera.network.UboxConfig;
import com.priralio.pluscamera.oneid.OneIdPreferences;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.base.JsonParams;
import com.priralio.pluscamera.util.NetworkUtils;

public class ShareLinkRequest extends ApiRequest implements JsonParams {

	private String authId = UboxConfig.getUBoxAuthId();
	public String sessionId = OneIdPreferences.getSsoKey(NetworkUtils.getContext());
	public String fileCategory;
	public String shareTitle;
	public String shareMessage;
	public String receiveType = "link_share";
    public String[] fileIds;
    public String[] categories;

	@Override
	public JSONObject toJson() {
		JSONObject jsonParent = new JSONObject();
		try {
			jsonParent.put("AUTH_ID", authId);
			jsonParent.put("SESSION_ID", sessionId);
			jsonParent.put("FILE_CATEGORY", fileCategory);
			jsonParent.put("SHARE_TITLE", shareTitle);
			jsonParent.put("SHARE_MSG", shareMessage);
			jsonParent.put("RECEIVE_TYPE", receiveType);
			
			// If either array is null or empty, the whole result is null, even though the scalar
			// fields were already set.
			if (fileIds == null || fileIds.length < 1 ||
					categories == null || categories.length < 1) {
				return null;
			}

			// the file id and category arrays are only added when they pair up
			if (fileIds.length == categories.length) {
				JSONArray jsArrFileId = new JSONArray();
				JSONArray jsArrCategory = new JSONArray();

				for (int i = 0; i < fileIds.length; i++) {
					jsArrFileId.put(fileIds[i]);
					jsArrCategory.put(categories[i]);
				}

				jsonParent.put("FILE_ID", jsArrFileId);
				jsonParent.put("CATEGORY", jsArrCategory);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParent;
	}


	@Override
	public String toParamString() {
		return JsonUtils.toJsonString("ParamSet", this);
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public String getUrl() {
		return UboxConfig.getUBoxServerUrl() + AppConstants.restApiPath + "/share/link";
	}

	@Override
	public ApiResponse createResponse() {
		return new ShareLinkResponse();
	}
}
