package com.priralio.pluscamera.obrara.activities;

class PerformClickTask implements Runnable {
    final GifDetailActivity.GifLoadTask owner;

    PerformClickTask(GifDetailActivity.GifLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The simulated click runs the button's listener, then the state is refreshed.
        owner.activity.playPauseButton.performClick();
        owner.activity.updateState();
    }
}
