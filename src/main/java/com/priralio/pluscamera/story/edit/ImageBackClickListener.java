/*
 * Forwards taps on the image screen's back button to EditStoryImageActivity.onBackBtnClicked,
 * passing along the view that was clicked.
 */
package com.priralio.pluscamera.story.edit;

import android.view.View;

class ImageBackClickListener implements android.view.View.OnClickListener {
	final EditStoryImageActivity activity;
    ImageBackClickListener(EditStoryImageActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		activity.onBackBtnClicked(v);
	}
}
