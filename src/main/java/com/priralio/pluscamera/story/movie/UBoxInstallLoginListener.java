/*
 * Handles the UBox login reply after the user returned from installing UBox. Success and failure
 * both do the same work: they leave share mode, call cancelTimeout on the activity, and clear the
 * share receiver's listener. The only difference is the logged line.
 */
package com.priralio.pluscamera.story.movie;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.story.movie.share.MovieEditUBoxShareReceiver;
import com.priralio.pluscamera.story.movie.share.UBoxLoginListener;

class UBoxInstallLoginListener implements UBoxLoginListener {
    final MovieEditMainActivity activity;

    UBoxInstallLoginListener(MovieEditMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess() {
        Logger.info("UBox installed, login success");
        activity.exitShareMode();
        activity.cancelTimeout();
        // Clearing the receiver's listener stops any later reply from reaching this listener.
        MovieEditUBoxShareReceiver.setListener(null);
    }

    @Override
    public void onLoginFailure() {
        Logger.info("UBox installed, login failed");
        activity.exitShareMode();
        activity.cancelTimeout();
        MovieEditUBoxShareReceiver.setListener(null);
    }
}
