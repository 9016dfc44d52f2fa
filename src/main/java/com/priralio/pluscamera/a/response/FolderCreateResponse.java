/*
 * Parses a JSON folder-creation reply under ParamSet into a result code, a message and the new
 * folder ID. The code and message are passed through the base class resolveMessage.
 */
package com.priralio.pluscamera.a.response;

import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.base.MessageCallback;
import com.priralio.pluscamera.download.JsonUtils;
import com.priralio.pluscamera.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FolderCreateResponse extends ApiResponse implements MessageCallback {

	public String rt;
	public String rtMsg;
	public String folderId;

	public boolean isSuccess() {
		return "0000".equals(rt);
	}

	@Override
	public void onMessage(String responseText) {
		try {
			JSONObject json = new JSONObject(responseText);
			// A reply without a ParamSet object throws here, so every field stays null and
			// isSuccess returns false.
			JSONObject jsonObj = json.getJSONObject("ParamSet");

			this.rt = JsonUtils.optString(jsonObj, "RT");
			this.rtMsg = JsonUtils.optString(jsonObj, "RT_MSG");
			this.rtMsg = resolveMessage(rt, rtMsg);
			this.folderId = JsonUtils.optString(jsonObj, "FOLDER_ID");

		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.verbose("ResponseData", "JSON parsing error : " + responseText);
		}
	}



}
