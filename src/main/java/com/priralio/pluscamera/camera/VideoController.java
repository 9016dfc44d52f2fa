/*
 * Runs the popups for the video mode's settings. It builds each popup by inflating a layout,
 * passes it to the VideoModule to show or dismiss, and reports preference changes to the
 * registered listener. A popup status tracks three cases: no popup, a first-level popup, or a
 * second-level list popup opened from the more-settings popup. initialize must run with a
 * PreferenceGroup before the methods that look up preferences in it. Setting changes end in
 * onSettingChanged, while camera picks go to onCameraPickerClicked.
 */
package com.priralio.pluscamera.camera;

import android.content.Context;
import android.hardware.Camera.Parameters;
import android.view.LayoutInflater;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.camera.photo.CameraActivity;
import com.priralio.pluscamera.camera.ui.AbstractSettingPopup;
import com.priralio.pluscamera.camera.ui.CommonAlertPopup;
import com.priralio.pluscamera.camera.ui.CommonAlertPopup.OnCommonAlertPopupListener;
import com.priralio.pluscamera.camera.ui.ListPrefSettingPopup;
import com.priralio.pluscamera.camera.ui.MoreSettingPopup;
import com.priralio.pluscamera.camera.widget.LoadingProgressPopup;
import com.priralio.pluscamera.camera.widget.LodingCirclePopup;
import com.priralio.pluscamera.util.LogUtil;

public class VideoController implements ListPrefSettingPopup.Listener, MoreSettingPopup.Listener {
    private static String TAG = "CAM_videocontrol";

    /**
     * Values for mPopupStatus; POPUP_SECOND_LEVEL means a list popup was opened from the
     * more-settings popup, and closing it returns to the first level.
     */
    private static final int POPUP_NONE = 0;
    private static final int POPUP_FIRST_LEVEL = 1;
    private static final int POPUP_SECOND_LEVEL = 2;

    private CameraActivity mActivity;
    /**
     * The popup last handed to the module, or null; the alert popups are built only while this is
     * null.
     */
    AbstractSettingPopup mPopup;
    private PreferenceGroup mPreferenceGroup;
    /**
     * Keys given to the more-settings popup in initializePopup.
     */
    private String[] mOtherKeys;
    private int mPopupStatus;
    VideoModule mModule;
    /**
     * May be null; every call through it is guarded by a null check.
     */
    CameraPreference.OnPreferenceChangedListener mListener;

    public VideoController(CameraActivity context, VideoModule module) {
        mActivity = context;
        mModule = module;
    }

    /**
     * Resets the popup state, so any earlier popup reference is dropped along with the level it
     * was at.
     */
    public void initialize(PreferenceGroup group) {
        mPreferenceGroup = group;
        mPopup = null;
        mPopupStatus = POPUP_NONE;
    }

    protected void setCameraId(int cameraId) {
        ListPreference pref = mPreferenceGroup
                .findPreference("pref_camera_id_key");
        // Stores the id as its decimal string, e.g. camera 1 becomes "1", the form that
        // showChangeCameraPopup later reads back with Integer.parseInt.
        pref.setValue("" + cameraId);
    }

    @Override
    public void onListPrefChanged(ListPreference pref) {
        LogUtil.verbose(TAG, "onListPrefChanged()");
        // Closes the open popup before the change is reported, so the listener runs with the list
        // already gone.
        if (mPopup != null) {
            mModule.dismissPopup(true);
        }
        onSettingChanged(pref);
    }

