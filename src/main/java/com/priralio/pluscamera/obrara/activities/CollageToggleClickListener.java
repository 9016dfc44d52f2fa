/*
 * Handles the exit dialog's two buttons: the positive one cancels the edit, and either one then
 * dismisses exitDialog.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

import com.priralio.pluscamera.widget.dialog.TwoButtonDialog;

class CollageToggleClickListener implements TwoButtonDialog.TwoButtonClickListener {
    final CollageViewActivity activity;

    CollageToggleClickListener(CollageViewActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View view, boolean isOk) {
        if (isOk) {
            activity.cancelEdit();
        }
        // Runs for both buttons, so the dialog always closes even when the edit is kept.
        activity.dismissDialog(activity.exitDialog);
    }
}
