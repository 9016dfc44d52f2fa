/*
 * Updates the activity's saving screen. A true VideoCreateFinish extra shows the saving layout
 * unless isCreatingVideo is set; any other broadcast passes the rendered and total frame counts to
 * setSaveProgress.
 */
package com.priralio.pluscamera.story.movie;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles creation broadcasts, which carry either a finish flag or the progress in percent.
 */
class VideoCreateReceiver extends BroadcastReceiver{
  final MovieEditMainActivity activity;
    VideoCreateReceiver(MovieEditMainActivity activity){
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        
        if(intent.getBooleanExtra("VideoCreateFinish", false)){

            if(!activity.isCreatingVideo){
                activity.showSavingLayout();
            }
        }else{
            // Missing extras default to 0, so a broadcast with neither the flag nor counts reports
            // 0 of 0.
            int renderedFrameCount = intent.getIntExtra("VideoCreateRenderedFrameCount", 0);
            int totalFrameCount = intent.getIntExtra("VideoCreateTotalFrameCount", 0);
            activity.setSaveProgress(renderedFrameCount, totalFrameCount);
            
        }
        
    }
  
}
