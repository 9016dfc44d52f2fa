/*
 * Reacts to person changes only by setting the activity's pendingRefresh flag, leaving the refresh
 * itself to code that reads that flag.
 */
package com.priralio.pluscamera.ui.gallery2;

import com.priralio.pluscamera.story.setting.person.PersonManager;

class GalleryPersonSettingListener implements PersonManager.PersonChangeListener {

    private final GalleryActivity activity;

    GalleryPersonSettingListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPersonsChanged() {
        activity.pendingRefresh = true;
    }
}
