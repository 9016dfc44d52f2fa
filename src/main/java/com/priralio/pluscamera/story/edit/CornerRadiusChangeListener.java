/*
 * Reshapes the collage frame corners while the user drags the corner-radius bar.
 */
package com.priralio.pluscamera.story.edit;

import android.widget.SeekBar;

/**
 * Gives the collage frames the corner radius of the bar, 0 to 300.
 */
class CornerRadiusChangeListener implements SeekBar.OnSeekBarChangeListener {

	final EditStoryCollageActivity activity;

	CornerRadiusChangeListener(EditStoryCollageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress set from code is ignored, so initialising the bar does not change the frames.
		if (fromUser) {
			activity.collageView.setFrameCornerRadius(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
