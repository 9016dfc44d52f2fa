/*
 * Builds a list of settings from a PreferenceGroup and shows each one as a "title : entry" row.
 * reloadPreference rebuilds those rows from the preferences, so callers run it after a value
 * changes elsewhere. A tap only reports the preference through onPreferenceClicked; this class
 * changes no values and never calls onSettingChanged.
 */
package com.priralio.pluscamera.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.camera.ListPreference;
import com.priralio.pluscamera.camera.PreferenceGroup;

import java.util.ArrayList;

/**
 * The list of settings, each with its current value. Picking one hands it to the listener,
 * which opens its values.
 */
public class MoreSettingPopup extends AbstractSettingPopup implements AdapterView.OnItemClickListener {
    private Listener mListener;
    /**
     * Holds the preferences in row order, so an adapter position indexes this list directly.
     */
    private final ArrayList<ListPreference> mListItem = new ArrayList<ListPreference>();
    private ArrayAdapter<String> mAdapter;

    public interface Listener {
        public void onSettingChanged(ListPreference pref);

        public void onPreferenceClicked(ListPreference pref);
    }

    public MoreSettingPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSettingChangedListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Shows the settings of the group named in keys that the group holds, in that order.
     */
    public void initialize(PreferenceGroup group, String[] keys) {
        // A null keys array gives an empty list. Keys the group lacks are skipped, so with keys
        // {a, x, b} and no x, the rows are a and b, and a tap on row 1 gives b. mListItem is only
        // added to, so each call appends after the preferences already held.
        if (keys != null) {
            for (String key : keys) {
                ListPreference pref = group.findPreference(key);
                if (pref != null) mListItem.add(pref);
            }
        }
        ((TextView) findViewById(R.id.setting_popup_title)).setText(R.string.camera_setting_title);
        mAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.setting_popup_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        reloadPreference();
    }

    @Override
    public void reloadPreference() {
        // Clearing first and adding every preference keeps the rows in mListItem order with their
        // current entries.
        mAdapter.clear();
        for (ListPreference pref : mListItem) {
            mAdapter.add(pref.getTitle() + " : " + pref.getEntry());
        }
    }

    @Override
    public boolean onCancelDismiss() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // The position maps straight to mListItem because reloadPreference built the rows in that
        // order.
        if (mListener != null) mListener.onPreferenceClicked(mListItem.get(index));
    }
}
