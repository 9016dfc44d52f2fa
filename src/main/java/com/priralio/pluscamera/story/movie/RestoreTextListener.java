/*
 * On an edit-text reset, puts the activity's stored storyTitle back into the style fragment's
 * title field, discarding the typed text.
 */
package com.priralio.pluscamera.story.movie;

import com.priralio.pluscamera.story.views.StoryEditText;

class RestoreTextListener implements StoryEditText.OnResetListener {

	final MovieEditStyleFragment owner;

	RestoreTextListener(MovieEditStyleFragment _owner) {
		owner = _owner;
	}

	@Override
	public void onReset() {
		owner.titleEditText.setText(owner.activity.storyTitle);
	}
}
