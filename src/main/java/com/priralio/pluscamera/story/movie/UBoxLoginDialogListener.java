/*
 * Handles the UBox login reply that was started from the save dialog. If the resolution dialog is
 * not already showing, success ticks its share option and shows it, and failure unticks the option
 * and shows it. Both outcomes call cancelTimeout and clear the receiver's listener. Only success
 * also leaves share mode.
 */
package com.priralio.pluscamera.story.movie;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.story.movie.share.MovieEditUBoxShareReceiver;
import com.priralio.pluscamera.story.movie.share.UBoxLoginListener;

class UBoxLoginDialogListener implements UBoxLoginListener {
    final MovieEditMainActivity activity;

    UBoxLoginDialogListener(MovieEditMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess() {
        // The isShowing check keeps a dialog that is already on screen from being shown twice. The
        // checkbox is changed only in that case.
        if (activity.resolutionDialog != null && !activity.resolutionDialog.isShowing()) {
            Logger.info("login success, UBox installed");
            activity.resolutionDialog.checkShare();
            activity.resolutionDialog.show();
        }
        activity.exitShareMode();
        activity.cancelTimeout();
        MovieEditUBoxShareReceiver.setListener(null);
    }

    @Override
    public void onLoginFailure() {
        Logger.info("login failed");
        // On failure the share option is unticked, so the next save reads isLocked as false and
        // does not upload.
        if (activity.resolutionDialog != null && !activity.resolutionDialog.isShowing()) {
            activity.resolutionDialog.uncheckShare();
            activity.resolutionDialog.show();
        }
        activity.cancelTimeout();
        MovieEditUBoxShareReceiver.setListener(null);
    }
}
