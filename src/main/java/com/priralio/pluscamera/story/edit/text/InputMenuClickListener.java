/*
 * Click listener for the input menu button that passes the clicked view to
 * EditTextDialogFragment.onInputMenuClicked.
 */
package com.priralio.pluscamera.story.edit.text;

import android.view.View;

class InputMenuClickListener implements View.OnClickListener {

	final EditTextDialogFragment owner;

	InputMenuClickListener(EditTextDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onInputMenuClicked(v);
	}

}
