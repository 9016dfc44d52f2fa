/*
 * Passes touches on the dialog's root view to the host activity's onTouch. If the activity returns
 * false, the dialog is dismissed; the result is returned either way.
 */
package com.priralio.pluscamera.story.edit.text;

import android.view.MotionEvent;
import android.view.View;

import com.priralio.pluscamera.story.edit.EditStoryTextActivity;

class EditTextTouchListener implements View.OnTouchListener {

	final EditTextDialogFragment owner;

	EditTextTouchListener(EditTextDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = ((EditStoryTextActivity) owner.getActivity()).onTouch(event);
		if (!result)
			owner.dismiss();
		return result;
	}

}
