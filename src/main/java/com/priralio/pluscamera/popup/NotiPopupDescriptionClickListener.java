/*
 * Opens the activity's settings at its musicPagePosition when the description button is tapped.
 */
package com.priralio.pluscamera.popup;

import android.view.View;

class NotiPopupDescriptionClickListener implements View.OnClickListener {

    final NotiPopup popup;

    NotiPopupDescriptionClickListener(NotiPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {

    	popup.activity.openSettings(popup.activity.musicPagePosition);
    }
}
