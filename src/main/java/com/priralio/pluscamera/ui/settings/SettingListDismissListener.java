/*
 * Finishes the settings activity whenever the dialog this listener is attached to is dismissed,
 * whichever way the dismissal happens.
 */
package com.priralio.pluscamera.ui.settings;

import android.content.DialogInterface;

class SettingListDismissListener implements DialogInterface.OnDismissListener {

    final SettingListActivity activity;

    SettingListDismissListener(SettingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // 팝업 종료시 Activity 종료
        activity.finish();
    }
}
