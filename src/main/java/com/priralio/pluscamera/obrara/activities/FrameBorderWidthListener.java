package com.priralio.pluscamera.obrara.activities;

import android.widget.SeekBar;

/**
 * Applies the border width bar to the collage frames; the change is posted to the collage view.
 */
class FrameBorderWidthListener implements SeekBar.OnSeekBarChangeListener {
    final CollageViewActivity activity;

    FrameBorderWidthListener(CollageViewActivity activity) {
        this.activity = activity;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.collageView.post(new FrameBorderWidthUpdater(this));
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
