/*
 * Forwards clicks on the dialog's input tab to EditTextDialogFragment.onInputButtonClicked.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class EditTextInputClickListener implements View.OnClickListener {
	
	final EditTextDialogFragment dialog;
	
	EditTextInputClickListener(EditTextDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.onInputButtonClicked(v);
	}
	
}
