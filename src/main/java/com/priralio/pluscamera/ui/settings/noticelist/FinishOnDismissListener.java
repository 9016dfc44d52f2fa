/*
 * Ends the given notice list activity whenever the dialog this listener is attached to is
 * dismissed, so closing that dialog leaves the screen.
 */
package com.priralio.pluscamera.ui.settings.noticelist;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
	
	final NoticeListActivity activity;
	
	FinishOnDismissListener (NoticeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}

}
