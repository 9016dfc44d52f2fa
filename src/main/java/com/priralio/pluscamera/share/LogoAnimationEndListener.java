/*
 * When the logo animation ends, shows the white logo and then picks the next step from the
 * activity's resultCode. Code 1 handles the stored result intent, and code 2 cancels and finishes.
 * Any other code dispatches the request if storage permission is granted, or else asks for it with
 * request code 2.
 */
package com.priralio.pluscamera.share;

import android.view.View;
import android.view.animation.Animation;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.PermissionUtils;

class LogoAnimationEndListener implements Animation.AnimationListener {

	final ShareCameraActivity activity;

	LogoAnimationEndListener(ShareCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

		activity.findViewById(R.id.white_logo).setVisibility(View.VISIBLE);
		if (activity.resultCode == 1) {
			activity.handleDownloadResult(activity.resultIntent);
		} else if (activity.resultCode == 2) {
			activity.cancelAndFinish();
		} else if (PermissionUtils.hasStoragePermission(activity.getApplicationContext())) {
			activity.dispatchRequest();
		} else {
			Logger.info("request permission");
			// The user's answer comes back through the activity's permission result callback under
			// request code 2.
			activity.requestPermissions(PermissionUtils.StoragePermissions, 2);
		}

	}

}
