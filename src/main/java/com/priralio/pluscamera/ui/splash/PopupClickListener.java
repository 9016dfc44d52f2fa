/*
 * Single OK button of the major-update dialog. It opens the store listing and then dismisses
 * activity.majorUpdateDialog.
 */
package com.priralio.pluscamera.ui.splash;

import android.view.View;

import com.priralio.pluscamera.util.StoreLauncher;
import com.priralio.pluscamera.widget.dialog.TextOneButtonDialog;

class PopupClickListener implements TextOneButtonDialog.TextOneButtonOkListener {
    final IndexActivity activity;
    PopupClickListener(IndexActivity activity) { this.activity = activity; }
    @Override
    public void onClick(View v) {
        StoreLauncher.openUCameraPlayStore(activity);
        activity.dismissDialog(activity.majorUpdateDialog);

    }
}
