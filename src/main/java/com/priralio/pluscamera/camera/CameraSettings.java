/*
 * Builds the list settings shown in the camera's popups and trims each one to what the opened
 * camera offers. getPreferenceGroup reads every ListPreference element of an XML resource into a
 * PreferenceGroup. When camera parameters are present, it then filters the camera id, video
 * quality, flash and white balance lists and drops any list left with one choice or none. Static
 * helpers read the camera id and exposure from ComboPreferences. They also upgrade stored global
 * and per-camera settings when the stored version number differs from the current one.
 */
package com.priralio.pluscamera.camera;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.media.CamcorderProfile;
import android.util.AttributeSet;
import android.util.Xml;

import com.priralio.pluscamera.util.LogUtil;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the camera settings from a preferences XML and keeps only the values the opened camera
 * supports.
 */
public class CameraSettings {
    private static final String TAG = "CameraSettings";

    /**
     * Version keys stored next to the settings. The upgrade methods compare them with
     * CURRENT_VERSION and CURRENT_LOCAL_VERSION.
     */
    public static final String KEY_VERSION = "pref_version_key";
    public static final String KEY_LOCAL_VERSION = "pref_local_version_key";
    public static final String KEY_CAMERA_ID = "pref_camera_id_key";
    public static final String KEY_VIDEO_QUALITY = "pref_video_quality_key";
    public static final String KEY_PHOTO_FLASH_MODE = "pref_camera_photo_flashmode_key";
    public static final String KEY_VIDEO_FLASH_MODE = "pref_camera_video_flashmode_key";
    public static final String KEY_WHITE_BALANCE = "pref_camera_whitebalance_key";
    public static final String KEY_EXPOSURE = "pref_camera_exposure_key";
    public static final String KEY_FOCUS_MODE = "pref_camera_focusmode_key";
    public static final String KEY_CAMERA_FIRST_USE_HINT_SHOWN = "pref_camera_first_use_hint_shown_key";
    public static final String KEY_SHUTTER_MUTE = "pref_camera_shutter_mute_key";

    /**
     * Stored as a string, like every list value, and parsed back by readExposure.
     */
    public static final String EXPOSURE_DEFAULT_VALUE = "0";

    public static final int CURRENT_VERSION = 1;
    public static final int CURRENT_LOCAL_VERSION = 1;

    // Sorted by resource id, as obtainStyledAttributes needs them.
    private static final int[] PREFERENCE_ATTRS = {
            android.R.attr.entries, android.R.attr.title, android.R.attr.key,
            android.R.attr.defaultValue, android.R.attr.entryValues};

    private final Activity mContext;
    private final Parameters mParameters;
    private final CameraInfo[] mCameraInfo;
    private final int mCameraId;

    public CameraSettings(Activity activity, Parameters parameters,
                          int cameraId, CameraInfo[] cameraInfo) {
        mContext = activity;
        mParameters = parameters;
        mCameraId = cameraId;
        mCameraInfo = cameraInfo;
    }

    /**
     * With null parameters nothing is filtered and every setting of the XML is returned as read.
     */
    public PreferenceGroup getPreferenceGroup(int preferenceRes) {
        PreferenceGroup group = inflate(preferenceRes);
        if (mParameters != null) initPreference(group);
        return group;
    }

