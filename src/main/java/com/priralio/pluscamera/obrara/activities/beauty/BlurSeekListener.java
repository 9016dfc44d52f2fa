package com.priralio.pluscamera.obrara.activities.beauty;

import android.widget.SeekBar;

/**
 * Reruns the skin tone pass with the new value once the bar is released.
 */
class BlurSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SkinToneActivity activity;

    BlurSeekListener(SkinToneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.setKeepScreenOn();
    }
}
