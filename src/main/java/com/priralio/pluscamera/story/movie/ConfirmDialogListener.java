/*
 * Handles the two buttons of the theme-updated dialog. Both buttons release that dialog first. The
 * right button then shows the error dialog for the current theme name, and the left button closes
 * the editing activity.
 */
package com.priralio.pluscamera.story.movie;

import android.view.View;

import com.priralio.pluscamera.story.views.TextTwoButtonDialog;

class ConfirmDialogListener implements TextTwoButtonDialog.TwoButtonClickListener {
    final MovieEditMainActivity activity;

    ConfirmDialogListener(MovieEditMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(View v, boolean isRightButton) {
        // The right button keeps the activity open, so the error dialog can appear over it.
        if (isRightButton) {
            activity.releaseDialog(activity.themeUpdatedDialog);
            activity.showErrorDialog(activity.themeName);
        } else {
            activity.releaseDialog(activity.themeUpdatedDialog);
            activity.finish();
        }
    }
}
