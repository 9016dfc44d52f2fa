/*
 * Touch listener that dismisses the soft keyboard whenever the view it is attached to is touched.
 */
package com.priralio.pluscamera.story.movie;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardTouchListener implements View.OnTouchListener
{
	final MovieEditMainActivity activity;

	HideKeyboardTouchListener(MovieEditMainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.previewLayout.getWindowToken(), 0);
		// Returning false leaves the touch unconsumed, so the view still gets its normal click and
		// scroll handling.
		return false;
	}
}
