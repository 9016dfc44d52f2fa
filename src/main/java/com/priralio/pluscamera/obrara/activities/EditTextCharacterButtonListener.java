/*
 * Forwards clicks on a character button to EditTextActivity.onCharacterButtonClicked, the same
 * method the dialog fragment calls after dismissing itself.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class EditTextCharacterButtonListener implements View.OnClickListener {
	
final EditTextActivity activity;
	
	EditTextCharacterButtonListener(EditTextActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.onCharacterButtonClicked(v);
	}
	
}
