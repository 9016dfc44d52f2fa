/*
 * Handles the settings list toggles, telling them apart by the ToggleItem stored as the switch's
 * tag: action 301 is preview and 302 is auto update. Each case first compares the new state with
 * the saved preference, sends analytics events and then saves the state, so a switch set to its
 * saved value does nothing.
 */
package com.priralio.pluscamera.ui.settings;

import android.widget.CompoundButton;

import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.settings.menu.ToggleItem;
import com.priralio.pluscamera.util.PreferenceUtil;
import com.priralio.pluscamera.util.ToastUtil;

class PreviewToggleListener implements CompoundButton.OnCheckedChangeListener {

    final SettingListActivity activity;

    PreviewToggleListener(SettingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Switches with no tag are skipped by the null check below.
        ToggleItem item = (ToggleItem) buttonView.getTag();

        if (item != null) {
            switch (item.getActionType()) {
                case 301:

                    if (PreferenceUtil.isPreviewOn() != isChecked) {
                        // Preview changes send a general click event plus an on or off event, and
                        // show a toast naming the new state.
                        AppMain.sendClickEvent(activity, activity.getString(R.string.screens_code_setting), activity.getString(R.string.events_code_setting_preview));
                        if (isChecked) {
                            AppMain.sendScreenClickEvent(activity, activity.getString(R.string.screens_code_setting), activity.getString(R.string.events_code_setting_preview), activity.getString(R.string.events_code_setting_preview_on));
                            ToastUtil.showToast(activity.context, R.string.str_setting_preview_checked_message);
                        } else {
                            AppMain.sendScreenClickEvent(activity, activity.getString(R.string.screens_code_setting), activity.getString(R.string.events_code_setting_preview), activity.getString(R.string.events_code_setting_preview_off));
                            ToastUtil.showToast(activity.context, R.string.str_setting_preview_not_checked_message);
                        }
                        PreferenceUtil.setPreviewOn(isChecked);
                    }

                    break;

                case 302:

                    if (PreferenceUtil.isAutoUpdateOn() != isChecked) {
                        if (isChecked) {
                            // Auto update reuses the preview event code as its category, with on
                            // and off values of its own, and sends no general click event and no
                            // toast.
                            AppMain.sendScreenClickEvent(activity, activity.getString(R.string.screens_code_setting), activity.getString(R.string.events_code_setting_preview), activity.getString(R.string.events_code_setting_autoupdate_on));
                        } else {
                            AppMain.sendScreenClickEvent(activity, activity.getString(R.string.screens_code_setting), activity.getString(R.string.events_code_setting_preview), activity.getString(R.string.events_code_setting_autoupdate_off));
                        }
                        PreferenceUtil.setAutoUpdateOn(isChecked);
                    }

                    break;
            }
        }
    }
}
