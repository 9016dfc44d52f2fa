/*
 * Click listener that only dismisses the dialog it was built with; it stores the sticker view
 * reference but does not read it on click.
 */
package com.obrara.imageframework.sticker;

import android.app.Dialog;
import android.view.View;

/**
 * Dialog를 닫는 Listener
 * 
 */
class DismissListener implements View.OnClickListener {
	final
	StickerView stickerView;

	final
	Dialog dialog;

	DismissListener(final StickerView stickerView, final Dialog dialog) {
        super();

        this.stickerView = stickerView;
        this.dialog = dialog;
    }

    /**
     * {@inheritDoc} <br/>
     * dialog를 닫음.
     */
    @Override
    public void onClick(final View v) {
        dialog.dismiss();
    }
}
