/*
 * Parses a JSON storage reply under ParamSet into a result code, a message, and total and
 * available sizes, which are read through getters.
 */
package com.priralio.pluscamera.a.response;

import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.base.MessageCallback;
import com.priralio.pluscamera.download.JsonUtils;
import com.priralio.pluscamera.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageInfoResponse extends ApiResponse implements MessageCallback {

	private String rt;
	private String rtMsg;
	private long total;
	private long available;

	@Override
	public void onMessage(String responseText) {
		try {
			JSONObject json = new JSONObject(responseText);
			JSONObject jsonObj = json.getJSONObject("ParamSet");

			this.rt = JsonUtils.optString(jsonObj, "RT");
			this.rtMsg = JsonUtils.optString(jsonObj, "RT_MSG");
			this.rtMsg = resolveMessage(rt, rtMsg);
			// Missing keys use the default 0 passed here; if parsing throws earlier, both fields
			// keep their initial 0.
			this.total = JsonUtils.optLong(jsonObj, "TOTAL", 0);
			this.available = JsonUtils.optLong(jsonObj, "AVAILABLE", 0);

		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.verbose("ResponseData", "JSON parsing error : " + responseText);
		}
	}

	public boolean isSuccess() {
		// rt stays null when parsing failed, which makes this false.
		return "0000".equals(rt);
	}

	public String getRt() {
		return rt;
	}

	public String getRtMsg() {
		return rtMsg;
	}

	public long getAvailable() {
		return available;
	}




}
