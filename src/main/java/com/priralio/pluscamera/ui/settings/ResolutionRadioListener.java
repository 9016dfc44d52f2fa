/*
 * Holds the resolution picked in the resolution dialog's radio group in the activity's noValue,
 * which SettingSelectionConfirmListener saves on confirmation.
 */
package com.priralio.pluscamera.ui.settings;

import android.widget.RadioGroup;

import com.priralio.pluscamera.R;

class ResolutionRadioListener implements RadioGroup.OnCheckedChangeListener {

    final SettingListActivity activity;

    ResolutionRadioListener(SettingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // The fhd, hd and nhd buttons map to 4, 5 and 6; any other id leaves noValue unchanged.
        switch (checkedId) {
            case R.id.setting_resolution_popup_radiobutton_fhd:
                activity.noValue = 4;
                break;
            case R.id.setting_resolution_popup_radiobutton_hd:
                activity.noValue = 5;
                break;
            case R.id.setting_resolution_popup_radiobutton_nhd:
                activity.noValue = 6;
                break;
        }
    }
}
