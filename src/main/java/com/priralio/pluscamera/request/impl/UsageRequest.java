/*
 * Builds the storage-usage query from the session key and auth id read at construction. It adds
 * GRADE_ONLY only when the caller has set it to a non-empty value, and the reply is parsed as a
 * StorageInfoResponse.
 */
package com.priralio.pluscamera.request.impl;

import android.text.TextUtils;

import com.priralio.pluscamera.AppConstants;
import com.priralio.pluscamera.a.response.StorageInfoResponse;
import com.priralio.pluscamera.network.UboxConfig;
import com.priralio.pluscamera.oneid.OneIdPreferences;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.util.NetworkUtils;

public class UsageRequest extends ApiRequest {
	public String sessionId = OneIdPreferences.getSsoKey(NetworkUtils.getContext());
	public String gradeOnly = null;
	private String authId = UboxConfig.getUBoxAuthId();

	@Override
	public ApiResponse createResponse() {
		return new StorageInfoResponse();
	}
	
	@Override
	public int getType() {
		return 2;
	}

	@Override
	public String getUrl() {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(UboxConfig.getUBoxServerUrl() + AppConstants.restApiPath + "/user/usage?");
		urlBuilder.append("SESSION_ID=" + sessionId);
		
		if (!TextUtils.isEmpty(gradeOnly)) {
			urlBuilder.append("&GRADE_ONLY=" + gradeOnly);
		}
		
		// AUTH_ID always closes the query, so the URL ends the same way whether or not GRADE_ONLY
		// was added.
		urlBuilder.append("&AUTH_ID=" + authId);		
		return urlBuilder.toString();
	}
}
