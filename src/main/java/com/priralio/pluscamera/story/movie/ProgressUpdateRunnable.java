/*
 * Runnable carrying one save-progress snapshot for the activity's saving screen. It changes views,
 * so it has to run on the UI thread.
 */
package com.priralio.pluscamera.story.movie;

import android.graphics.drawable.AnimationDrawable;

import com.priralio.pluscamera.R;

class ProgressUpdateRunnable implements Runnable {

        final int progress;
        final int max;
        final MovieEditMainActivity activity;

        ProgressUpdateRunnable(final MovieEditMainActivity activity,int progress,int max) {
            this.activity = activity;
            this.progress = progress;
            this.max = max;
        }

        @Override
        public void run() {

            // The first time progress reaches 90 or more, isSaveShowing switches the icon to the
            // end animation and the label to the second text; for example, 92 switches and later
            // updates skip this. progress is compared with 90 directly, not as a share of max.
            if (progress >= 90 && !activity.isSaveShowing) {
                activity.isSaveShowing = true;
                activity.saveLoadingIcon.setBackgroundResource(R.drawable.obrara_story_movie_save_loading_animation_end);
                activity.saveProgressText.setText(activity.getString(R.string.obrara_story_story_save_progressbar_text2));
            }
            
            // The background must be an AnimationDrawable or the cast fails. It is started only
            // when not running, so an update does not restart it from its first frame, while a
            // freshly swapped drawable does start.
            AnimationDrawable animation = (AnimationDrawable) activity.saveLoadingIcon.getBackground(); 
            if(!animation.isRunning()) {
             // You need to start the animation here.
                animation.start();
            }
            // 전체 프로그레스바
            activity.saveProgressBar.setMax(max);
            // Max is set first, so progress is clamped against the new max.
            activity.saveProgressBar.setProgress(progress);

        }

    }
