/*
 * Handles the sticker list result from the network. On the complete status it appends the fetched
 * stickers to the market adapter; any other status shows a failure toast. The loading view is
 * removed either way.
 */
package com.priralio.pluscamera.story.edit;

import android.widget.Toast;

import com.obrara.imageframework.network.NetworkListener;
import com.obrara.precondition.Logger;

class NetworkStickerCallback implements NetworkListener {

	final StickerMarketActivity activity;

	NetworkStickerCallback(StickerMarketActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onNetworkResult(String status, int pageIndex) {
		if(status.equals("NETWORK_STICKER_COMPLETE")) {
			// A page of fewer than 10 stickers, for example 7, switches the adapter to append
			// mode.
			if(activity.stickerSource.stickers.size() < 10) {
				activity.marketAdapter.setAppendMode(true);
			}

			activity.marketAdapter.addStickers(activity.stickerSource.stickers);
			// Clearing the shared source list keeps the next result from adding these stickers a
			// second time.
			activity.stickerSource.stickers.clear();

			Logger.log(StickerMarketActivity.TAG, "marketCount : " + activity.marketAdapter.getGroupCount());
			if(activity.marketAdapter.getGroupCount() == 0) {
				Toast.makeText(activity.self, "스티커 목록이 없습니다.", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(activity.self, "스티커 목록을 불러오지 못하였습니다.", Toast.LENGTH_SHORT).show();
		}
		activity.removeLoadingView();
	}
}
