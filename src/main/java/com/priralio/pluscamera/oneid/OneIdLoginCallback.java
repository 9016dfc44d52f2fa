/*
 * Handles a finished LoginRequest for the host fragment: it dismisses the loading dialog, then
 * branches on the session response's rt code. Code 0000 saves the session as an older-style login
 * and notifies the fragment's listener. Other codes open an error dialog or the conversion dialog.
 * A missing response, an error type other than zero, or an empty rt all show the
 * network-instability message.
 */
package com.priralio.pluscamera.oneid;

import android.text.TextUtils;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.request.base.ApiRequest.CompleteListener;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.impl.LoginRequest;
import com.priralio.pluscamera.a.response.SessionResponse;

class OneIdLoginCallback implements CompleteListener {

	final OneIDDialogFragment activity;
	final LoginRequest request;
	final String loginType;

	OneIdLoginCallback(OneIDDialogFragment activity, LoginRequest request, String loginType) {
		this.activity = activity;
		this.request = request;
		this.loginType = loginType;
	}

	@Override
	public void OnCompleted(ApiResponse response) {

		// Dismissed before any branch, so every outcome, success or error, leaves no loading
		// dialog behind.
		activity.releaseDialog(activity.mLoadingDialog);

		if (response != null && response.getErrorType() == 0) {

			// The cast assumes that every error-free response to a LoginRequest is a
			// SessionResponse.
			SessionResponse sessionResponse = (SessionResponse)response;

			if (TextUtils.isEmpty(sessionResponse.rt)) {
				
				this.activity.showErrorDialog(this.activity.getString(R.string.str_network_instability));

			} else {

				if ("0000".equals(sessionResponse.rt)) {

					// The session id goes into the SSO key slot, and the user id comes from the
					// original request rather than from the response.
					OneIdPreferences.putOldLoginResponse(
						this.activity.getActivity(),
						sessionResponse.sessionId,
						this.request.userId,
						this.loginType
					);

					if (activity.mOneIDListener != null) activity.mOneIDListener.onLoginSuccess();

				} else if ("2002".equals(sessionResponse.rt)) {

					this.activity.showErrorDialog(this.activity.getString(R.string.str_login_incorrect));

				} else if (sessionResponse.rt.equals("5023")) {

					// Code 5023 passes the server's rtMsg to the conversion dialog instead of an
					// error dialog.
					this.activity.showOneIDConversionLoginDialog(sessionResponse.rtMsg);

				} else if (sessionResponse.rtMsg == null || "null".equals(sessionResponse.rtMsg)) {

					// A missing message, or the literal text null, is replaced by the generic
					// network message and is not shown.
					this.activity.showErrorDialog(this.activity.getString(R.string.str_network_instability));

				} else {

					this.activity.showErrorDialog(sessionResponse.rtMsg);

				}

			}

		} else {

			this.activity.showErrorDialog(this.activity.getString(R.string.str_network_instability));

		}

	}

}