    /**
     * Builds the more-settings popup with this as its listener, so a row click comes back to
     * onPreferenceClicked; it is not shown here, and callers decide when to show it.
     */
    protected void initializePopup() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        MoreSettingPopup popup = (MoreSettingPopup) inflater.inflate(
                R.layout.more_setting_popup, null, false);
        popup.setSettingChangedListener(this);
        popup.initialize(mPreferenceGroup, mOtherKeys);
        mPopup = popup;
    }

    public void setListener(CameraPreference.OnPreferenceChangedListener listener) {
        mListener = listener;
    }

    /**
     * When topPopupOnly is false, the rebuilt first-level popup is kept in mPopup but not shown.
     * In the else branch mPopup is cleared but mPopupStatus keeps its value.
     */
    public void popupDismissed(boolean topPopupOnly) {
        // When the second-level popup is dismissed, go back to the first-level popup.
        if (mPopupStatus == POPUP_SECOND_LEVEL) {
            initializePopup();
            mPopupStatus = POPUP_FIRST_LEVEL;
            if (topPopupOnly) {
                mModule.showPopup(mPopup, true);
            }
        } else {
            mPopup = null;
        }
    }

    @Override
    public void onPreferenceClicked(ListPreference pref) {
        // A click opens a list only from the first level; in any other state it is ignored.
        if (mPopupStatus == POPUP_FIRST_LEVEL) {
            LogUtil.verbose(TAG, "onPreferenceClicked()");
            initializeListPrefSettingPopup(pref);
            mModule.showPopup(mPopup, true);
            mPopupStatus = POPUP_SECOND_LEVEL;
        }
    }

    private void initializeListPrefSettingPopup(ListPreference pref) {
        initializeListPrefSettingPopup(pref, this);
    }

    /**
     * Dismisses whatever the module shows before replacing mPopup, so the old view is gone when
     * the caller shows the new one.
     */
    private void initializeListPrefSettingPopup(ListPreference pref, ListPrefSettingPopup.Listener listener) {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ListPrefSettingPopup popup = (ListPrefSettingPopup) inflater.inflate(
                R.layout.list_pref_setting_popup, null, false);
        popup.initialize(pref);
        popup.setSettingChangedListener(listener);
        mModule.dismissPopup(true);
        mPopup = popup;
    }

    public void showQualityPopup() {
        showSettingPopup("pref_video_quality_key");
    }

    public void showFlashPopup() {
        showSettingPopup("pref_camera_video_flashmode_key");
    }

    /**
     * An unknown key does nothing. The status becomes first level, so a later dismissal clears
     * mPopup instead of rebuilding the more-settings popup.
     */
    public void showSettingPopup(String key) {
        ListPreference pref = mPreferenceGroup.findPreference(key);
        if (pref != null) {
            initializeListPrefSettingPopup(pref);
            mModule.showPopup(mPopup, true);
            mPopupStatus = POPUP_FIRST_LEVEL;
        }
    }

    public void showChangeCameraPopup() {
        ListPreference pref = mPreferenceGroup.findPreference("pref_camera_id_key");
        if (pref != null) {
            // Its own listener sends the chosen camera to onCameraPickerClicked instead of
            // onSettingChanged, parsing the id from the preference value, e.g. "0" gives camera 0.
            ListPrefSettingPopup.Listener listener = new ListPrefSettingPopup.Listener() {
                @Override
                public void onListPrefChanged(ListPreference pref) {
                    if (mPopup != null) {
                        mModule.dismissPopup(true);
                    }
                    if (pref != null && mListener != null) {
                        mListener.onCameraPickerClicked(Integer.parseInt(pref.getValue()));
                    }
                }
            };
            initializeListPrefSettingPopup(pref, listener);
            mModule.showPopup(mPopup, true);
            mPopupStatus = POPUP_FIRST_LEVEL;
        }
    }

    /**
     * Sets the value of a setting the camera can not use otherwise, so the popups show it.
     */
    public void overrideSettings(String key, String value) {
        // Works before initialize. A value that is not one of the preference's values, e.g. a mode
        // this camera does not list, is ignored and the current value stays.
        ListPreference pref = mPreferenceGroup == null ? null : mPreferenceGroup.findPreference(key);
        if (pref != null && pref.findIndexOfValue(value) >= 0) {
            pref.setValue(value);
        }
    }

    /**
     * Reports a camera choice directly, without opening a popup.
     */
    public void switchCamera(int id) {
        if (mListener != null) {
            mListener.onCameraPickerClicked(id);
        }
    }

    public void toggleFlash() {
        ListPreference pref = mPreferenceGroup.findPreference("pref_camera_video_flashmode_key");
        if (pref != null) {
            // Only "off" turns into torch; every other value, including any other flash mode,
            // turns into "off".
            if (Parameters.FLASH_MODE_OFF.equals(pref.getValue())) {
                pref.setValue(Parameters.FLASH_MODE_TORCH);
            } else {
                pref.setValue(Parameters.FLASH_MODE_OFF);
            }
            onSettingChanged(pref);
        }
    }

    public boolean setFlash(boolean on) {
        boolean ret = false;
        ListPreference pref = mPreferenceGroup.findPreference("pref_camera_video_flashmode_key");
        if (pref != null) {
            // Acts only when the wanted state differs from whether the value is torch. Example: on
            // is true and the value is "off", so false differs from true, torch is set, the change
            // is reported and true is returned; with the value already "torch" nothing changes and
            // false is returned.
            if (on != Parameters.FLASH_MODE_TORCH.equals(pref.getValue())) {
                if (on) {
                    pref.setValue(Parameters.FLASH_MODE_TORCH);
                } else {
                    pref.setValue(Parameters.FLASH_MODE_OFF);
                }
                onSettingChanged(pref);
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public void onSettingChanged(ListPreference pref) {
        // The listener is not given the changed preference, only told that something changed.
        if (mListener != null) {
            mListener.onSharedPreferenceChanged();
        }
    }

    public void showLoadingCirclePopup() {
        // Skips the rebuild when a LodingCirclePopup is already current, so repeated calls do not
        // stack popups.
        if (mPopup == null || !(mPopup instanceof LodingCirclePopup)) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LodingCirclePopup popup = (LodingCirclePopup) inflater.inflate(
                    R.layout.camera_loading_circle_popup, null, false);
            popup.initialize();
            mModule.dismissPopup(true);
            mPopup = popup;
            mModule.showPopup(mPopup, true);
            mPopupStatus = POPUP_FIRST_LEVEL;
        }
    }

    public void showLoadingProgressPopup() {
        // As above, a second call while the progress popup is current changes nothing.
        if (mPopup == null || !(mPopup instanceof LoadingProgressPopup)) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LoadingProgressPopup popup = (LoadingProgressPopup) inflater.inflate(
                    R.layout.camera_loading_progress_popup, null, false);
            mModule.dismissPopup(true);
            mPopup = popup;
            mModule.showPopup(mPopup, true);
            mPopupStatus = POPUP_FIRST_LEVEL;
        }
    }

    public void showCommonAlertPopup(String title, String content, String confirmText, OnCommonAlertPopupListener listener) {
        // An alert is shown only when no popup is current; otherwise the request is dropped.
        // Without a listener, confirming just closes the alert.
        if (mPopup == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            CommonAlertPopup popup = (CommonAlertPopup) inflater.inflate(
                    R.layout.camera_commen_alert_popup, null, false);
            popup.initialize(title, content, confirmText);
            if(listener == null) {
                listener = new OnCommonAlertPopupListener() {
                    @Override
                    public void onClickConfirm() {
                        if (mModule != null) {
                            mModule.dismissPopup(true);
                        }
                    }
                };
            }
            popup.setListener(listener);
            mModule.dismissPopup(true);
            mPopup = popup;
            mModule.showPopup(mPopup, true);
            mPopupStatus = POPUP_FIRST_LEVEL;
        }
    }

    /**
     * Same as the String version, but the texts are given as resource ids.
     */
    public void showCommonAlertPopup(int title, int content, int confirmText, OnCommonAlertPopupListener listener) {
        if (mPopup == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            CommonAlertPopup popup = (CommonAlertPopup) inflater.inflate(
                    R.layout.camera_commen_alert_popup, null, false);
            popup.initialize(title, content, confirmText);
            if(listener == null) {
                listener = new OnCommonAlertPopupListener() {
                    @Override
                    public void onClickConfirm() {
                        if (mModule != null) {
                            mModule.dismissPopup(true);
                        }
                    }
                };
            }
            popup.setListener(listener);
            mModule.dismissPopup(true);
            mPopup = popup;
            mModule.showPopup(mPopup, true);
            mPopupStatus = POPUP_FIRST_LEVEL;
        }
    }
}
