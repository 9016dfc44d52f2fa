/*
 * Applies a sticker download's outcome on the market screen. The list is shown again, the download
 * layout is hidden, and a toast reports success or failure. On success, the sticker's image sizes
 * are loaded and its usage is recorded. downloading is cleared in both cases.
 */
package com.priralio.pluscamera.story.edit;

import android.view.View;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.views.CustomToast;
import com.priralio.pluscamera.story.edit.sticker.market.StickerManager;

class StickerDownloadResultTask implements Runnable {
	final MarketDownloadListener owner;
	final boolean downloadSucceeded;

    StickerDownloadResultTask(MarketDownloadListener owner, boolean downloadSucceeded) {
		this.owner = owner;
		this.downloadSucceeded = downloadSucceeded;
	}

	@Override
	public void run() {
		owner.activity.listLayout.setVisibility(View.VISIBLE);
		owner.activity.downloadLayout.setVisibility(View.INVISIBLE);

		// The sizes are loaded, the package listed and stickerDownloaded set only on success.
		if(downloadSucceeded){
			owner.activity.selectedSticker.loadImageSizes(owner.activity.self, owner.activity.selectedSticker.stickerId);

			// Without a manager, the usage is not recorded and the adapter is not refreshed. The
			// success toast and stickerDownloaded are still set.
			StickerManager mgr = StickerManager.getInstance(owner.activity.getApplicationContext());
			if(mgr != null) {
				mgr.recordUsage(owner.activity.selectedSticker);
				owner.activity.marketAdapter.notifyDataSetChanged();
			}
			CustomToast.show(owner.activity.getApplicationContext(), R.string.sticker_download_complete, 0);
            owner.activity.stickerDownloaded = true;

		} else {
			CustomToast.show(owner.activity.getApplicationContext(), R.string.sticker_download_fail, 0);
		}
		owner.activity.downloading = false;
	}
}
