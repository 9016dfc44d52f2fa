/*
 * Receives the broadcast that answers a UBox login request. It stores the success flag in
 * NotificationHelper and passes the outcome to the listener that UBoxShare.startLogin registers
 * through setListener before it sends the request. The listener is static, so every receiver
 * instance shares it, and it stays set until it is replaced.
 */
package com.priralio.pluscamera.story.movie.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.story.noti.NotificationHelper;

public class MovieEditUBoxShareReceiver extends BroadcastReceiver {

    /**
     * Holds the result of the last onReceive so that logState can read it afterwards.
     */
    boolean loginResult;
    private static UBoxLoginListener listener;

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("action = " +intent.getAction());

        // A response without the result extra counts as a failed login.
        loginResult = intent.getBooleanExtra(UBoxShare.RESPONSE_KEY_RESULT, false);


        if (loginResult) {
            // ubox login success
            Logger.info("login success!!, listener : " + listener);

            NotificationHelper.setUBoxAvailable(true);

            // With no listener registered, only the availability flag changes.
            if (listener != null) {
                listener.onLoginSuccess();
            }

        } else {
            Logger.info("login info not setting or login fails!!, , listener : " + listener);

            NotificationHelper.setUBoxAvailable(false);

            if (listener != null) {

                listener.onLoginFailure();
            }
        }
        logState(intent);
    }

    private void logState(Intent intent) {
        Logger.debug("responseResult : " +loginResult);
        Logger.info("available ubox state : " +NotificationHelper.isUBoxAvailable());
    }

    public static void setListener(UBoxLoginListener listener) {
        MovieEditUBoxShareReceiver.listener = listener;
    }
}
