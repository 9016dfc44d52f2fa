/*
 * Receives the server's answer to the migration login sent by OneIDBaseActivity.reqHashLogin and
 * turns its result code into success, an error message or the conversion dialog. It first closes
 * the loading dialog the request opened, then branches on the rt code. Only 0000 stores the
 * session and reports success; every other path shows a dialog, and dismissing an error dialog
 * reports a failure.
 */
package com.priralio.pluscamera.oneid;

import android.text.TextUtils;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.impl.LoginRequest;
import com.priralio.pluscamera.a.response.SessionResponse;

class HashLoginCallback implements ApiRequest.CompleteListener {

	final OneIDBaseActivity activity;
	final LoginRequest request;
	final String loginType;

	HashLoginCallback(OneIDBaseActivity activity, LoginRequest request, String loginType) {
		this.activity = activity;
		this.request = request;
		this.loginType = loginType;
	}

	@Override
	public void OnCompleted(ApiResponse response) {
		
		activity.releaseDialog(activity.loadingDialog);
		
		if (response != null && response.getErrorType() == 0) {
			SessionResponse res = (SessionResponse) response;
			if (!TextUtils.isEmpty(res.rt)) {
				if ("0000".equals(res.rt)) {
					// The user id is taken from the request, not the response, so the saved id is
					// exactly the one that was sent.
					OneIdPreferences.putOldLoginResponse(activity, res.sessionId, request.userId, loginType);
					
					if(activity.listener != null) {
						activity.listener.onLoginSuccess();
					}
					
				} else if ("2002".equals(res.rt)) {
					// 로그인 실패
					activity.showErrorDialog(activity.getString(R.string.str_login_incorrect));
				} else if (res.rt.equals("5023")) {
					activity.showOneIDConversionLoginDialog(res.rtMsg);
				} else if (res.rtMsg != null && !"null".equals(res.rtMsg)) {
					activity.showErrorDialog(res.rtMsg);
				} else {
					activity.showErrorDialog(activity.getString(R.string.str_network_instability));
				}

			} else {
				activity.showErrorDialog(activity.getString(R.string.str_network_instability));
			}

		} else {
			activity.showErrorDialog(activity.getString(R.string.str_network_instability));
		}
	}
};
