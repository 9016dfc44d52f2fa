/*
 * Starts a download for a sticker picked in the market, one download at a time. Every pick is
 * stored as selectedSticker, even while a download is already running.
 */
package com.priralio.pluscamera.story.edit;

import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.edit.sticker.market.StickerDownloader;
import com.priralio.pluscamera.story.edit.sticker.market.StickerItem;
import com.priralio.pluscamera.story.edit.sticker.market.StickerMarketAdapter;

class MarketItemSelectListener implements StickerMarketAdapter.OnStickerSelectedListener {

	final StickerMarketActivity activity;

	MarketItemSelectListener(StickerMarketActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onStickerSelected(StickerItem item) {
		activity.selectedSticker = item;

		if(!activity.downloading) {
			// An analytics action event is sent only for items whose isAniUplusGb check passes.
			if(item.isAniUplusGb()) {
				AppMain.sendActionEvent(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.events_code_sticker_market),
						(activity.getApplicationContext().getString(R.string.events_code_sticker_market_gifs_download)), null);
			}

			// The flag is set before the downloader starts, and the listener is attached before
			// download is called so no callback is missed. Later taps only update the selection
			// until the flag is cleared.
			activity.downloading = true;
			activity.downloadTask = new StickerDownloader(activity.self);
			activity.downloadTask.setListener(activity.downloadListener);
			activity.downloadTask.download(item);
		}
	}
}
