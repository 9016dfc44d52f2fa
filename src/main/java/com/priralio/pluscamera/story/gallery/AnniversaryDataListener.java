/*
 * Sets the gallery activity's anniversaryDataChanged flag each time the anniversary database
 * reports a change, then logs the flag's value. This listener only ever sets the flag to true and
 * never clears it.
 */
package com.priralio.pluscamera.story.gallery;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.ui.settings.anniversary.AnniversaryDatabase;

class AnniversaryDataListener implements AnniversaryDatabase.OnDataChangedListener {
    final MovieDiaryGalleryActivity activity;

    AnniversaryDataListener(MovieDiaryGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChanged() {
        activity.anniversaryDataChanged = true;
        Logger.log("Gallery Anniversary Data Changed : " + activity.anniversaryDataChanged);
    }
}
