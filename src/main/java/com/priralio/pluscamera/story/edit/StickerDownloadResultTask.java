package com.priralio.pluscamera.story.edit;

import android.view.View;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.views.CustomToast;
import com.priralio.pluscamera.story.edit.sticker.market.StickerManager;

/**
 * Applies a finished sticker download on the UI side. downloading is cleared whether or not the
 * download succeeded.
 */
class StickerDownloadResultTask implements Runnable {
	final MarketDownloadListener owner;
	final boolean downloadSucceeded;

    StickerDownloadResultTask(MarketDownloadListener owner, boolean downloadSucceeded) {
		this.owner = owner;
		this.downloadSucceeded = downloadSucceeded;
	}

	@Override
	public void run() {
		owner.activity.loadingView.setVisibility(View.VISIBLE);
		owner.activity.contentView.setVisibility(View.INVISIBLE);

		// The package is saved and downloadComplete is set only on success.
		if(downloadSucceeded){
			owner.activity.stickerPackage.save(owner.activity.self, owner.activity.stickerPackage.data);

			StickerManager mgr = StickerManager.getInstance(owner.activity.getApplicationContext());
			// Without a manager the package is saved but not added to the list, yet the completion
			// toast still shows.
			if(mgr != null) {
				mgr.addPackage(owner.activity.stickerPackage);
				owner.activity.adapter.notifyDataSetChanged();
			}
			CustomToast.show(owner.activity.getApplicationContext(), R.string.sticker_download_complete, 0);
            owner.activity.downloadComplete = true;

		} else {
			CustomToast.show(owner.activity.getApplicationContext(), R.string.sticker_download_fail, 0);
		}
		owner.activity.downloading = false;
	}
}
