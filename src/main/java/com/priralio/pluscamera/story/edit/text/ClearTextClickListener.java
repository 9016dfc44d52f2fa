/*
 * Click listener for the clear button that passes the clicked view to
 * EditTextDialogFragment.clearText, which empties the field.
 */
package com.priralio.pluscamera.story.edit.text;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {

	final EditTextDialogFragment owner;

	ClearTextClickListener(EditTextDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.clearText(v);
	}

}
