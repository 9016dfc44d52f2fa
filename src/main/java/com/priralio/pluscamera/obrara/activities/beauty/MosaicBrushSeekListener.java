/*
 * Shows the mosaic brush preview while the size seek bar is dragged and hides it on release. Every
 * progress change resizes the brush, whether or not the user made it.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.widget.SeekBar;

class MosaicBrushSeekListener implements SeekBar.OnSeekBarChangeListener {
	final MosaicEffectActivity activity;

	MosaicBrushSeekListener(MosaicEffectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		this.activity.drawingImageView.setBrushVisibility(false);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		this.activity.drawingImageView.setBrushVisibility(true);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		this.activity.drawingImageView.setBrushSize(progress);
	}
}
