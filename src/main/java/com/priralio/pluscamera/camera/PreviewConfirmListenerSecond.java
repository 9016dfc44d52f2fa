/*
 * Mirrors PreviewConfirmListener. On confirm it removes the top popup and sets mOnPreviewVideo.
 */
package com.priralio.pluscamera.camera;

import android.text.TextUtils;

import com.priralio.pluscamera.util.PreferenceUtil;
import com.priralio.pluscamera.camera.ui.CommonAlertPopup;

class PreviewConfirmListenerSecond implements CommonAlertPopup.OnCommonAlertPopupListener {

    @Override
    public void onClickConfirm() {
        videoModule.removeTopLevelPopup();
        videoModule.mOnPreviewVideo = true;
        // The video preview starts only with a non-empty current file name, previews enabled in
        // preferences and an active, unpaused activity.
        if (!TextUtils.isEmpty(videoModule.mCurrentVideoFilename) && PreferenceUtil.isVideoPreviewEnabled() && !videoModule.mActivityPaused) {
            videoModule.startVideoPreviewActivity();
        }
    }

    final VideoModule videoModule;

    PreviewConfirmListenerSecond(VideoModule videoModule) {
        this.videoModule = videoModule;
    }
}
