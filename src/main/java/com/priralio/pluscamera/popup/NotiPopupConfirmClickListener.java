/*
 * Opens the activity's settings at its helpPagePosition when the confirm button is tapped.
 */
package com.priralio.pluscamera.popup;

import android.view.View;

class NotiPopupConfirmClickListener implements View.OnClickListener {

    final NotiPopup popup;

    NotiPopupConfirmClickListener(NotiPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {

    	popup.activity.openSettings(popup.activity.helpPagePosition);
    }
}
