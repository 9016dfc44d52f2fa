package com.priralio.pluscamera.share;

import android.view.View;

/**
 * Forwards any click on its view to FacebookFeedMainActivity.requestPhotoPost; the clicked view is
 * not looked at.
 */
class FacebookFeedSecondButtonClickListener implements View.OnClickListener {

	final FacebookFeedMainActivity activity;

	FacebookFeedSecondButtonClickListener(FacebookFeedMainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestPhotoPost();
	}

}
