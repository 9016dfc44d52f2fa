/*
 * OK handler for a one-button text dialog: pressing OK sends the user to the app's store page
 * through StoreLauncher, with the settings activity as the launching context.
 */
package com.priralio.pluscamera.ui.settings;

import android.view.View;

import com.priralio.pluscamera.util.StoreLauncher;
import com.priralio.pluscamera.widget.dialog.TextOneButtonDialog;

class SettingDialogClickListener implements TextOneButtonDialog.TextOneButtonOkListener {

    final SettingListActivity activity;

    SettingDialogClickListener(SettingListActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		StoreLauncher.openUCameraPlayStore(activity);
	}
}
