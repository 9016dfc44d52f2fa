package com.priralio.pluscamera.camera;

import android.content.Context;

/**
 * A camera setting shown in the settings popups. Its value lives in the ComboPreferences of the
 * context it was made for.
 */
public abstract class CameraPreference {
    private final String mTitle;
    private final Context mContext;

    public interface OnPreferenceChangedListener {
        public void onSharedPreferenceChanged();

        public void onRestorePreferencesClicked();

        public void onOverriddenPreferencesClicked();

        public void onCameraPickerClicked(int cameraId);
    }

    public CameraPreference(Context context, String title) {
        mContext = context;
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public ComboPreferences getSharedPreferences() {
        return ComboPreferences.get(mContext);
    }
}
