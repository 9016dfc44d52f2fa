/*
 * Handles the exit confirmation on the gallery-validate dialog. Either button releases that dialog
 * and closes the activity. The right button first deletes the stored media record for the current
 * JSON URI.
 */
package com.priralio.pluscamera.story.movie;

import android.view.View;

import com.priralio.pluscamera.story.views.TextTwoButtonDialog;

class ExitConfirmListener implements TextTwoButtonDialog.TwoButtonClickListener {
    final MovieEditMainActivity activity;

    ExitConfirmListener(MovieEditMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(View v, boolean isRightButton) {
        if (isRightButton) {
            // Only the right button discards the record, so the left button exits and keeps it.
            activity.storyDatabase.removeMedia(activity.jsonUri);
        }

        activity.releaseDialog(activity.galleryValidateDialog);
        activity.finish();
    }
}
