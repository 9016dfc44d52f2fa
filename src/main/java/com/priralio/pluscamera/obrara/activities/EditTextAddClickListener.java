/*
 * Forwards clicks on the dialog's add button to EditTextDialogFragment.onAddButtonClicked, which
 * passes the view on to EditTextActivity.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class EditTextAddClickListener implements View.OnClickListener {
	
	final EditTextDialogFragment dialog;
	
	EditTextAddClickListener(EditTextDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.onAddButtonClicked(v);
	}
	
}
