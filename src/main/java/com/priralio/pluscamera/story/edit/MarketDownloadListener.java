/*
 * Relays sticker download events to the market screen. Start and finish are posted to the
 * activity's handler as runnables, while progress sets the bar directly on whichever thread calls
 * it.
 */
package com.priralio.pluscamera.story.edit;

import com.priralio.pluscamera.story.edit.sticker.market.StickerDownloader;

class MarketDownloadListener implements StickerDownloader.DownloadListener {

	final StickerMarketActivity activity;

	MarketDownloadListener(StickerMarketActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onStart() {
		activity.handler.post(new MarketDownloadResetRunnable(MarketDownloadListener.this));
	}

	@Override
	public void onProgress(int progress) {
		activity.downloadProgress.setProgress(progress);
	}

	@Override
	public void onFinish(boolean result) {
		activity.handler.post(new StickerDownloadResultTask(this, result));
	}
}
