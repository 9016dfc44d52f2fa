package com.priralio.pluscamera.camera;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.priralio.pluscamera.CommonActivity;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.camera.ui.CommonAlertPopup;
import com.priralio.pluscamera.camera.ui.LayoutChangeNotifier;
import com.priralio.pluscamera.ui.gallery2.GalleryActivity;

/**
 * Base of the camera screen: holds the camera device shared with the modules and checks that
 * storage is left for what they capture.
 */
public abstract class ActivityBase extends CommonActivity implements LayoutChangeNotifier.Listener {
    /**
     * Capture stops below this much free space (50 MB).
     */
    public static final long LOW_STORAGE_THRESHOLD = 50000000;

    /**
     * A movie diary is not made below this much free space (200 MB).
     */
    public static final long LOW_STORAGE_THRESHOLD_MOVIE_DIARY = 200000000;

    public CameraManager.CameraProxy mCameraDevice;
    public boolean mOpenCameraFail;
    public boolean mCameraDisabled;
    public int mNumberOfCameras;
    protected boolean mPaused;

    private long mStorageSpace = Storage.UNAVAILABLE;
    private CommonAlertPopup mStorageHint;

    @Override
    protected void onResume() {
        super.onResume();
        installIntentFilter();
        if (updateStorageHintOnResume()) {
            updateStorageSpaceAndHint();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissStorageHint();
    }

    /**
     * Registers the receivers the camera needs while it is in front.
     */
    protected void installIntentFilter() {
    }

    protected boolean updateStorageHintOnResume() {
        return true;
    }

    protected void onSingleTapUp(View view, int x, int y) {
    }

    public void onPreviewTextureCopied() {
    }

    public void onCaptureTextureCopied() {
    }

    public long getStorageSpace() {
        return mStorageSpace;
    }

    /**
     * Reads the free storage again and, when it is too low to capture, tells the user with the
     * storage popup. Returns true when nothing can be captured.
     */
    public boolean updateStorageSpaceAndHint() {
        mStorageSpace = Storage.getAvailableSpace();
        int message = 0;
        if (mStorageSpace == Storage.UNAVAILABLE) {
            message = R.string.no_storage;
        } else if (mStorageSpace == Storage.PREPARING) {
            message = R.string.preparing_sd;
        } else if (mStorageSpace == Storage.UNKNOWN_SIZE) {
            message = R.string.access_sd_fail;
        } else if (mStorageSpace < LOW_STORAGE_THRESHOLD) {
            message = R.string.spaceIsLow_content;
        }

        if (message != 0) {
            if (mStorageHint == null) {
                mStorageHint = (CommonAlertPopup) LayoutInflater.from(this).inflate(
                        R.layout.camera_commen_alert_popup, null, false);
            }
            if (mStorageHint.getParent() == null) {
                mStorageHint.initialize(0, message, -1);
                showUpdateStoragePopup(mStorageHint, true);
            }
            return true;
        }
        dismissStorageHint();
        return false;
    }

    private void dismissStorageHint() {
        if (mStorageHint != null && mStorageHint.getParent() != null) {
            dismissUpdateStoragePopup(mStorageHint);
        }
    }

    /**
     * True when the storage is too full, or not there, to make a movie diary.
     */
    public static boolean updateStorageSpaceMovieDiary() {
        return Storage.getAvailableSpace() < LOW_STORAGE_THRESHOLD_MOVIE_DIARY;
    }

    public abstract void showUpdateStoragePopup(CommonAlertPopup alert, boolean isCaptureStorage);

    public abstract void dismissUpdateStoragePopup(View alert);

    /**
     * Opens the gallery on what was captured.
     */
    public void startViewImage() {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("intent_key_class_name", getClass().getName());
        startActivityForResult(intent, 0);
    }
}
