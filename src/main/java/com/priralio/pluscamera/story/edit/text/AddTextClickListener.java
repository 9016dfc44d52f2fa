/*
 * Click listener for the add-text button that passes the clicked view to
 * EditTextDialogFragment.onAddButtonClicked.
 */
package com.priralio.pluscamera.story.edit.text;

import android.view.View;

class AddTextClickListener implements View.OnClickListener {

	final EditTextDialogFragment owner;

	AddTextClickListener(EditTextDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onAddButtonClicked(v);
	}

}
