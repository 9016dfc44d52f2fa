/*
 * Click listener for the slide bar that passes the clicked view to
 * EditTextDialogFragment.onSlideBarButtonClicked.
 */
package com.priralio.pluscamera.story.edit.text;

import android.view.View;

class SlideBarClickListener implements View.OnClickListener {

	final EditTextDialogFragment owner;

	SlideBarClickListener(EditTextDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onSlideBarButtonClicked(v);
	}

}
