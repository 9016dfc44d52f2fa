/*
 * Passes a click on the search screen's back view to the activity's onBackBtnClicked, along with
 * the clicked view.
 */
package com.priralio.pluscamera.story.setting.person;

import android.view.View;

class SearchBackClickListener implements View.OnClickListener {
    final SettingPersonSearchActivity activity;

    SearchBackClickListener(SettingPersonSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackBtnClicked(v);
    }
}
