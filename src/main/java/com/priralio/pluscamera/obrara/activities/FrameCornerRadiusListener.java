package com.priralio.pluscamera.obrara.activities;

import android.widget.SeekBar;

/**
 * Applies the corner radius bar to the collage frames; the change is posted to the collage view.
 */
class FrameCornerRadiusListener implements SeekBar.OnSeekBarChangeListener {
    final CollageViewActivity activity;

    FrameCornerRadiusListener(CollageViewActivity activity) {
        this.activity = activity;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.collageView.post(new FrameCornerRadiusUpdater(this));
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
