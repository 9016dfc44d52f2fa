/*
 * Splits camera settings between the app's default shared preferences and a per-camera file chosen
 * with setLocalId. Reads and writes are routed by key. The camera id, the first-use hint flag and
 * the shutter mute flag always go to the global file. Every other key goes to the local file, or
 * to the global one while no local file is chosen. Each instance registers itself in a weak map
 * under its context, and CameraPreference looks it up there through get.
 */
package com.priralio.pluscamera.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;
import java.util.WeakHashMap;

/**
 * The camera settings: a few keys shared by every camera (the global preferences) and the rest
 * kept per camera id (the local preferences, chosen with setLocalId).
 */
public class ComboPreferences {
    private final SharedPreferences mPrefGlobal;
    private SharedPreferences mPrefLocal;
    /**
     * With weak keys, an entry disappears once its context is no longer referenced elsewhere. The
     * synchronized blocks guard the map, since WeakHashMap is not thread-safe on its own.
     */
    private static final WeakHashMap<Context, ComboPreferences> sMap =
            new WeakHashMap<Context, ComboPreferences>();

    public ComboPreferences(Context context) {
        mPrefGlobal = PreferenceManager.getDefaultSharedPreferences(context);
        synchronized (sMap) {
            // A second instance for the same context replaces the first one in the map.
            sMap.put(context, this);
        }
    }

    /**
     * The preferences last created for this context, or null.
     */
    public static ComboPreferences get(Context context) {
        synchronized (sMap) {
            return sMap.get(context);
        }
    }

    public void setLocalId(Context context, int cameraId) {
        // Example: camera id 1 uses the file named with the package name followed by
        // "_preferences_1".
        String prefName = context.getPackageName() + "_preferences_" + cameraId;
        mPrefLocal = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public SharedPreferences getGlobal() {
        return mPrefGlobal;
    }

    public SharedPreferences getLocal() {
        return mPrefLocal;
    }

    private static boolean isGlobal(String key) {
        return key.equals(CameraSettings.KEY_CAMERA_ID)
                || key.equals(CameraSettings.KEY_CAMERA_FIRST_USE_HINT_SHOWN)
                || key.equals(CameraSettings.KEY_SHUTTER_MUTE);
    }

    private SharedPreferences prefFor(String key) {
        // Without a local file every key falls back to the global preferences.
        return (isGlobal(key) || mPrefLocal == null) ? mPrefGlobal : mPrefLocal;
    }

    public String getString(String key, String defValue) {
        return prefFor(key).getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefFor(key).getBoolean(key, defValue);
    }

    /**
     * Each key is written to the global or the local preferences, as getString reads it.
     */
    public SharedPreferences.Editor edit() {
        return new MyEditor();
    }

    private class MyEditor implements SharedPreferences.Editor {
        private final SharedPreferences.Editor mEditorGlobal = mPrefGlobal.edit();
        /**
         * Fixed when the editor is made. With no local file both fields hold the same global
         * editor, so local keys land in the global file, matching what prefFor reads. A later
         * setLocalId does not affect an editor that already exists.
         */
        private final SharedPreferences.Editor mEditorLocal =
                mPrefLocal == null ? mEditorGlobal : mPrefLocal.edit();

        private SharedPreferences.Editor editorFor(String key) {
            // Uses the same key test as prefFor, so a value is written where getString will look
            // for it.
            return isGlobal(key) ? mEditorGlobal : mEditorLocal;
        }

        @Override
        public SharedPreferences.Editor putString(String key, String value) {
            editorFor(key).putString(key, value);
            return this;
        }

        @Override
        public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
            editorFor(key).putStringSet(key, values);
            return this;
        }

        @Override
        public SharedPreferences.Editor putInt(String key, int value) {
            editorFor(key).putInt(key, value);
            return this;
        }

        @Override
        public SharedPreferences.Editor putLong(String key, long value) {
            editorFor(key).putLong(key, value);
            return this;
        }

        @Override
        public SharedPreferences.Editor putFloat(String key, float value) {
            editorFor(key).putFloat(key, value);
            return this;
        }

        @Override
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            editorFor(key).putBoolean(key, value);
            return this;
        }

        @Override
        public SharedPreferences.Editor remove(String key) {
            editorFor(key).remove(key);
            return this;
        }

        @Override
        public SharedPreferences.Editor clear() {
            mEditorGlobal.clear();
            mEditorLocal.clear();
            return this;
        }

        @Override
        public boolean commit() {
            // The global commit runs first and the local one always runs too. The result is true
            // only when both succeed.
            boolean result = mEditorGlobal.commit();
            return mEditorLocal.commit() && result;
        }

        @Override
        public void apply() {
            mEditorGlobal.apply();
            mEditorLocal.apply();
        }
    }
}
