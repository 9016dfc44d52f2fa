/*
 * Parses a JSON reply under ParamSet into a result code, a message, an upload server URL and a
 * nonce. The message is passed through the base class resolveMessage together with the code.
 */
package com.priralio.pluscamera.a.response;

import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.base.MessageCallback;
import com.priralio.pluscamera.download.JsonUtils;
import com.priralio.pluscamera.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadServerResponse extends ApiResponse implements MessageCallback {

	public String rt;
	public String rtMsg;
	public String uploadServerUrl;
	public String nonce;

	public boolean isSuccess() {
		// A null-safe check for the exact code 0000; a reply missing ParamSet leaves rt null and
		// returns false.
		return "0000".equals(rt);
	}

	@Override
	public void onMessage(String responseText) {
		try {
			JSONObject json = new JSONObject(responseText);
			JSONObject jsonObj = json.getJSONObject("ParamSet");

			this.rt = JsonUtils.optString(jsonObj, "RT");
			this.rtMsg = JsonUtils.optString(jsonObj, "RT_MSG");
			this.rtMsg = resolveMessage(rt, rtMsg);
			this.uploadServerUrl = JsonUtils.optString(jsonObj, "UPLOAD_SERVER_URL");
			this.nonce = JsonUtils.optString(jsonObj, "NONCE");

		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.verbose("ResponseData", "JSON parsing error : " + responseText);
		}
	}

}
