/*
 * Attached by EditTextDialogFragment to its character menu item; the fragment dismisses itself
 * before passing the view on to EditTextActivity.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

/**
 * Forwards clicks to the dialog's onCharacterButtonClicked.
 */
class EditTextCharacterClickListener implements View.OnClickListener {
	
	final EditTextDialogFragment dialog;
	
	EditTextCharacterClickListener(EditTextDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.onCharacterButtonClicked(v);
	}
	
}
