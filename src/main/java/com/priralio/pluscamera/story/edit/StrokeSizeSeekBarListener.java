package com.priralio.pluscamera.story.edit;

import android.widget.SeekBar;

/**
 * The stroke bar of the text editor: the border is the text width plus the stroke, as
 * TextSizeSeekBarListener computes it.
 */
class StrokeSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final EditStoryTextActivity activity;

	StrokeSizeSeekBarListener(EditStoryTextActivity activity) {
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
		if (fromUser) {
			activity.stickerView.setTextStickerTextBorderWidth((activity.fillSeekBar.getProgress() + progress * activity.strokeUnit) / 10.0f);
		}
	}
}
