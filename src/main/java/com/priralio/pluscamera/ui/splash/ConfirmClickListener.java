/*
 * Handles both buttons of the minor-update dialog. The left button opens the store listing, and
 * either button then dismisses activity.minorUpdateDialog.
 */
package com.priralio.pluscamera.ui.splash;

import android.view.View;

import com.priralio.pluscamera.util.StoreLauncher;
import com.priralio.pluscamera.widget.dialog.TwoButtonDialog;

class ConfirmClickListener implements TwoButtonDialog.TwoButtonClickListener {
    final IndexActivity activity;
    ConfirmClickListener(IndexActivity activity) { this.activity = activity; }
    @Override
    public void onClick(View v, boolean isLeft) {
        if(isLeft){
            StoreLauncher.openUCameraPlayStore(activity);
        }
        activity.dismissDialog(activity.minorUpdateDialog);

    }
}
