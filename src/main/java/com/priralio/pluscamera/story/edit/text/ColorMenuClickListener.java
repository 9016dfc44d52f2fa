/*
 * Click listener for the color menu button that passes the clicked view to
 * EditTextDialogFragment.onColorMenuClicked.
 */
package com.priralio.pluscamera.story.edit.text;

import android.view.View;

class ColorMenuClickListener implements View.OnClickListener {

	final EditTextDialogFragment owner;

	ColorMenuClickListener(EditTextDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onColorMenuClicked(v);
	}

}
