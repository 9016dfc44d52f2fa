/*
 * Forwards edits in the dialog's text field to EditStoryTextActivity.applyStickerText and shows
 * the clear button only while the field has text.
 */
package com.priralio.pluscamera.story.edit.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.edit.EditStoryTextActivity;

class EditTextWatcher implements TextWatcher {

	final EditTextDialogFragment owner;

	EditTextWatcher(EditTextDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Nothing to do
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The first notification only sets the flag. Later ones are applied unless
		// getMoveToIndexActivity returns true; in that case nothing is sent and the clear button
		// is left as it is.
		if (!owner.skipFirstChange) {
			owner.skipFirstChange = true;
		} else {
			if (!((EditStoryTextActivity) owner.getActivity())
					.getMoveToIndexActivity()) {
				((EditStoryTextActivity) owner.getActivity()).applyStickerText(s == null ? null : s.toString());
				if (s == null || s.length() == 0)
					owner.rootView.findViewById(R.id.edit_text_clear).setVisibility(View.GONE);
				else
					owner.rootView.findViewById(R.id.edit_text_clear).setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Nothing to do
	}

}
