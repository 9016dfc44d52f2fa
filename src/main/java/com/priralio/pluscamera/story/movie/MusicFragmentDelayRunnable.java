/*
 * Runnable that switches to fragment 2 and, two seconds later, posts code 10 with true to the UI
 * handler, which hides loading and clears the started-from-music flag.
 */
package com.priralio.pluscamera.story.movie;

import com.obrara.precondition.Logger;

class MusicFragmentDelayRunnable implements Runnable {
    final MovieEditMainActivity activity;

    MusicFragmentDelayRunnable(MovieEditMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.info("move to music fragment..some delay...300ms");
        activity.showFragment(2);

        // obtainMessage(10, true) puts Boolean.TRUE in obj, which the handler's code-10 case reads
        // as its state.
        activity.uiHandler.sendMessageDelayed(activity.uiHandler.obtainMessage(10, true), 2000);
    }
}
