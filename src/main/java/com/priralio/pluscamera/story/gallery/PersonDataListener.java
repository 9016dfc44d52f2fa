/*
 * Sets the gallery activity's personDataChanged flag each time the person manager reports a
 * change, then logs it. This listener only ever sets the flag to true and never clears it.
 */
package com.priralio.pluscamera.story.gallery;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.story.setting.person.PersonManager;

class PersonDataListener implements PersonManager.PersonChangeListener {
    final MovieDiaryGalleryActivity activity;

    PersonDataListener(MovieDiaryGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPersonsChanged() {
        activity.personDataChanged = true;
        Logger.log("Gallery Person Data Changed : " + activity.personDataChanged);
    }
}
