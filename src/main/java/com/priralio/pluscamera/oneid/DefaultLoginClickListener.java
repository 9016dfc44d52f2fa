/*
 * Starts the host fragment's default login when the positive button of a two-button dialog is
 * pressed; the other button does nothing.
 */
package com.priralio.pluscamera.oneid;

import android.view.View;

import com.priralio.pluscamera.widget.dialog.TwoButtonDialog.TwoButtonClickListener;

class DefaultLoginClickListener implements TwoButtonClickListener {

	final OneIDDialogFragment activity;

	DefaultLoginClickListener(OneIDDialogFragment activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v, boolean isOk) {

		if (isOk)
			activity.reqDefaultLogin();

	}

}
