/*
 * Forwards the back button tap to the collage selection activity's onBackBtnClicked, passing the
 * tapped view.
 */
package com.priralio.pluscamera.story.edit;

import android.view.View;

class SelectCollageBackClickListener implements View.OnClickListener {

	final EditStorySelectCollageActivity activity;

	SelectCollageBackClickListener(EditStorySelectCollageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackBtnClicked(v);
	}
}
