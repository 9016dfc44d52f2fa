/*
 * Forwards clicks on the dialog's slide bar to EditTextDialogFragment.onSlideBarButtonClicked,
 * which slides the menu away and dismisses.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class EditTextSlideBarClickListener implements View.OnClickListener {
	
	final EditTextDialogFragment dialog;
	
	EditTextSlideBarClickListener(EditTextDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.onSlideBarButtonClicked(v);
	}
	
}
