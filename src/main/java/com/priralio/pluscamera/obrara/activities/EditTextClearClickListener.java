/*
 * Forwards clicks on the clear button to EditTextDialogFragment.onClearButtonClicked, which
 * empties the input field.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class EditTextClearClickListener implements View.OnClickListener {
	
	final EditTextDialogFragment dialog;
	
	EditTextClearClickListener(EditTextDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.onClearButtonClicked(v);
	}
	
}
