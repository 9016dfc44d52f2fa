/*
 * On confirmation of the resolution dialog, saves the activity's noValue as the resolution and
 * refreshes the settings list to show it.
 */
package com.priralio.pluscamera.ui.settings;

import android.view.View;

import com.priralio.pluscamera.util.PreferenceUtil;

class SettingSelectionConfirmListener implements ResolutionDialog.DoneListener {

    final SettingListActivity activity;

    SettingSelectionConfirmListener(SettingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDone(View v) {

        // -1 means no resolution was chosen, so nothing is written.
        if (activity.noValue != -1) {
            PreferenceUtil.setResolution(activity.noValue);

            if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
            }
        }
    }

}
