/*
 * Passes a click on the picture screen's back view to the activity's onBackBtnClicked, along with
 * the clicked view.
 */
package com.priralio.pluscamera.story.setting.person;

import android.view.View;

class PictureBackClickListener implements View.OnClickListener {
    final SettingPersonPictureActivity activity;

    PictureBackClickListener(SettingPersonPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackBtnClicked(v);
    }
}
