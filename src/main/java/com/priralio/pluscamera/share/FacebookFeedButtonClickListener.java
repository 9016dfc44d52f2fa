package com.priralio.pluscamera.share;

import android.view.View;

/**
 * Forwards any click on its view to FacebookFeedMainActivity.requestStatusUpdate; the clicked view
 * is not looked at.
 */
class FacebookFeedButtonClickListener implements View.OnClickListener {

	final FacebookFeedMainActivity activity;

	FacebookFeedButtonClickListener(FacebookFeedMainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestStatusUpdate();
	}

}
