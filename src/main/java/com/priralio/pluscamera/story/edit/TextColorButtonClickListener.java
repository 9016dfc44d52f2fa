/*
 * Forwards taps on the color button to the text editing activity's onColorButtonClicked, passing
 * the tapped view.
 */
package com.priralio.pluscamera.story.edit;

import android.view.View;

class TextColorButtonClickListener implements View.OnClickListener {

	final EditStoryTextActivity activity;

	TextColorButtonClickListener(EditStoryTextActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.onColorButtonClicked(v);
	}
}
