/*
 * Forwards taps on the slide bar button to the text editing activity's onSlideBarButtonClicked,
 * passing the tapped view.
 */
package com.priralio.pluscamera.story.edit;

import android.view.View;

class TextSlideBarButtonClickListener implements View.OnClickListener {

	final EditStoryTextActivity activity;

	TextSlideBarButtonClickListener(EditStoryTextActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.onSlideBarButtonClicked(v);
	}
}
