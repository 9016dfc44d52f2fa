package com.priralio.pluscamera.camera;

import java.util.ArrayList;

/**
 * The settings read from one preferences XML, in their order there.
 */
public class PreferenceGroup {
    private final ArrayList<ListPreference> list = new ArrayList<ListPreference>();

    public void addChild(ListPreference child) {
        list.add(child);
    }

    public void removePreference(int index) {
        list.remove(index);
    }

    public ListPreference get(int index) {
        return list.get(index);
    }

    public int size() {
        return list.size();
    }

    /**
     * The setting with this key, or null.
     */
    public ListPreference findPreference(String key) {
        for (ListPreference pref : list) {
            if (pref.getKey().equals(key)) {
                return pref;
            }
        }
        return null;
    }
}
