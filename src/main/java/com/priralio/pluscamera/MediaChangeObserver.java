/*
 * Debounces media content changes for AppMain's badge count. The first change sets AppMain's
 * contentObserverRegistered flag and schedules a MediaCountUpdater 200 ms later. Changes that
 * arrive before that updater clears the flag are ignored, so a burst of changes causes one
 * recount.
 */
package com.priralio.pluscamera;

import android.database.ContentObserver;
import android.os.Handler;

class MediaChangeObserver extends ContentObserver {

    final AppMain appMain;

    MediaChangeObserver(AppMain appMain, Handler handler) {
        super(handler);
        this.appMain = appMain;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        if (appMain.contentObserverRegistered)
            return;
        appMain.contentObserverRegistered = true;

        // The no-argument Handler binds to the looper of the thread running onChange.
        Handler handler = new Handler();
        handler.postDelayed(new MediaCountUpdater(this), 200);
    }
}
