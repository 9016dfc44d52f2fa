/*
 * Toggles the person screen's drop-down. Each click flips activity.ready. When ready, the
 * drop-down layout is hidden and the button shows the down arrow. Otherwise the layout is shown
 * and the button shows the up arrow.
 */
package com.priralio.pluscamera.story.setting.person;

import android.view.View;

import com.priralio.pluscamera.R;

class PersonListToggleListener implements View.OnClickListener {
    final SettingPersonActivity activity;

    PersonListToggleListener(SettingPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped first, so the branch below reflects the new state.
        activity.ready = !activity.ready;
        if(activity.ready) {
            activity.dropDownButton.setBackgroundResource(R.drawable.obrara_story_gallery_btn_down);
            activity.dropDownLayout.setVisibility(View.GONE);
        } else {
            activity.dropDownButton.setBackgroundResource(R.drawable.obrara_story_gallery_btn_up);
            activity.dropDownLayout.setVisibility(View.VISIBLE);
        }
    }
}
