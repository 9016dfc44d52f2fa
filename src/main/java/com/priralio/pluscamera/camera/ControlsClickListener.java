/*
 * Handles taps on the video screen's controls: snapshot, gallery thumbnail, camera switch and
 * three sets of flash buttons. Every tap is dropped while the module is paused, not previewing or
 * switching cameras. The flash buttons work in two steps through the shared mFlashToggleMode flag.
 * The first tap on any flash button only reveals all the on and off buttons and their gaps. Later
 * taps ask mVideoControl to set the flash. Most branches refresh the flash button UI before
 * acting.
 */
package com.priralio.pluscamera.camera;

import android.view.View;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.camera.photo.CameraActivity;

class ControlsClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        // This guard is checked before the view id, so no control reacts mid-switch or before the
        // preview runs.
        if (videoModule.mActivityPaused || !videoModule.mPreviewing || videoModule.mSwitchingCamera)
            return;
        switch (view.getId()) {
            default:
                break;
            // The snapshot button does nothing beyond refreshing the flash UI unless a recording
            // is running.
            case R.id.btn_video_shapshot:
                videoModule.updateFlashButtonUI();
                if (videoModule.mMediaRecorderRecording) {
                    videoModule.takeSnapshot();
                }
                break;
            // The gallery opens only when the activity exists and is a CameraActivity. Otherwise
            // the tap just refreshes the flash UI.
            case R.id.btn_video_Thumbnail:
                if (videoModule.mActivity != null) {
                    videoModule.updateFlashButtonUI();
                    if (videoModule.mActivity instanceof CameraActivity) {
                        videoModule.mActivity.startGalleryActivity();
                    }
                }
                break;
            // The landscape, together and plain flash pairs below repeat the same logic. Only the
            // id that counts as "on" differs.
            case R.id.btn_video_flash_on_landscape:
            case R.id.btn_video_flash_off_landscape:
                if (videoModule.mFlashToggleMode) {
                    // The flash state requested is on exactly when the tapped view is the on
                    // button. The UI is refreshed only when setFlash returns false.
                    if (!videoModule.mVideoControl.setFlash(view.getId() == R.id.btn_video_flash_on_landscape)) {
                        videoModule.updateFlashButtonUI();
                    }
                } else {
                    // This listener never sets the flag back to false, so after one reveal every
                    // later flash tap goes straight to setFlash.
                    videoModule.mFlashToggleMode = true;
                    videoModule.mBtnFlashOn.setVisibility(View.VISIBLE);
                    videoModule.mBtnFlashTogetherOn.setVisibility(View.VISIBLE);
                    videoModule.mBtnFlashLandscapeOn.setVisibility(View.VISIBLE);
                    videoModule.mFlashGap.setVisibility(View.VISIBLE);
                    videoModule.mFlashTogetherGap.setVisibility(View.VISIBLE);
                    videoModule.mFlashLandscapeGap.setVisibility(View.VISIBLE);
                    videoModule.mBtnFlashOff.setVisibility(View.VISIBLE);
                    videoModule.mBtnFlashTogetherOff.setVisibility(View.VISIBLE);
                    videoModule.mBtnFlashLandscapeOff.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_video_flash_on_together:
            case R.id.btn_video_flash_off_together:
                if (videoModule.mFlashToggleMode) {
                    if (!videoModule.mVideoControl.setFlash(view.getId() == R.id.btn_video_flash_on_together)) {
                        videoModule.updateFlashButtonUI();
                    }
                } else {
                    videoModule.mFlashToggleMode = true;
                    videoModule.mBtnFlashOn.setVisibility(View.VISIBLE);
                    videoModule.mBtnFlashTogetherOn.setVisibility(View.VISIBLE);
                    videoModule.mBtnFlashLandscapeOn.setVisibility(View.VISIBLE);
                    videoModule.mFlashGap.setVisibility(View.VISIBLE);
                    videoModule.mFlashTogetherGap.setVisibility(View.VISIBLE);
                    videoModule.mFlashLandscapeGap.setVisibility(View.VISIBLE);
                    videoModule.mBtnFlashOff.setVisibility(View.VISIBLE);
                    videoModule.mBtnFlashTogetherOff.setVisibility(View.VISIBLE);
                    videoModule.mBtnFlashLandscapeOff.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_video_change_camera:
            case R.id.btn_video_change_camera_landscape:
                videoModule.updateFlashButtonUI();
                // Toggles between camera ids 0 and 1. Id 0 becomes 1, and any other id becomes 0,
                // so an id of 2 also maps to 0.
                videoModule.mVideoControl.switchCamera(videoModule.mCameraId != 0 ? 0 : 1);
                break;
            case R.id.btn_video_flash_on:
            case R.id.btn_video_flash_off:
                if (videoModule.mFlashToggleMode) {
                    if (!videoModule.mVideoControl.setFlash(view.getId() == R.id.btn_video_flash_on)) {
                        videoModule.updateFlashButtonUI();
                    }
                } else {
                    videoModule.mFlashToggleMode = true;
                    videoModule.mBtnFlashOn.setVisibility(View.VISIBLE);
                    videoModule.mBtnFlashTogetherOn.setVisibility(View.VISIBLE);
                    videoModule.mBtnFlashLandscapeOn.setVisibility(View.VISIBLE);
                    videoModule.mFlashGap.setVisibility(View.VISIBLE);
                    videoModule.mFlashTogetherGap.setVisibility(View.VISIBLE);
                    videoModule.mFlashLandscapeGap.setVisibility(View.VISIBLE);
                    videoModule.mBtnFlashOff.setVisibility(View.VISIBLE);
                    videoModule.mBtnFlashTogetherOff.setVisibility(View.VISIBLE);
                    videoModule.mBtnFlashLandscapeOff.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    final VideoModule videoModule;

    ControlsClickListener(VideoModule videoModule) {
        this.videoModule = videoModule;
    }
}
