/*
 * Transparent, title-less activity whose only job is to show a dialog with the gallery permission
 * layout and one positive button handled by PermissionDialogClickListener. The dialog ignores back
 * presses and outside touches, so only that button can act on it. onDestroy dismisses it.
 */
package com.priralio.pluscamera.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.priralio.pluscamera.R;

public class GalleryPermissionAlertDialogActivity extends Activity implements View.OnClickListener {
	private Context context;
	private AlertDialog dialog;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature is requested before any content exists, and the transparent
		// background leaves only the dialog visible.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// The window's context is kept for building the themed dialog.
		this.context = this.getWindow().getContext();
		this.inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);

		showPermissionDialog();
	}

	@Override
	public void onClick(View view) {
	}

	private void showPermissionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

		builder.setView(inflater.inflate(R.layout.obrara_share_gallery_permission_alert_dialog, null)).setCancelable(false)
				.setPositiveButton(R.string.gallery_permission_alert_dialog_button, new PermissionDialogClickListener(this));
		this.dialog = builder.create();
		this.dialog.setCanceledOnTouchOutside(false);
		this.dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismisses a dialog that is still showing so its window does not outlive the activity.
		if (this.dialog != null) {
			this.dialog.dismiss();
			this.dialog = null;
		}
	}
}
