/*
 * Answers the market adapter's load-more request by calling loadMarket on the activity again.
 */
package com.priralio.pluscamera.story.edit;

import com.priralio.pluscamera.obrara.adapter.FilterMarketAdapter;

class MarketReloadListener implements FilterMarketAdapter.LoadMoreListener {

	final StickerMarketActivity activity;

	MarketReloadListener(StickerMarketActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onLoadMore() {
		activity.loadMarket();
	}
}
