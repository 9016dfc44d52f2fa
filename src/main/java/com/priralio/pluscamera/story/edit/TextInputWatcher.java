/*
 * Copies typed text into the text sticker. Every change sends the whole current text to the
 * sticker view, and the before and after callbacks do nothing.
 */
package com.priralio.pluscamera.story.edit;

import android.text.Editable;
import android.text.TextWatcher;

class TextInputWatcher implements TextWatcher {

	final EditStoryTextActivity activity;

	TextInputWatcher(EditStoryTextActivity activity) {
		this.activity = activity;
	}
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
								  int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start,
							  int before, int count) {
		activity.stickerView.setTextStickerText(s.toString());
	}
}
