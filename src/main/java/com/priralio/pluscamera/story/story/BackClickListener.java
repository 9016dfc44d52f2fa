/*
 * Click handler for the intro screen's back area; every click calls openIndexActivity on the
 * owning StoryInfoActivity.
 */
package com.priralio.pluscamera.story.story;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final StoryInfoActivity activity;

	BackClickListener(final StoryInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openIndexActivity();
	}
}
