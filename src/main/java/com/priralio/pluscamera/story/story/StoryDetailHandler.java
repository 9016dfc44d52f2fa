/*
 * Handles messages for StoryContentDetailActivity while a movie is being saved. Code 0 renames the
 * finished file and reports it to StoryServiceController, 1 updates the seek bar, 2 stores the
 * reply messenger, and 5 to 7 end the save. Both ending paths close the saving progress and
 * re-enable the download button one second later, while progress updates keep the button disabled.
 */
package com.priralio.pluscamera.story.story;

import android.os.Handler;
import android.os.Message;

import com.priralio.pluscamera.story.StoryServiceController;

import java.io.File;

/**
 * <p><b>영상 스토리 상세 서비스 핸들러</b>
 *
 *
 */
class StoryDetailHandler extends Handler {

    final StoryContentDetailActivity activity;

    StoryDetailHandler(StoryContentDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;

            case 0: // '\0'
                // The service wrote name.tmp: the movie takes its .mp4 name and enters the media store.
                File tmp = new File((String) message.obj);
                // Only the file name changes and the directory stays the same; for example
                // /x/a.tmp becomes /x/a.mp4.
                File movie = new File(tmp.getParent(), tmp.getName().replace(".tmp", ".mp4"));
                tmp.renameTo(movie);
                StoryServiceController.getInstance(activity.getApplicationContext()).finishSavingDiary(movie.getAbsolutePath(), activity.storyUri, 0);
                activity.dismissSavingProgress();
                (new Handler()).postDelayed(new DelayedEnableRunnable(this), 1000L);
                break;

            case 1: // '\001'
                int max = message.arg1;
                int progress = message.arg2;
                if (activity.seekBar != null) {
                    activity.seekBar.setMax(max);
                    activity.seekBar.setProgress(progress);
                }
                // Disabled on every progress message, so it stays off until a finish or end
                // message schedules it to be re-enabled.
                activity.downloadButton.setEnabled(false);
                break;

            case 2: // '\002'
                activity.serviceMessenger = message.replyTo;
                if (((Boolean) message.obj).booleanValue()) {
                }
                break;

            case 5: // '\005'
            case 6: // '\006'
            case 7: // '\007'
                activity.dismissSavingProgress();
                (new Handler()).postDelayed(new DelayedEnableRunnable2(this), 1000L);
                break;
        }
    }
}
