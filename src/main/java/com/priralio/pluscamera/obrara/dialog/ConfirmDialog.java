/*
 * Shows a title and a message with cancel and confirm buttons, and reports which button was
 * pressed. Both buttons use the dialog's own onClick, which tells them apart by comparing the
 * clicked view with confirmButton and passes that answer to the one listener. The text setters
 * only change what is shown.
 */
package com.priralio.pluscamera.obrara.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.priralio.pluscamera.R;

/**
 * 제목, 메시지와 취소/확인 버튼이 있는 Dialog
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

	/** 취소/확인 버튼에 대한 Listener. result is true for the confirm button. */
	public interface ConfirmDialogListener {
		public void onClick(View v, boolean result);
	}

	private ConfirmDialogListener listener;
	private TextView titleText;
	private TextView messageText;
	private Button cancelButton;
	private Button confirmButton;

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);

		// The title feature is removed before setContentView, as Android requires window features
		// to be requested before content is added. The transparent window background leaves only
		// the layout's own drawing visible.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.obrara_dialog_confirm);

		titleText = (TextView) findViewById(R.id.obrara_confirm_dialog_title);
		messageText = (TextView) findViewById(R.id.obrara_confirm_dialog_message);
		cancelButton = (Button) findViewById(R.id.obrara_confirm_dialog_cancel);
		confirmButton = (Button) findViewById(R.id.obrara_confirm_dialog_confirm);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	public void setTitle(CharSequence title) {
		titleText.setText(title);
	}

	public void setMessage(CharSequence message) {
		messageText.setText(message);
	}

	public void setCancelText(CharSequence text) {
		cancelButton.setText(text);
	}

	public void setConfirmText(CharSequence text) {
		confirmButton.setText(text);
	}

	public void setConfirmListener(ConfirmDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Same as setConfirmListener; a later call to either one replaces the listener.
	 */
	public void setListener(ConfirmDialogListener listener) {
		setConfirmListener(listener);
	}

	/**
	 * Without a listener either button just closes the dialog.
	 */
	@Override
	public void onClick(View v) {
		// With a listener set, this method does not dismiss the dialog, so the listener decides
		// whether it closes.
		if (listener != null) {
			listener.onClick(v, v == confirmButton);
		} else {
			dismiss();
		}
	}
}
