/*
 * Click listener for the character menu button that passes the clicked view to
 * EditTextDialogFragment.onCharacterMenuClicked.
 */
package com.priralio.pluscamera.story.edit.text;

import android.view.View;

class CharacterMenuClickListener implements View.OnClickListener {

	final EditTextDialogFragment owner;

	CharacterMenuClickListener(EditTextDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onCharacterMenuClicked(v);
	}

}
