/*
 * Runs the integration-service auto login off the UI thread with the user id and password it was
 * built with. A success code writes the returned fields to OneIdPreferences from the background
 * thread. Any other nonempty code posts OneIdLogoutRunnable to the UI thread, and that runnable
 * asks the fragment to log out.
 */
package com.priralio.pluscamera.oneid;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.priralio.pluscamera.util.LogUtil;

import java.util.Map;

class OneIdLoginTask extends AsyncTask<Void, Void, Void> {

	final OneIDDialogFragment activity;
	final String userId;
	final String password;

	OneIdLoginTask(OneIDDialogFragment activity, String userId, String password) {
		this.activity = activity;
		this.userId = userId;
		this.password = password;
	}

	@Override
	protected Void doInBackground(Void... args) {

		Map resultMap = OneIdManager.autoLogin2(this.activity.getActivity(), this.userId, this.password);

		if (resultMap != null) {

			String rt = (String) resultMap.get("RT");

			if (!TextUtils.isEmpty(rt)) {

				LogUtil.verbose("OneIDActivity", "rt : " + rt);

				Activity hostActivity = this.activity.getActivity();
				// getActivity returns null once the fragment is detached, so a result that arrives
				// late is dropped without being saved and without a logout.
				if (hostActivity == null) {
					return null;
				}

				if (OneIdManager.isSuccessCode(rt)) {

					OneIdPreferences.putLoginResponseFromMap(hostActivity, resultMap);

				} else {

					hostActivity.runOnUiThread(new OneIdLogoutRunnable(this));

				}

			}

		}

		return null;

	}

}
