/*
 * Handles the link button by sending an action event built from two string resources, then calling
 * onLinkClicked on the popup's listener when one is set.
 */
package com.priralio.pluscamera.popup;

import android.view.View;

import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;

class MainEventPopupLinkClickListener  implements View.OnClickListener {

	final MainEventPopup popup;

	MainEventPopupLinkClickListener(MainEventPopup popup) {

		this.popup = popup;
	}

	@Override
	public void onClick(View v) {

		AppMain.sendActionEvent(popup.context, popup.context.getString(R.string.events_code_sticker_popup), popup.context.getString(R.string.events_code_sticker_popup_go), null);

		if(popup.listener != null){
			popup.listener.onLinkClicked();
		}

	}

}
