/*
 * Passes the bar position straight to the sticker view as the alpha of the selected sticker, then
 * redraws it.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.widget.SeekBar;

/**
 * Sets the alpha of the selected makeup sticker as the bar moves.
 */
class CheekSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MakeUpEffectActivity activity;

    CheekSeekBarListener(MakeUpEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change the alpha; a setProgress call from code leaves the sticker as it
        // is.
        if (fromUser) {
            activity.stickerView.setStickerImageAlpha(activity.stickerView.getSelectedStickerIndex(), progress);
            // Redraws at once so the new alpha shows while the user drags.
            activity.stickerView.invalidate();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
