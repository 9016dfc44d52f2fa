/*
 * Forwards clicks on a color button to EditTextActivity.onColorButtonClicked, also reached from
 * the dialog fragment.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class EditTextColorButtonListener implements View.OnClickListener {
	
final EditTextActivity activity;
	
	EditTextColorButtonListener(EditTextActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.onColorButtonClicked(v);
	}
	
}
