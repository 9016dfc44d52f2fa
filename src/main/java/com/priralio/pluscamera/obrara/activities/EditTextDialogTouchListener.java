/*
 * Passes touches on the dialog's root to EditTextActivity.onTouch and dismisses the dialog
 * whenever the activity does not consume the touch, returning the activity's result.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.MotionEvent;
import android.view.View;

class EditTextDialogTouchListener implements View.OnTouchListener {
	
final EditTextDialogFragment dialog;
	
	EditTextDialogTouchListener(EditTextDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = ((EditTextActivity) this.dialog.getActivity()).onTouch(event);
		if (!handled) {
			this.dialog.dismiss();
		}
		return handled;
	}
	
}
