/*
 * Parses a JSON session reply under ParamSet into a result code, a message passed through the base
 * class resolveMessage, and a session ID.
 */
package com.priralio.pluscamera.a.response;

import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.base.MessageCallback;
import com.priralio.pluscamera.download.JsonUtils;
import com.priralio.pluscamera.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionResponse extends ApiResponse implements MessageCallback {

	public String rt;
	public String rtMsg;
	public String sessionId;

	@Override
	public void onMessage(String responseText) {
		try {
			JSONObject json = new JSONObject(responseText);
			// A missing ParamSet object throws before any field is set, leaving all three fields
			// null.
			JSONObject jsonObj = json.getJSONObject("ParamSet");

			this.rt = JsonUtils.optString(jsonObj, "RT");
			this.rtMsg = JsonUtils.optString(jsonObj, "RT_MSG");
			this.rtMsg = resolveMessage(rt, rtMsg);
			this.sessionId = JsonUtils.optString(jsonObj, "SESSION_ID");

		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.verbose("ResponseData", "JSON parsing error : " + responseText);
		}
	}

}
