/*
 * Reacts to the two-button dialog for SettingVersionActivity: the positive button calls
 * StoreLauncher.openUCameraPlayStore with the activity.
 */
package com.priralio.pluscamera.ui.settings;

import android.view.View;

import com.priralio.pluscamera.util.StoreLauncher;
import com.priralio.pluscamera.widget.dialog.TwoButtonDialog;

class VersionCheckListener implements TwoButtonDialog.TwoButtonClickListener {

    final SettingVersionActivity activity;

    VersionCheckListener(SettingVersionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v, boolean isPositive) {
        // A negative answer does nothing here.
        if(isPositive){
            StoreLauncher.openUCameraPlayStore(activity);
        }
    }

}
