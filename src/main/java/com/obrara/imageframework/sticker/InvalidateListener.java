/*
 * Turns each update reported by the scalable view controller into a redraw request on the sticker
 * view.
 */
package com.obrara.imageframework.sticker;

import com.obrara.imageframework.view.ScalableViewController;

class InvalidateListener implements ScalableViewController.OnUpdateListener {
	final
	StickerView stickerView;

	InvalidateListener(final StickerView stickerView) {
        super();

        this.stickerView = stickerView;
    }

    @Override
    public void onUpdate() {
        stickerView.invalidate();
    }
}
