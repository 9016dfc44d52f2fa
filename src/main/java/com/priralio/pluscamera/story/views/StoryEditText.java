package com.priralio.pluscamera.story.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Title field of a story. Closing the keyboard with the back key abandons the edit: the listener
 * puts the stored title back.
 */
public class StoryEditText extends EditText {

	public interface OnResetListener {
		void onReset();
	}

	private OnResetListener resetListener;

	public StoryEditText(Context context) {
		super(context);
	}

	public StoryEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StoryEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRestoreTextListener(OnResetListener listener) {
		resetListener = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && resetListener != null) {
			resetListener.onReset();
			clearFocus();
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
