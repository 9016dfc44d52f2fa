/*
 * One-button handler for the major update dialog: pressing OK opens the store page through
 * StoreLauncher and then dismisses majorUpdateDialog, so this handler has no path that closes the
 * dialog without opening the store.
 */
package com.priralio.pluscamera.story.story;

import android.view.View;

import com.priralio.pluscamera.util.StoreLauncher;
import com.priralio.pluscamera.widget.dialog.TextOneButtonDialog;

/**
 * <p><b>업데이트 알럿 확인 버튼 리스너</b>
 *
 *
 */
class StoryCloseClickListener implements TextOneButtonDialog.TextOneButtonOkListener {

    final StoryActivity activity;

    StoryCloseClickListener(StoryActivity storyActivity) {
        super();
        activity = storyActivity;
    }

    @Override
    public void onClick(View view) {
        StoreLauncher.openUCameraPlayStore(activity);
        activity.dismissDialog(activity.majorUpdateDialog);
    }
}
