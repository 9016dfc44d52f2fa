/*
 * Handles the logout confirmation dialog: either button releases the dialog, and only OK asks the
 * activity to log out and then shows the logout-complete toast.
 */
package com.priralio.pluscamera.ui.settings;

import android.view.View;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.ToastUtil;
import com.priralio.pluscamera.widget.dialog.TwoButtonDialog;

class LogoutDialogListener implements TwoButtonDialog.TwoButtonClickListener {

    final SettingListActivity activity;

    LogoutDialogListener(SettingListActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v, boolean isOkClick) {

        // Released first, so cancel also closes the dialog.
        activity.releaseDialog(activity.logoutDialog);
        if (isOkClick) {
            activity.reqLogout();
            ToastUtil.showToast(activity, R.string.str_logout_complete);
        }
	}
    
}
