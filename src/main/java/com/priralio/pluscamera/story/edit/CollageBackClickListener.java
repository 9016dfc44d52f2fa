/*
 * Forwards taps on the collage screen's back button to EditStoryCollageActivity.onBackBtnClicked,
 * passing along the view that was clicked.
 */
package com.priralio.pluscamera.story.edit;

import android.view.View;

class CollageBackClickListener implements android.view.View.OnClickListener {
	final EditStoryCollageActivity activity;

	CollageBackClickListener(EditStoryCollageActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.onBackBtnClicked(v);
	}
}
