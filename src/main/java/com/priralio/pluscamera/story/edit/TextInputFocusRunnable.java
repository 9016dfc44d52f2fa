/*
 * Expands the text menu, then marks the input menu button as selected.
 */
package com.priralio.pluscamera.story.edit;

import com.priralio.pluscamera.R;

class TextInputFocusRunnable implements Runnable {

	final EditStoryTextActivity activity;

	TextInputFocusRunnable(EditStoryTextActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.expandMenu();
		activity.findViewById(R.id.edit_text_menu_input).setSelected(true);
	}
}
