/*
 * Runnable that only shows the help bubble, so the activity can post it with a delay.
 */
package com.priralio.pluscamera.story.movie;

class MovieEditDelayedRunnable implements Runnable {
    final MovieEditMainActivity activity;

    MovieEditDelayedRunnable(MovieEditMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showHelpBubble();
    }
}
