/*
 * Forwards clicks on the slide bar button to EditTextActivity.onSlideBarButtonClicked.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class EditTextSlideBarButtonListener implements View.OnClickListener {
	
final EditTextActivity activity;
	
	EditTextSlideBarButtonListener(EditTextActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.onSlideBarButtonClicked(v);
	}
	
}
