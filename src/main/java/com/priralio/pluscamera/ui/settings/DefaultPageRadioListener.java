package com.priralio.pluscamera.ui.settings;

import android.widget.RadioGroup;

import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;

/**
 * Maps the default-page choice to the saved section value. Home gives 1, camera 2, movie diary 7
 * and gallery 3.
 */
class DefaultPageRadioListener implements RadioGroup.OnCheckedChangeListener {

    final SettingListActivity activity;

    DefaultPageRadioListener(SettingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {
            // The analytics event is sent on every radio change, not just on confirm, so switching
            // back and forth logs each choice.
            case R.id.setting_main_page_popup_radiobutton_home:
                AppMain.sendScreenClickEvent(activity, activity.getString(R.string.screens_code_setting), activity.getString(R.string.events_code_setting_defaulthome), activity.getString(R.string.events_code_setting_defaulthome_home));
                activity.noSection = 1;
                break;
            case R.id.setting_main_page_popup_radiobutton_camera:
                AppMain.sendScreenClickEvent(activity, activity.getString(R.string.screens_code_setting), activity.getString(R.string.events_code_setting_defaulthome), activity.getString(R.string.events_code_setting_defaulthome_camera));
                activity.noSection = 2;
                break;
            case R.id.setting_main_page_popup_radiobutton_movie_diary:
                AppMain.sendScreenClickEvent(activity, activity.getString(R.string.screens_code_setting), activity.getString(R.string.events_code_setting_defaulthome), activity.getString(R.string.events_code_setting_defaulthome_movie_diary));
                activity.noSection = 7;
                break;
            case R.id.setting_main_page_popup_radiobutton_gallery:
                AppMain.sendScreenClickEvent(activity, activity.getString(R.string.screens_code_setting), activity.getString(R.string.events_code_setting_defaulthome), activity.getString(R.string.events_code_setting_defaulthome_gallery));
                activity.noSection = 3;
                break;
        }
    }
}
