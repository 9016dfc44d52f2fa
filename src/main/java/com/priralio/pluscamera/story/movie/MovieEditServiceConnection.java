/*
 * Connects the movie edit screen to its bound service: once bound, the activity gets a Messenger
 * over the service's binder for sending it messages.
 */
package com.priralio.pluscamera.story.movie;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

import com.obrara.imageframework.util.FrameworkLogger;

class MovieEditServiceConnection implements ServiceConnection {
    final MovieEditMainActivity activity;

    MovieEditServiceConnection(MovieEditMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing is done on disconnect, so the activity keeps its last serviceMessenger.
     */
    @Override
    public void onServiceDisconnected(ComponentName className) {
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        FrameworkLogger.info("MovieEditMain", "onServiceConnected");
        activity.serviceMessenger = new Messenger(service);
        // The first-launch cling is shown only after serviceMessenger has been assigned.
        activity.showFirstLaunchCling();
    }
}
