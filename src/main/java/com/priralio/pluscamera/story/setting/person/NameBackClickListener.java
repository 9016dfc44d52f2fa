/*
 * Passes a click on the name screen's back view to the activity's onBackBtnClicked, along with the
 * clicked view.
 */
package com.priralio.pluscamera.story.setting.person;

import android.view.View;

class NameBackClickListener implements View.OnClickListener {
    final SettingPersonNameActivity activity;

    NameBackClickListener(SettingPersonNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackBtnClicked(v);
    }
}
