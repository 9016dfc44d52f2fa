/*
 * Redraws both the zoomable image and the sticker layer on each scale change, so the stickers are
 * repainted along with the zoomed image.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import com.obrara.imageframework.view.ScalableViewController;

class MakeUpViewRefreshListener implements ScalableViewController.OnScaleChangedListener {
	final MakeUpEffectActivity activity;

	MakeUpViewRefreshListener(MakeUpEffectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScaleChanged() {
		this.activity.zoomCropImageView.invalidate();
		this.activity.stickerView.invalidate();
	}
}
