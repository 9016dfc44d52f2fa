/*
 * Sets GalleryDataManager's reloadPending flag whenever the observed content changes.
 * GalleryResetTask clears the flag again before it restarts the query.
 */
package com.priralio.pluscamera.story.gallery;

import android.database.ContentObserver;
import android.os.Handler;

class GalleryContentObserver extends ContentObserver {

    final GalleryDataManager owner;

    GalleryContentObserver(GalleryDataManager owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        owner.reloadPending = true;
    }

}
