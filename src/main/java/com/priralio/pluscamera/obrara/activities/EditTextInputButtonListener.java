/*
 * Forwards clicks on the input button to EditTextActivity.onInputButtonClicked.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class EditTextInputButtonListener implements View.OnClickListener {
	
final EditTextActivity activity;

	EditTextInputButtonListener(EditTextActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.onInputButtonClicked(v);
	}
	
}
