/*
 * Revalidates a saved OneID session off the main thread by passing the saved user id and SSO key
 * to OneIdManager.autoLogin2. A success code refreshes the saved login from the returned map, and
 * any other nonempty code logs out on the UI thread.
 */
package com.priralio.pluscamera.oneid;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.priralio.pluscamera.util.LogUtil;

import java.util.Map;

class OneIDValidateTask extends AsyncTask<Void, Void, Void> {
	final OneIDBaseActivity activity;
	final String userId;
	/**
	 * Holds the SSO key when created by checkValidOneID.
	 */
	final String password;
	
	OneIDValidateTask(OneIDBaseActivity activity, String userId, String password) {
		this.activity = activity;
		this.userId = userId;
		this.password = password;
	}
	
	@Override
	protected Void doInBackground(Void... params) {

		Map<String,String> map = OneIdManager.autoLogin2(activity, userId, password);

		// A null map or an empty RT leaves the saved login unchanged.
		if (map != null) {
			String responseRt = map.get("RT");

			if (!TextUtils.isEmpty(responseRt)) {
				LogUtil.verbose("OneIDActivity", "rt : " + responseRt);

				if (OneIdManager.isSuccessCode(responseRt)) {
					
					OneIdPreferences.putLoginResponseFromMap(activity, map);

				} else { // 실패하면?
					// The logout calls the listener, so it is posted to the UI thread rather than
					// run here.
					activity.runOnUiThread(new LogoutRunnable(this));
				}
			}
		}
		
		return null;
	}
	
}
