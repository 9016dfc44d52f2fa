/*
 * Forwards zoom seek bar events to the module. Every progress change goes to updateZoomProgress,
 * whether it comes from the user or from code. Starting a touch calls startZoomProgress, and
 * ending one does nothing.
 */
package com.priralio.pluscamera.camera;

import android.widget.SeekBar;

class ZoomSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        videoModule.updateZoomProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
        videoModule.startZoomProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
    }

    final VideoModule videoModule;

    ZoomSeekBarListener(VideoModule videoModule) {
        this.videoModule = videoModule;
    }
}
