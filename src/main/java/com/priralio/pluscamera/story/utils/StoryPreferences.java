/*
 * Keeps the movie diary settings and the seen-once help flags in one private SharedPreferences
 * file, reached through a single instance that is created on the first getInstance call. The
 * generic getters and setters take any key; named accessors wrap fixed keys, and the resolution
 * pair reads and writes one width and height key per array slot. Every write goes through apply,
 * so the new value can be read back at once while the disk write finishes in the background.
 */
package com.priralio.pluscamera.story.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

/**
 * Settings of the movie diary and of the one-time help popups, kept in one preference file.
 */
public class StoryPreferences {

    private static final String PREF_NAME = "obrara_story_preferences";
    private static final String KEY_APP_VERSION = "obrara_pref_app_version";
    private static final String KEY_AUDIO_ANALYSIS = "obrara_pref_audio_analysis";
    private static final String KEY_MANUAL_AUDIO = "obrara_pref_manual_audio";
    private static final String KEY_RESOLUTION = "obrara_pref_override_resolution_";

    private static StoryPreferences instance;

    private final SharedPreferences preferences;

    private StoryPreferences(Context context) {
        // The application context is used because the single instance outlives any activity that
        // first asked for it.
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling at the same time cannot create two instances; the
     * context passed on later calls is ignored.
     */
    public static synchronized StoryPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new StoryPreferences(context);
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        // A key that was never written reads as false.
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * True on the first call for the key only; the key is marked as used at once.
     */
    public boolean isFirstTime(String key) {
        // Example: the first call for a key finds false, stores true and returns true; every later
        // call finds true and returns false.
        if (preferences.getBoolean(key, false)) {
            return false;
        }
        putBoolean(key, true);
        return true;
    }

    /**
     * True while the help of the key has not been shown yet; asking marks it as shown.
     */
    public boolean shouldShow(String key) {
        // Each call consumes the flag, so a caller that asks twice will see true only the first
        // time.
        return isFirstTime(key);
    }

    public String getSavedAppVersion() {
        // Null until a version has been saved.
        return preferences.getString(KEY_APP_VERSION, null);
    }

    public void setSavedAppVersion(String version) {
        putString(KEY_APP_VERSION, version);
    }

    public boolean getDefaultAudioAnalysisState() {
        return preferences.getBoolean(KEY_AUDIO_ANALYSIS, false);
    }

    public void setDefaultAudioAnalysisState(boolean enabled) {
        putBoolean(KEY_AUDIO_ANALYSIS, enabled);
    }

    public boolean isAnalysisEnabled() {
        // Reads the same key as getDefaultAudioAnalysisState.
        return getDefaultAudioAnalysisState();
    }

    public boolean isManualAudio() {
        return preferences.getBoolean(KEY_MANUAL_AUDIO, false);
    }

    public void setManualAudio(boolean manual) {
        putBoolean(KEY_MANUAL_AUDIO, manual);
    }

    /**
     * Fills each camera's slot with the stored picture size; a camera with none keeps its value.
     */
    public void loadOverrideResolution(Point[] resolutions) {
        // Keys are built from the slot index, e.g. slot 1 reads the key ending in "1_w" and the
        // one ending in "1_h". A missing key reads as 0, and both sizes must be positive, so a
        // half-stored or zero size leaves the slot as the caller filled it.
        for (int i = 0; i < resolutions.length; i++) {
            int width = preferences.getInt(KEY_RESOLUTION + i + "_w", 0);
            int height = preferences.getInt(KEY_RESOLUTION + i + "_h", 0);
            if (width > 0 && height > 0) {
                resolutions[i] = new Point(width, height);
            }
        }
    }

    public void saveOverrideResolution(Point[] resolutions) {
        SharedPreferences.Editor editor = preferences.edit();
        for (int i = 0; i < resolutions.length; i++) {
            // Null slots are skipped and their earlier keys are not removed, so a previously saved
            // size for that slot is loaded again later.
            if (resolutions[i] != null) {
                editor.putInt(KEY_RESOLUTION + i + "_w", resolutions[i].x);
                editor.putInt(KEY_RESOLUTION + i + "_h", resolutions[i].y);
            }
        }
        // All slots go into one editor and are committed together by a single apply.
        editor.apply();
    }
}
