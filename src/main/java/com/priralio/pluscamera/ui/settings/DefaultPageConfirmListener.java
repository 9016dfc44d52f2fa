package com.priralio.pluscamera.ui.settings;

import android.view.View;

import com.priralio.pluscamera.util.PreferenceUtil;

class DefaultPageConfirmListener implements MainPageDialog.DoneListener {

    final SettingListActivity activity;

    DefaultPageConfirmListener(SettingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDone(View v) {

        // -2 means no default page was chosen. Confirming then saves nothing and does not refresh
        // the list.
        if (activity.noSection != -2) {
            PreferenceUtil.setDefaultPage(activity.noSection);
            if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
            }
        }
    }
}