    /**
     * Each ListPreference element of the XML becomes one setting, with its android:key,
     * android:title, android:defaultValue, android:entries and android:entryValues.
     */
    private PreferenceGroup inflate(int preferenceRes) {
        PreferenceGroup group = new PreferenceGroup();
        XmlResourceParser parser = mContext.getResources().getXml(preferenceRes);
        try {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            // Walks every parse event to the end of the document. Only start tags named
            // ListPreference produce a setting, so all other elements are skipped.
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG || !"ListPreference".equals(parser.getName())) {
                    continue;
                }
                TypedArray a = mContext.obtainStyledAttributes(attrs, PREFERENCE_ATTRS);
                // The indexes follow PREFERENCE_ATTRS: 2 is key, 1 is title, 3 is defaultValue, 0
                // is entries and 4 is entryValues.
                group.addChild(new ListPreference(mContext, a.getString(2), a.getString(1),
                        a.getString(3), a.getTextArray(0), a.getTextArray(4)));
                // Returns the TypedArray before the next element is read.
                a.recycle();
            }
        } catch (Exception e) {
            // Parse errors and resource errors both surface as IllegalStateException with the
            // cause attached. The finally block closes the parser either way.
            throw new IllegalStateException("Bad preferences XML", e);
        } finally {
            parser.close();
        }
        return group;
    }

    private void initPreference(PreferenceGroup group) {
        // Runs from the last index down, so removing entry i does not shift the entries still to
        // visit. For example, with four settings, removing index 2 leaves 0 and 1 where they were.
        for (int i = group.size() - 1; i >= 0; i--) {
            ListPreference pref = group.get(i);
            String key = pref.getKey();
            if (KEY_CAMERA_ID.equals(key)) {
                pref.filterUnsupported(getSupportedCameraIds());
            } else if (KEY_VIDEO_QUALITY.equals(key)) {
                pref.filterUnsupported(getSupportedVideoQuality());
            } else if (KEY_PHOTO_FLASH_MODE.equals(key) || KEY_VIDEO_FLASH_MODE.equals(key)) {
                // Photo flash and video flash share the device's list of supported flash modes.
                filterUnsupported(pref, mParameters.getSupportedFlashModes());
            } else if (KEY_WHITE_BALANCE.equals(key)) {
                filterUnsupported(pref, mParameters.getSupportedWhiteBalance());
            }
            // A setting with nothing to choose from is not shown.
            if (pref.getEntryValues().length <= 1) {
                group.removePreference(i);
            }
        }
    }

    private static void filterUnsupported(ListPreference pref, List<String> supported) {
        // A null list from the camera is replaced by an empty one, so filterUnsupported always
        // receives a list.
        pref.filterUnsupported(supported == null ? new ArrayList<String>() : supported);
    }

    private List<String> getSupportedCameraIds() {
        ArrayList<String> ids = new ArrayList<String>();
        for (int i = 0; i < mCameraInfo.length; i++) {
            // Adds one id per CameraInfo entry, as decimal strings: two cameras give "0" and "1".
            ids.add(Integer.toString(i));
        }
        return ids;
    }

    private List<String> getSupportedVideoQuality() {
        ArrayList<String> supported = new ArrayList<String>();
        int[] qualities = {CamcorderProfile.QUALITY_1080P, CamcorderProfile.QUALITY_720P,
                CamcorderProfile.QUALITY_480P, CamcorderProfile.QUALITY_HIGH,
                CamcorderProfile.QUALITY_LOW};
        for (int quality : qualities) {
            // Keeps each quality the camera has a CamcorderProfile for, as the constant's decimal
            // string, in the order of the array.
            if (CamcorderProfile.hasProfile(mCameraId, quality)) {
                supported.add(Integer.toString(quality));
            }
        }
        return supported;
    }

    public static int readPreferredCameraId(ComboPreferences pref) {
        // A stored value that is not a number makes parseInt throw NumberFormatException.
        return Integer.parseInt(pref.getString(KEY_CAMERA_ID, "0"));
    }

    public static int readExposure(ComboPreferences preferences) {
        String exposure = preferences.getString(KEY_EXPOSURE, EXPOSURE_DEFAULT_VALUE);
        try {
            // Anything unparseable, such as "1.5", is logged and read as 0.
            return Integer.parseInt(exposure);
        } catch (Exception ex) {
            LogUtil.error(TAG, "Invalid exposure: " + exposure);
        }
        return 0;
    }

    /**
     * Settings stored by another version keep only a camera id that this device has.
     */
    public static void upgradeGlobalPreferences(SharedPreferences pref) {
        int version = pref.getInt(KEY_VERSION, 0);
        if (version == CURRENT_VERSION) return;

        SharedPreferences.Editor editor = pref.edit();
        int cameraId;
        // An unparseable id becomes -1, so the range check below resets it.
        try {
            cameraId = Integer.parseInt(pref.getString(KEY_CAMERA_ID, "0"));
        } catch (NumberFormatException e) {
            cameraId = -1;
        }
        // Example: a stored "2" on a device with two cameras is out of range and is replaced by
        // "0". An in-range id is left as it is.
        if (cameraId < 0 || cameraId >= CameraHolder.instance().getNumberOfCameras()) {
            editor.putString(KEY_CAMERA_ID, "0");
        }
        editor.putInt(KEY_VERSION, CURRENT_VERSION);
        // apply writes to disk in the background, but readers of these preferences see the values
        // at once.
        editor.apply();
    }

    /**
     * Per-camera settings stored by another version are dropped.
     */
    public static void upgradeLocalPreferences(SharedPreferences pref) {
        int version = pref.getInt(KEY_LOCAL_VERSION, 0);
        if (version == CURRENT_LOCAL_VERSION) return;

        SharedPreferences.Editor editor = pref.edit();
        // Drops every per-camera value and writes back only the version key.
        editor.clear();
        editor.putInt(KEY_LOCAL_VERSION, CURRENT_LOCAL_VERSION);
        editor.apply();
    }
}
