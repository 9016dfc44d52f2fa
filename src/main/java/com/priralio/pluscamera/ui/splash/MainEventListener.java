/*
 * Reacts to the main event popup on IndexActivity. The link first hides the popup when the
 * start-screen mode is 1, then opens NoticeListWebViewActivity. Confirm moves to the start screen
 * for any other mode and only hides the popup for mode 1.
 */
package com.priralio.pluscamera.ui.splash;

import android.content.Intent;
import android.view.View;

import com.priralio.pluscamera.popup.MainEventPopup;
import com.priralio.pluscamera.ui.settings.noticelist.NoticeListWebViewActivity;
import com.priralio.pluscamera.util.PreferenceUtil;

class MainEventListener implements MainEventPopup.OnEventPopupListener {
    final IndexActivity activity;
    MainEventListener(IndexActivity activity) { this.activity = activity; }

    @Override
    public void onLinkClicked() {
        if (PreferenceUtil.getStartScreenMode(1) == 1) {
            activity.mainEventPopup.setVisibility(View.INVISIBLE);
        }
        Intent intent = new Intent(activity, NoticeListWebViewActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onConfirmClicked() {
        int closeValue = PreferenceUtil.getStartScreenMode(1);
        // The mode value itself is passed on, so moveToStartScreen decides which screen each non-1
        // mode opens.
        if (closeValue != 1) {
            activity.moveToStartScreen(closeValue);
        } else {
            activity.mainEventPopup.setVisibility(View.INVISIBLE);
        }
    }
}
