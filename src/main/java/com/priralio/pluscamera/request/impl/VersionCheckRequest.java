package com.priralio.pluscamera.request.impl;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.priralio.pluscamera.a.response.VersionResponse;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.base.NameValueParams;

public class VersionCheckRequest extends ApiRequest implements NameValueParams {
	public String osInfo = null;
	public String appVersion = null;
	public String appName = null;
	
	@Override
	public ApiResponse createResponse() {
		return new VersionResponse();
	}
	
	@Override
	public int getType() {
		return 1;
	}

	@Override
	public String getUrl() {
		return "http://api.cloud.example/vserver.im";
	}
	
	@Override
	public ArrayList<NameValuePair> getParams() {
		ArrayList<NameValuePair> nameVals = new ArrayList<NameValuePair>();
		nameVals.add(new BasicNameValuePair("cmd", "checkRecentVer"));
		nameVals.add(new BasicNameValuePair("osinfo", osInfo));
		nameVals.add(new BasicNameValuePair("appVer", appVersion));
		nameVals.add(new BasicNameValuePair("appName", appName));
		return nameVals;
	}
}
