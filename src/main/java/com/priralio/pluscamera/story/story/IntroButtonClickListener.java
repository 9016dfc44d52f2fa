/*
 * Click handler for the intro button; like the back area, each click calls openIndexActivity on
 * the owning StoryInfoActivity.
 */
package com.priralio.pluscamera.story.story;

import android.view.View;

class IntroButtonClickListener implements View.OnClickListener {

	final StoryInfoActivity activity;

	IntroButtonClickListener(final StoryInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openIndexActivity();
	}
}
