/*
 * Turns a seek bar's position into the text sticker's text width and border width.
 */
package com.priralio.pluscamera.story.edit;

import android.widget.SeekBar;

class TextSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final EditStoryTextActivity activity;

	TextSizeSeekBarListener(EditStoryTextActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
								  boolean fromUser) {
		// Only user drags write back, so setProgress calls from TextStickerListener change nothing
		// here. For example, progress 30 with stroke progress 2 and strokeUnit 5 gives width 3.0
		// and border 4.0, the stroke adding on top of the fill.
		if(fromUser) {
			activity.stickerView.setTextStickerTextWidth(((float) progress / 10.0f));
			activity.stickerView.setTextStickerTextBorderWidth(((progress + activity.strokeSeekBar.getProgress() * activity.strokeUnit) / 10.0f));
		}
	}
}
