/*
 * Applies the effect intensity only when the user lets go of the seek bar, setting
 * intensityApplied first. Progress changes during the drag do nothing.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.widget.SeekBar;

class BrushProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	final BeautyEffectBaseActivity activity;

	BrushProgressSeekListener(BeautyEffectBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		this.activity.intensityApplied = true;
		this.activity.applyEffect(seekBar.getProgress());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}
}
