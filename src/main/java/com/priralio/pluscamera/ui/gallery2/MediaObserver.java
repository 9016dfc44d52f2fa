/*
 * Content observer that only sets the manager's dataChanged flag on each change. It starts no
 * reload itself, and ReloadRunnable clears the flag.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.database.ContentObserver;
import android.os.Handler;

class MediaObserver extends ContentObserver {
    final MediaDataManager loader;

    MediaObserver(MediaDataManager manager, Handler handler) {
        super(handler);
        this.loader = manager;
    }

    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        this.loader.dataChanged = true;
    }
}
