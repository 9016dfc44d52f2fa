/*
 * Handles the two buttons of the activity's conversion-login dialog: OK opens the ID search under
 * request code 102, while cancel asks for an account count whose result returns under code 103.
 */
package com.priralio.pluscamera.oneid;

import android.view.View;

import com.priralio.pluscamera.widget.dialog.TwoButtonDialog;

class ConversionClickListener implements TwoButtonDialog.TwoButtonClickListener {
	final OneIDBaseActivity activity;

	ConversionClickListener(OneIDBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view, boolean isOkBtn) {

		if (isOkBtn) {
			// 아이디 찾기 api 실행
			OneIdManager.startIdSearch(activity, 102);
		} else {
			// 서비스 계정으로 로그인 시도
			activity.reqAccountCount();
		}
	}
};
