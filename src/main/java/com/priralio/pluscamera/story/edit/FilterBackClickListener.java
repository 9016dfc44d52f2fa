/*
 * Forwards taps on the filter screen's back button to EditStoryFilterActivity.onBackBtnClicked,
 * passing along the view that was clicked.
 */
package com.priralio.pluscamera.story.edit;

import android.view.View;

class FilterBackClickListener implements android.view.View.OnClickListener {
	final EditStoryFilterActivity activity;

	FilterBackClickListener(EditStoryFilterActivity activity){
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.onBackBtnClicked(v);
	}
}
