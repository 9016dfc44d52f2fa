/*
 * Builds the folder-listing query. The session key and auth id are read from preferences when the
 * object is constructed, and the caller sets the folder and range fields. getUrl appends each
 * optional parameter only when it is non-empty, and all values go into the query as they are,
 * without URL encoding.
 */
package com.priralio.pluscamera.request.impl;

import android.text.TextUtils;

import com.priralio.pluscamera.AppConstants;
import com.priralio.pluscamera.a.response.FileListResponse;
import com.priralio.pluscamera.network.UboxConfig;
import com.priralio.pluscamera.oneid.OneIdPreferences;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.util.NetworkUtils;

public class FileListRequest extends ApiRequest {
	public String sessionId = OneIdPreferences.getSsoKey(NetworkUtils.getContext());
	public String folderId = null;
	public String startNo = null;
	public String endNo = null;
	/**
	 * Always sent, unlike the three optional fields above it.
	 */
	public String orderCondition = "K";
	private String authId = UboxConfig.getUBoxAuthId();
	
	@Override
	public ApiResponse createResponse() {
		return new FileListResponse();
	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public String getUrl() {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append(UboxConfig.getUBoxServerUrl() + AppConstants.restApiPath + "/filesystem?SESSION_ID=" + sessionId);

		// TextUtils.isEmpty treats null and "" alike, so either one drops the parameter.
		if (!TextUtils.isEmpty(folderId)) {
			urlBuffer.append("&FOLDER_ID=" + folderId );
		}

		if (!TextUtils.isEmpty(startNo)) {
			urlBuffer.append("&START_NO=" + startNo );
		}

		if (!TextUtils.isEmpty(endNo)) {
			urlBuffer.append("&END_NO=" + endNo );
		}
		
		urlBuffer.append("&ORDER_CONDITION=" + orderCondition).append("&AUTH_ID=" + authId);

		return urlBuffer.toString();
	}
}
