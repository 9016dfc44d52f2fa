/*
 * Finishes StoryActivity whenever the dialog it is attached to is dismissed, so closing that alert
 * in any way also closes the screen.
 */
package com.priralio.pluscamera.story.story;

import android.content.DialogInterface;

/**
 * <p><b>알럿 닫힘 시 화면 종료 리스너</b>
 *
 *
 */
class StoryDismissListener implements DialogInterface.OnDismissListener {

    final StoryActivity activity;

    StoryDismissListener(StoryActivity storyActivity) {
        super();
        activity = storyActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.finish();
    }
}
