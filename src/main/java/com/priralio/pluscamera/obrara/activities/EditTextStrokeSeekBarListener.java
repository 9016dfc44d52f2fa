package com.priralio.pluscamera.obrara.activities;

import android.widget.SeekBar;

/**
 * Sets the text sticker's border width while the user drags the stroke bar.
 */
class EditTextStrokeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final EditTextActivity activity;

	EditTextStrokeSeekBarListener(EditTextActivity activity) {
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
		// The border is drawn around the fill, so it adds the fill width as the size bar does.
		if (fromUser) {
			this.activity.stickerView.setTextStickerTextBorderWidth((this.activity.fillSeekBar.getProgress() + progress * activity.scaleFactor) / 10.0f);
		}
	}
}
