/*
 * Key listener for the saving progress dialog: the back key dismisses the saving progress, and
 * returning false lets the dialog still handle the key in its usual way.
 */
package com.priralio.pluscamera.story.story;

import android.content.DialogInterface;
import android.view.KeyEvent;

class StoryDetailKeyListener implements DialogInterface.OnKeyListener {

    final StoryContentDetailActivity activity;

    StoryDetailKeyListener(StoryContentDetailActivity storyContentDetailActivity) {
        super();
        activity = storyContentDetailActivity;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.dismissSavingProgress();
        }
        return false;
    }
}
