/*
 * Lists the entries of one ListPreference as single-choice rows and checks the stored value.
 * initialize must run after inflation, because it looks up the title and list views. Each tap
 * writes the tapped index into the preference before the listener is told.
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

/**
 * The values of one setting, with the current one checked. Picking a value stores it and tells
 * the listener.
 */
public class ListPrefSettingPopup extends AbstractSettingPopup implements AdapterView.OnItemClickListener {
    private ListPreference mPreference;
    private Listener mListener;
    private ListView mSettingList;

    public interface Listener {
        public void onListPrefChanged(ListPreference pref);
    }

    public ListPrefSettingPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * reloadPreference and onItemClick use the preference and list set here, so this must be
     * called before either.
     */
    public void initialize(ListPreference preference) {
        mPreference = preference;
        TextView title = (TextView) findViewById(R.id.setting_popup_title);
        title.setText(preference.getTitle());
        mSettingList = (ListView) findViewById(R.id.setting_popup_list);
        // Row positions follow the entries array, so a list position is the preference's value
        // index that setValueIndex expects.
        mSettingList.setAdapter(new ArrayAdapter<CharSequence>(getContext(),
                android.R.layout.simple_list_item_single_choice, preference.getEntries()));
        mSettingList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mSettingList.setOnItemClickListener(this);
        reloadPreference();
    }

    public void setSettingChangedListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void reloadPreference() {
        // findIndexOfValue gives -1 when the stored value matches no entry; the check marks are
        // then left as they were.
        int index = mPreference.findIndexOfValue(mPreference.getValue());
        if (index != -1) {
            mSettingList.setItemChecked(index, true);
        }
    }

    @Override
    public boolean onCancelDismiss() {
        // Returning false lets the back key close the popup, and through isOutsideTouchable a tap
        // outside closes it too.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // The value is stored before the listener runs, so the listener reads the new value.
        mPreference.setValueIndex(index);
        if (mListener != null) mListener.onListPrefChanged(mPreference);
    }
}
