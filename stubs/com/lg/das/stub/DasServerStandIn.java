/*
 * Stand-in for the DAS sign-in server (a sign-in service that is not rebuilt here), put in place of
 * the HTTP client through IntegrationService.restHttpClientService. Instead of the fixed DAS host
 * it sends each call to the cloud server that the app's debug server setting names, on this
 * machine the server stand-in (devserver.DevServer), which confirms and deletes the SSO keys that
 * its sign-in issued.
 */
package com.lg.das.stub;

import com.lg.das.IntegrationConstants;
import com.lg.das.RestHttpClientService;
import com.priralio.pluscamera.network.UboxConfig;

import java.util.Map;

public class DasServerStandIn extends RestHttpClientService {

	private static String atTheSetServer(String serverUrl) {
		return serverUrl.replace("https://" + IntegrationConstants.DAS_SERVER, UboxConfig.getUBoxServerUrl());
	}

	@Override
	public Map httpGetSend(String serverUrl, Map params) throws Exception {
		return super.httpGetSend(atTheSetServer(serverUrl), params);
	}

	@Override
	public Map httpDeleteSend(String serverUrl, Map params) throws Exception {
		return super.httpDeleteSend(atTheSetServer(serverUrl), params);
	}
}
