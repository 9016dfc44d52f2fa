/*
 * Reports a login failure to the activity's listener when any of its error dialogs is dismissed,
 * provided a listener is set.
 */
package com.priralio.pluscamera.oneid;

import android.content.DialogInterface;

class ActivityErrorDismissListener implements DialogInterface.OnDismissListener {
	final OneIDBaseActivity activity;

	ActivityErrorDismissListener(OneIDBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (activity.listener != null) {
			activity.listener.onLoginFail();
		}
	}
};
