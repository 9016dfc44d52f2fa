/*
 * Behaves the same as PreviewAnimationListener. When an animation ends, it records the
 * video-preview click event and creates a VideoPreviewFragment for mCurrentVideoFilename. It then
 * stores that fragment on the module and shows it tagged "preview".
 */
package com.priralio.pluscamera.camera;

import android.view.animation.Animation;

import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;

class PreviewAnimationListenerSecond implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AppMain.sendClickEvent(videoModule.mActivity, videoModule.mActivity.getString(R.string.screens_code_video), videoModule.mActivity.getString(R.string.events_code_video_preview));
        // The file name is read when the animation ends, not when the listener is created, so it
        // reflects the latest recording.
        videoModule.mVideoPreviewActivity = VideoPreviewFragment.newInstance(videoModule.mCurrentVideoFilename);
        videoModule.mVideoPreviewActivity.show(videoModule.mActivity.getFragmentManager(), "preview");
    }

    final VideoModule videoModule;

    PreviewAnimationListenerSecond(VideoModule videoModule) {
        this.videoModule = videoModule;
    }
}
