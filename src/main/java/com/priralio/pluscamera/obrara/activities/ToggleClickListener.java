/*
 * Flips the play-pause button's activated state on each click, then plays the GIF view when the
 * button becomes activated and pauses it otherwise, so the button state drives playback.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final GifDetailActivity activity;

    ToggleClickListener(GifDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playPauseButton.setActivated(!activity.playPauseButton.isActivated());
        if (activity.playPauseButton.isActivated()) {
            activity.gifView.play();
        } else {
            activity.gifView.pause();
        }
    }
}
