/*
 * Fragment counterpart of the activity's error listener: dismissing the fragment's error dialog
 * reports onLoginFail, but only when a listener has been set.
 */
package com.priralio.pluscamera.oneid;

import android.content.DialogInterface;

class FragmentErrorDismissListener implements DialogInterface.OnDismissListener {
	
	final OneIDDialogFragment fragment;
	
	FragmentErrorDismissListener(OneIDDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (fragment.mOneIDListener != null) {
			fragment.mOneIDListener.onLoginFail();
		}
	}
};
