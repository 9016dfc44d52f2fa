/*
 * Applies text-size seek bar changes to the activity's sticker view, setting the text width and a
 * border width that adds the stroke seek bar's scaled progress.
 */
package com.priralio.pluscamera.obrara.activities;

import android.widget.SeekBar;

class EditTextSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
final EditTextActivity activity;
	
	EditTextSizeSeekBarListener(EditTextActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags are applied, so programmatic progress changes leave the sticker alone.
		if (fromUser) {
			this.activity.stickerView.setTextStickerTextWidth(progress / 10.0f);
			// With progress 50, stroke progress 20 and scaleFactor 0.5, the text width is 5.0 and
			// the border width (50 + 10) / 10 = 6.0.
			this.activity.stickerView.setTextStickerTextBorderWidth((progress + this.activity.strokeSeekBar.getProgress() * activity.scaleFactor) / 10.0f);
		}
	}

}
