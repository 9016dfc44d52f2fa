/*
 * Cancels the dialog it was built with when the button is clicked; cancel runs the dialog's cancel
 * listener, if any, and then dismisses it.
 */
package com.priralio.pluscamera.ui.settings.anniversary;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {
    final SettingAnniversaryAddActivity activity;
    final Dialog dialog;

    DialogCancelListener(SettingAnniversaryAddActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
