/*
 * Forwards the back button tap to the sticker editing activity's onBackBtnClicked, passing the
 * tapped view.
 */
package com.priralio.pluscamera.story.edit;

import android.view.View;

class StickerBackClickListener implements View.OnClickListener {

	final EditStoryStickerActivity activity;

	StickerBackClickListener(EditStoryStickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackBtnClicked(v);
	}
}
