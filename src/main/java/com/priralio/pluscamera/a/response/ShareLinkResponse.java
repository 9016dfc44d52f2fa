/*
 * Parses a JSON share-link reply under ParamSet into a result code, a message, a share URL and a
 * text, and gives a bracketed one-line string form of them.
 */
package com.priralio.pluscamera.a.response;

import android.text.TextUtils;

import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.base.MessageCallback;
import com.priralio.pluscamera.download.JsonUtils;
import com.priralio.pluscamera.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareLinkResponse extends ApiResponse implements MessageCallback {

	public String rt;
	public String rtMsg;
	public String shareUrl;
	public String text;

	@Override
	public void onMessage(String messageText) {
		try {
			JSONObject json = new JSONObject(messageText);
			JSONObject jsonObj = json.getJSONObject("ParamSet");

			this.rt = JsonUtils.optString(jsonObj, "RT");
			this.rtMsg = JsonUtils.optString(jsonObj, "RT_MSG");
			this.rtMsg = resolveMessage(rt, rtMsg);
			this.shareUrl = JsonUtils.optString(jsonObj, "SHARE_URL");
			this.text = JsonUtils.optString(jsonObj, "TEXT");

		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.verbose("ResponseData", "JSON parsing error : " + messageText);
		}
	}

	@Override
	public String toString() {
		// Builds one line in the form ResUBoxLink [rt=..., rt_msg=..., share_url=..., text=...];
		// null fields print as null.
		StringBuffer sb = new StringBuffer();
		sb.append("ResUBoxLink [");
		sb.append("rt=");
		sb.append(rt);
		sb.append(", rt_msg=");
		sb.append(rtMsg);
		sb.append(", share_url=");
		sb.append(shareUrl);
		sb.append(", text=");
		sb.append(text);
		sb.append("]");
		return sb.toString();
	}

	public boolean isSuccess() {
		// A null or empty rt gives false; only the exact code 0000 counts as success.
		return !TextUtils.isEmpty(rt) && rt.equals("0000");
	}

}
