/*
 * Forwards the back button tap to the sticker market activity's onBackBtnClicked, passing the
 * tapped view.
 */
package com.priralio.pluscamera.story.edit;

import android.view.View;

class StickerMarketBackClickListener implements View.OnClickListener {

	final StickerMarketActivity activity;

	StickerMarketBackClickListener(StickerMarketActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.onBackBtnClicked(v);
	}
}
