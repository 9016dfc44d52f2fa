/*
 * Builds the hash-login URL with every credential in the query string. The auth id, auth key and
 * MAC address come from config at construction, the user id and password come from the caller, and
 * each value passes through encodeParam.
 */
package com.priralio.pluscamera.request.impl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.priralio.pluscamera.AppConstants;
import com.priralio.pluscamera.a.response.SessionResponse;
import com.priralio.pluscamera.network.UboxConfig;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.util.NetworkUtils;

public class LoginRequest extends ApiRequest {
	public String userId;
	public String password;
	private String authId = UboxConfig.getUBoxAuthId();
	public String authKey = UboxConfig.getUBoxAuthKey();
	public String macAddr = NetworkUtils.getMacAddress();
	
	@Override
	public ApiResponse createResponse() {
		return new SessionResponse();
	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public String getUrl() {
		String url = UboxConfig.getUBoxServerUrl() + AppConstants.restApiPath + "/user/hashlogin?";
		url += "AUTH_ID=" + encodeParam(authId);
		url += "&AUTH_KEY=" + encodeParam(authKey);
		url += "&USERID=" + encodeParam(userId);
		url += "&PASSWD=" + encodeParam(password);
		url += "&MAC_ADDR=" + encodeParam(macAddr);
		return url;
	}

	/**
	 * Null becomes the literal text "null". Any other value is UTF-8 form-encoded, so "a b&c"
	 * becomes "a+b%26c". If the charset is rejected, the raw value is returned.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return String.valueOf(value);
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return value;
		}
	}
}
