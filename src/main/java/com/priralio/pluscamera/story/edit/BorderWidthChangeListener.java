/*
 * Resizes the collage frame borders while the user drags the border-width bar.
 */
package com.priralio.pluscamera.story.edit;

import android.widget.SeekBar;

/**
 * Gives the collage frames the border width of the bar, 0 to 30.
 */
class BorderWidthChangeListener implements SeekBar.OnSeekBarChangeListener {

	final EditStoryCollageActivity activity;

	BorderWidthChangeListener(EditStoryCollageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress set from code is ignored, so initialising the bar does not change the frames.
		if (fromUser) {
			activity.collageView.setFrameBorderWidth(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
