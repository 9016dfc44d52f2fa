/*
 * Handles a two-button dialog's answer: the positive button opens the ID search screen under
 * request code 102, and the other falls back to the default login.
 */
package com.priralio.pluscamera.oneid;

import android.view.View;

import com.priralio.pluscamera.widget.dialog.TwoButtonDialog.TwoButtonClickListener;

class IdSearchClickListener implements TwoButtonClickListener {

	final OneIDDialogFragment activity;

	IdSearchClickListener(OneIDDialogFragment activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0, boolean isOk) {

		if (isOk)
			OneIdManager.startIdSearch(activity.getActivity(), 102);
		else
			activity.reqDefaultLogin();

	}
}
