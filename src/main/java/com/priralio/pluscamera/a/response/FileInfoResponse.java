/*
 * Parses a JSON file-info reply whose fields sit under a ParamSet object into a result code, a
 * message, a file ID and a file name. The message is passed through the base class resolveMessage
 * together with the code.
 */
package com.priralio.pluscamera.a.response;

import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.base.MessageCallback;
import com.priralio.pluscamera.download.JsonUtils;
import com.priralio.pluscamera.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FileInfoResponse extends ApiResponse implements MessageCallback {

	public String rt;
	public String rtMsg;
	public String fileId;
	public String fileName;

	public boolean isSuccess() {
		// This check is null-safe: if parsing failed before RT was read, rt stays null and this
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
			this.fileId = JsonUtils.optString(jsonObj, "FILE_ID");
			this.fileName = JsonUtils.optString(jsonObj, "FILE_NAME");

		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.verbose("ResponseData", "JSON parsing error : " + responseText);
		}
	}

}
