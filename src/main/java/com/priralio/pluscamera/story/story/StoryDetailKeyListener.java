package com.priralio.pluscamera.story.story;

import android.content.DialogInterface;
import android.view.KeyEvent;

class StoryDetailKeyListener implements DialogInterface.OnKeyListener {

    final StoryContentDetailActivity activity;

    StoryDetailKeyListener(StoryContentDetailActivity storycontentdetailactivity) {
        super();
        activity = storycontentdetailactivity;
    }

    @Override
    public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
        if (i == KeyEvent.KEYCODE_BACK) {
            activity.dismissSavingProgress();
        }
        return false;
    }
}
