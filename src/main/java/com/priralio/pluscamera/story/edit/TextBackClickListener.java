/*
 * Forwards the back button tap to the text editing activity's onBackBtnClicked, passing the tapped
 * view.
 */
package com.priralio.pluscamera.story.edit;

import android.view.View;

class TextBackClickListener implements View.OnClickListener {

	final EditStoryTextActivity activity;

	TextBackClickListener(EditStoryTextActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.onBackBtnClicked(v);
	}
}
