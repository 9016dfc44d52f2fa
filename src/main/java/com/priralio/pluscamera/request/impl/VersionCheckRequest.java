/*
 * Checks for a newer app version. getUrl picks the host from the stored server type, and getParams
 * supplies the command plus the OS, app version and app name as name/value pairs, which the caller
 * fills in first.
 */
package com.priralio.pluscamera.request.impl;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.priralio.pluscamera.AppConstants;
import com.priralio.pluscamera.a.response.VersionResponse;
import com.priralio.pluscamera.network.UboxConfig;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.base.NameValueParams;
import com.priralio.pluscamera.util.PreferenceUtil;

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
		// Only the release server has its own version host; the others answer on the API server.
		if (PreferenceUtil.getServerType() == AppConstants.SERVER_TYPE_RELEASE) {
			return "http://api.cloud.example/vserver.im";
		}
		return UboxConfig.getUBoxDefaultServerUrl() + "/vserver.im";
	}
	
	@Override
	public ArrayList<NameValuePair> getParams() {
		// The cmd pair is fixed. The other three pairs carry the public fields as they are, so any
		// field left unset goes out with a null value.
		ArrayList<NameValuePair> nameVals = new ArrayList<NameValuePair>();
		nameVals.add(new BasicNameValuePair("cmd", "checkRecentVer"));
		nameVals.add(new BasicNameValuePair("osinfo", osInfo));
		nameVals.add(new BasicNameValuePair("appVer", appVersion));
		nameVals.add(new BasicNameValuePair("appName", appName));
		return nameVals;
	}
}
