/*
 * Attached by EditTextDialogFragment to its color menu item; the fragment dismisses itself before
 * passing the view on to EditTextActivity.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

/**
 * Forwards clicks to the dialog's onColorButtonClicked.
 */
class EditTextColorClickListener implements View.OnClickListener {
	
	final EditTextDialogFragment dialog;
	
	EditTextColorClickListener(EditTextDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.onColorButtonClicked(v);
	}
	
}
