package com.priralio.pluscamera.camera;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A setting that takes one of a list of values, each with the entry text shown for it.
 */
public class ListPreference extends CameraPreference {
    private final String mKey;
    private final String mDefaultValue;
    private String mValue;
    private boolean mLoaded = false;

    private CharSequence[] mEntries;
    private CharSequence[] mEntryValues;

    public ListPreference(Context context, String key, String title, String defaultValue,
            CharSequence[] entries, CharSequence[] entryValues) {
        super(context, title);
        mKey = key;
        mDefaultValue = defaultValue;
        mEntries = entries;
        mEntryValues = entryValues;
    }

    public String getKey() {
        return mKey;
    }

    public CharSequence[] getEntries() {
        return mEntries;
    }

    public CharSequence[] getEntryValues() {
        return mEntryValues;
    }

    public String getValue() {
        if (!mLoaded) {
            mValue = getSharedPreferences().getString(mKey, mDefaultValue);
            mLoaded = true;
        }
        return mValue;
    }

    /**
     * Stores the value; a value that is not one of the entry values is refused with
     * IllegalArgumentException.
     */
    public void setValue(String value) {
        if (findIndexOfValue(value) < 0) throw new IllegalArgumentException(value);
        mValue = value;
        mLoaded = true;
        getSharedPreferences().edit().putString(mKey, value).apply();
    }

    public void setValueIndex(int index) {
        setValue(mEntryValues[index].toString());
    }

    public int findIndexOfValue(String value) {
        for (int i = 0, n = mEntryValues.length; i < n; ++i) {
            if (mEntryValues[i].toString().equals(value)) return i;
        }
        return -1;
    }

    /**
     * The entry text of the current value, or null when the stored value is not offered.
     */
    public String getEntry() {
        int index = findIndexOfValue(getValue());
        return index < 0 ? null : mEntries[index].toString();
    }

    /**
     * Keeps only the values that the device supports.
     */
    public void filterUnsupported(List<String> supported) {
        ArrayList<CharSequence> entries = new ArrayList<CharSequence>();
        ArrayList<CharSequence> entryValues = new ArrayList<CharSequence>();
        for (int i = 0, len = mEntryValues.length; i < len; i++) {
            if (supported.indexOf(mEntryValues[i].toString()) >= 0) {
                entries.add(mEntries[i]);
                entryValues.add(mEntryValues[i]);
            }
        }
        mEntries = entries.toArray(new CharSequence[entries.size()]);
        mEntryValues = entryValues.toArray(new CharSequence[entryValues.size()]);
    }
}
