/*
 * Shows the brush preview while the size seek bar is dragged and hides it on release. Every
 * progress change resizes the brush, including programmatic ones, because fromUser is not checked.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.widget.SeekBar;

class BrushSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
	final BeautyEffectBaseActivity activity;

	BrushSizeSeekListener(BeautyEffectBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		this.activity.beautyImageView.setBrushVisibility(false);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		this.activity.beautyImageView.setBrushVisibility(true);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		this.activity.beautyImageView.setBrushSize(progress);
	}
}
