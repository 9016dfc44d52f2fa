/*
 * Reacts to the UBox share toggle being switched on. If UBox is not installed, it sends the user
 * to the store to install it. If it is installed and login is available, it starts share mode 2
 * with the activity's default share listener. Otherwise it leaves share mode, calls cancelTimeout
 * and opens the store. Switching the toggle off does nothing.
 */
package com.priralio.pluscamera.story.movie;

import android.app.Activity;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.story.noti.NotificationHelper;
import com.priralio.pluscamera.util.StoreLauncher;

class UBoxShareToggleListener implements MovieEditMainActivity.ToggleListener {
    final MovieEditMainActivity activity;

    UBoxShareToggleListener(MovieEditMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggle(boolean isOn) {
        Logger.debug("isOn = " + isOn);

        if (isOn) {
            boolean isUboxInstalled = StoreLauncher.isUboxInstalled(activity.context);
            // The loading dialog is dismissed right away because the store opens instead of a
            // login.
            if (!isUboxInstalled) {
                Logger.info("Ubox not installed!!, going to install Ubox to PlayStore");
                StoreLauncher.openUbox((Activity) activity.context);
                activity.dismissLoadingDialogIfShowing();
            } else {
                Logger.info("Ubox installed already!!, going to login to Ubox"
                        + "   / ubox share state : " + NotificationHelper.isUboxShare() + ", enable ubox share : "
                        + StoreLauncher.isUboxLoginAvailable(activity.context));

                // Login is attempted only when UBox reports that login is available. Otherwise the
                // store is opened even though the app is installed.
                if (StoreLauncher.isUboxLoginAvailable(activity.context)) {
                    activity.startShare(2, activity.defaultShareListener);
                } else {
                    activity.exitShareMode();
                    activity.cancelTimeout();
                    StoreLauncher.openUbox((Activity) activity.context);
                }

                // While UBox share is active, the loading dialog stays up and is dismissed later
                // by the login flow. Otherwise it is dismissed here.
                if (!NotificationHelper.isUboxShare()) {
                    activity.dismissLoadingDialogIfShowing();
                }
            }
        }
    }
}
