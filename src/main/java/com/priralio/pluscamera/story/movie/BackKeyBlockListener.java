/*
 * Keeps the back key from closing whichever dialog this listener is set on.
 */
package com.priralio.pluscamera.story.movie;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyBlockListener implements DialogInterface.OnKeyListener {
	final MovieEditMainActivity activity;

	BackKeyBlockListener(MovieEditMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning true consumes both the down and the up back events, so back never cancels the
		// dialog. Other keys return false and get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return false;
	}
}
