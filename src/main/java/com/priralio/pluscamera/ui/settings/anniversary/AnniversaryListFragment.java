/*
 * Shows the stored anniversaries in a list with a count header and handles deletion from that
 * list. onCreateView queries all rows, fills the header and creates the adapter with this fragment
 * as its delete listener. onResume reloads on every return except the first, because onCreateView
 * has just loaded the data. After a delete the fragment queries again, and when no rows remain it
 * replaces itself with AnniversaryEmptyFragment in the container. onDestroy clears the activity's
 * listShown flag and drops its references.
 */
package com.priralio.pluscamera.ui.settings.anniversary;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.ToastUtil;
import com.priralio.pluscamera.util.ViewBackgroundUtils;

public class AnniversaryListFragment extends Fragment implements AnniversaryListAdapter.OnDeleteListener {

    private AnniversaryDatabase dbHelper = null;
    private AnniversaryListAdapter adapter = null;
    private ListView listView = null;
    private TextView infoText = null;
    private Cursor cursor = null;
    private RelativeLayout rootLayout = null;
    /**
     * Set so that the first onResume skips the reload; that onResume directly follows the query in
     * onCreateView.
     */
    private boolean IsFirstLaunched = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("mIsFirstLaunched = " + IsFirstLaunched);
        if (!IsFirstLaunched) {
            reloadData();
        } else {
            IsFirstLaunched = false;
        }
    }

    /**
     * Expects at least one row, because queryAll returns null for an empty table and getCount is
     * then called on the result. changeCursor closes the cursor the adapter held before.
     */
    private void reloadData() {
        dbHelper = AnniversaryDatabase.getInstance(getActivity());
        cursor = dbHelper.queryAll();
        dbHelper.close();
        adapter.changeCursor(cursor);
        infoText.setText(getHeaderText(cursor.getCount()));
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("mIsFirstLaunched = " + IsFirstLaunched);
        View view = inflater.inflate(R.layout.obrara_story_setting_anniversary_list, container, false);

        rootLayout = (RelativeLayout) view.findViewById(R.id.bg_activity);

        listView = (ListView) view.findViewById(R.id.setting_anniversary_list_view);
        infoText = (TextView) view.findViewById(R.id.setting_anniversary_info_text);

        // As in reloadData, this assumes the table is not empty when the view is created.
        dbHelper = AnniversaryDatabase.getInstance(getActivity());
        cursor = dbHelper.queryAll();

        infoText.setText(getHeaderText(cursor.getCount()));

        dbHelper.close();
        // With autoRequery off, the adapter does not refresh on its own; the fragment swaps
        // cursors itself in reloadData and onDelete.
        adapter = new AnniversaryListAdapter(getActivity(), cursor, false);
        adapter.setDeleteListener(this);
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SettingAnniversaryActivity.listShown = false;
        releaseResources();
    }

    /**
     * The adapter holds the same cursor as the field. The cursor is closed here only if it is
     * still open.
     */
    private void releaseResources() {
        dbHelper = null;
        adapter = null;
        listView = null;
        infoText = null;
        rootLayout = null;

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
    }

    private String getHeaderText(int count) {
        return String.format(getResources().getString(R.string.setting_anniversary_list_header_format, count));
    }

    /**
     * Deletes the row, shows a toast, then queries again. A null cursor means the table is now
     * empty, so the adapter drops its cursor and the empty fragment replaces this one. Otherwise
     * the header shows the remaining count: deleting one of 3 rows shows 2.
     */
    @Override
    public void onDelete(int id) {
        dbHelper = AnniversaryDatabase.getInstance(getActivity());
        dbHelper.deleteData(id);

        ToastUtil.showToast(getActivity(), R.string.setting_anniversary_delete_message);
        cursor = dbHelper.queryAll();

        if (cursor == null) {
            adapter.changeCursor(null);
            Fragment fragment = new AnniversaryEmptyFragment();
            FragmentManager fragmentmanager = getFragmentManager();
            FragmentTransaction fragmenttransaction = fragmentmanager.beginTransaction();

            fragmenttransaction.replace(R.id.anniverwary_frame_container, fragment);
            fragmenttransaction.commit();
        } else {
            dbHelper.close();
            // This is the number of rows left after the delete, not the number deleted.
            int deleteCount = cursor.getCount();
            infoText.setText(getHeaderText(deleteCount));

            adapter.changeCursor(cursor);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs before onDestroy, so rootLayout is still set here. The background drawable is detached
     * when the view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootLayout != null) {
            ViewBackgroundUtils.setBackgroundDrawable(rootLayout, null);
        }
    }
}
