/*
 * Forwards zoom seek bar drags to updateZoomValue with the bar's id and progress, so the module
 * can tell which bar moved. The flash menu is closed first.
 */
package com.priralio.pluscamera.camera.photo;

import android.widget.SeekBar;

class ZoomSeekBarListener
implements SeekBar.OnSeekBarChangeListener {
    final PhotoModule photoModule;

    ZoomSeekBarListener(PhotoModule photoModule) {
        this.photoModule = photoModule;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code is ignored, so it cannot feed back into a zoom update.
        if (fromUser) {
            this.photoModule.closeFlashMenuBtn();
            this.photoModule.updateZoomValue(seekBar.getId(), progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
