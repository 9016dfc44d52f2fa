/*
 * Forwards taps on the character button to the text editing activity's onCharacterButtonClicked,
 * passing the tapped view.
 */
package com.priralio.pluscamera.story.edit;

import android.view.View;

class TextCharacterButtonClickListener implements View.OnClickListener {

	final EditStoryTextActivity activity;

	TextCharacterButtonClickListener(EditStoryTextActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.onCharacterButtonClicked(v);
	}
}
