/*
 * Two-button handler for the minor update dialog: the positive choice (flag true) opens the store
 * page through StoreLauncher, and either choice then dismisses minorUpdateDialog.
 */
package com.priralio.pluscamera.story.story;

import android.view.View;

import com.priralio.pluscamera.util.StoreLauncher;

/**
 * <p><b>업데이트 알럿 버튼 리스너</b>
 *
 *
 */
class StoryCheckClickListener implements com.priralio.pluscamera.widget.dialog.TwoButtonDialog.TwoButtonClickListener {

    final StoryActivity activity;

    StoryCheckClickListener(StoryActivity storyActivity) {
        super();
        activity = storyActivity;
    }

    @Override
    public void onClick(View view, boolean flag) {
        if (flag) {
            StoreLauncher.openUCameraPlayStore(activity);
        }
        // Runs for both buttons, so the dialog closes whether or not the store was opened.
        activity.dismissDialog(activity.minorUpdateDialog);
    }
}
