package com.priralio.pluscamera.obrara.activities;

class PerformClickTask implements Runnable {
    final GifDetailActivity.GifLoadTask owner;

    PerformClickTask(GifDetailActivity.GifLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The simulated click starts playback, then the loading view is removed.
        owner.activity.playPauseButton.performClick();
        owner.activity.removeLoadingView();
    }
}
