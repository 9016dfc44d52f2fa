/*
 * Opens the activity's settings at its themePagePosition when the setting button is tapped.
 */
package com.priralio.pluscamera.popup;

import android.view.View;

class NotiPopupSettingClickListener implements View.OnClickListener {

    final NotiPopup popup;

    NotiPopupSettingClickListener(NotiPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {

    	popup.activity.openSettings(popup.activity.themePagePosition);
    }
}
