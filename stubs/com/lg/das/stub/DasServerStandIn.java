/*
 * Stand-in for the DAS sign-in server (a sign-in service that is not rebuilt here), put in place of
 * the HTTP client through IntegrationService.restHttpClientService. It keeps the SSO keys it was
 * given with register: SSO confirm answers "00000" for a kept key and "06001" (expired) for any
 * other, SSO delete forgets the key, and other calls answer "02003" (not connected).
 */
package com.lg.das.stub;

import com.lg.das.IntegrationConstants;
import com.lg.das.RestHttpClientService;

import java.util.HashMap;
import java.util.Map;

public class DasServerStandIn extends RestHttpClientService {
	private final Map<String, String> ssoKeys = new HashMap<String, String>();

	/** Keeps the SSO key that the sign-in pages issued to userId. */
	public synchronized void register(String userId, String ssoKey) {
		ssoKeys.put(userId, ssoKey);
	}

	@Override
	public synchronized Map httpGetSend(String serverUrl, Map params) {
		Map<String, String> result = new HashMap<String, String>();
		String userId = (String) params.get("USER_ID");
		if (serverUrl.endsWith("/sso/confirm") && userId != null && params.get("SSO_KEY") != null
				&& params.get("SSO_KEY").equals(ssoKeys.get(userId))) {
			result.put("RT", IntegrationConstants.RT_SUCCESS);
			result.put("USER_ID", userId);
			result.put("SSO_KEY", ssoKeys.get(userId));
		} else if (serverUrl.endsWith("/sso/confirm")) {
			result.put("RT", "06001");
		} else {
			result.put("RT", IntegrationConstants.RT_NOT_CONNECT);
		}
		return result;
	}

	@Override
	public synchronized Map httpDeleteSend(String serverUrl, Map params) {
		Map<String, String> result = new HashMap<String, String>();
		ssoKeys.remove(params.get("USER_ID"));
		result.put("RT", IntegrationConstants.RT_SUCCESS);
		return result;
	}
}
