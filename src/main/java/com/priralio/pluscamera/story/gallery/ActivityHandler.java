/*
 * Handles messages for MovieDiaryGalleryActivity on this handler's looper. Message `what` 1 clears
 * the activity's hiddenKeyPressed flag, `what` 2 shows a long toast with the video-saving codec
 * error string, and any other code is ignored.
 */
package com.priralio.pluscamera.story.gallery;

import android.os.Handler;
import android.os.Message;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.ToastUtil;

class ActivityHandler extends Handler {

    final MovieDiaryGalleryActivity activity;

    ActivityHandler(MovieDiaryGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.hiddenKeyPressed = false;
                break;

            case 2:
                ToastUtil.showLongToast(activity, R.string.obrara_story_video_saving_codec_error);
                break;
        }
    }

}
