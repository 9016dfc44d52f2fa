/*
 * Opens the activity's hidden menu on click, but only when SchedulerConfig.IS_HIDDEN_MENU_ENABLE
 * is set; otherwise the click does nothing.
 */
package com.priralio.pluscamera.story.gallery;

import android.view.View;

import com.obrara.scheduler.SchedulerConfig;

class HiddenMenuClickListener implements View.OnClickListener {
    final MovieDiaryGalleryActivity activity;

    HiddenMenuClickListener(MovieDiaryGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (SchedulerConfig.IS_HIDDEN_MENU_ENABLE) {
            this.activity.openHiddenMenu();
        }
    }
}
