/*
 * Attaches a sticker selected for EditStickerActivity through its sticker helper, unless the
 * sticker view already holds the maximum number of image stickers. In that case it shows a limit
 * toast, created once and kept on the activity.
 */
package com.priralio.pluscamera.obrara.activities;

import android.widget.Toast;

import com.obrara.imageanalysis.model.sticker.Sticker;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.edit.sticker.StickerSelectListener;

class StickerAttachListener implements StickerSelectListener {
	
	final EditStickerActivity activity;

	StickerAttachListener(EditStickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStickerSelected(Sticker sticker, String localizedName) {
		// With 30 or more image stickers attached the new one is refused, so at 29 the 30th is
		// attached and at 30 the toast is shown instead.
		if (this.activity.stickerView.getImageStickerCount() >= 30) {
			if (this.activity.toast == null) {
				this.activity.toast = Toast.makeText(this.activity.self, R.string.sticker_attach_limit_over, Toast.LENGTH_SHORT);
			}
			this.activity.toast.show();
		} else {
			this.activity.stickerHelper.attachSticker(sticker, localizedName);
		}
	}

}
