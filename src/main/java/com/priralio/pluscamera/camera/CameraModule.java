package com.priralio.pluscamera.camera;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.priralio.pluscamera.camera.photo.CameraActivity;
import com.priralio.pluscamera.camera.ui.AbstractSettingPopup;

/**
 * One mode of CameraActivity (photo or video). The activity forwards its life cycle, input and
 * shutter to the current module.
 */
public interface CameraModule {

    public void init(CameraActivity activity, View frame);

    public void onPauseBeforeSuper();

    public void onPauseAfterSuper();

    public void onResumeBeforeSuper();

    public void onResumeAfterSuper();

    public void onConfigurationChanged(Configuration config);

    public void onStop();

    public void installIntentFilter();

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public boolean onBackPressed();

    public boolean onKeyDown(int keyCode, KeyEvent event);

    public boolean onKeyUp(int keyCode, KeyEvent event);

    public void onSingleTapUp(View view, int x, int y);

    public boolean dispatchTouchEvent(MotionEvent m);

    public void onPreviewTextureCopied();

    public void onCaptureTextureCopied();

    public void onUserInteraction();

    public boolean updateStorageHintOnResume();

    public void updateCameraAppView();

    public boolean collapseCameraControls();

    /**
     * Takes the device orientation in degrees and returns the module's rotation index.
     */
    public int onOrientationChanged(int orientation);

    /**
     * The shutter: take a picture or start or stop recording.
     */
    public void doWork();

    public void showPopup(AbstractSettingPopup popup, boolean fullScreen);

    public void dismissPopup(boolean topLevelOnly);

    public void showToast(int resId);

    public void startZoomProgress();

    public void updateZoomProgress(int progress);

    public void endZoomProgress();
}
