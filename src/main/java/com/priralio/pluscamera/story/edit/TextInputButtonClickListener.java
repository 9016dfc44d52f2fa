/*
 * Forwards taps on the input button to the text editing activity's onInputButtonClicked, passing
 * the tapped view.
 */
package com.priralio.pluscamera.story.edit;

import android.view.View;

class TextInputButtonClickListener implements View.OnClickListener {

	final EditStoryTextActivity activity;

	TextInputButtonClickListener(EditStoryTextActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.onInputButtonClicked(v);
	}
}
