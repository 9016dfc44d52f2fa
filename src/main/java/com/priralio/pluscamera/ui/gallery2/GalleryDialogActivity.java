/*
 * Base activity that owns the gallery's dialogs. Each show method builds a new dialog, stores it
 * in a field, attaches a click listener that is given this activity, and shows it. The dismiss
 * helpers and onDestroy close a stored dialog only if it is currently showing. Subclasses supply
 * onOptionSelected and onOptionChosen.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.app.Dialog;
import android.net.Uri;
import android.text.TextUtils;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.oneid.OneIDBaseActivity;
import com.priralio.pluscamera.ui.gallery2.detail.DetailItem;
import com.priralio.pluscamera.widget.dialog.ItemListDialog;
import com.priralio.pluscamera.widget.dialog.LoadingDialog;
import com.priralio.pluscamera.widget.dialog.ShareListDialog;
import com.priralio.pluscamera.widget.dialog.TextOneButtonDialog;
import com.priralio.pluscamera.widget.dialog.TwoButtonDialog;

import java.util.ArrayList;

public abstract class GalleryDialogActivity extends OneIDBaseActivity {
	protected TextOneButtonDialog menuDialog;
	protected TwoButtonDialog alertDialog;
	private TwoButtonDialog deleteDialog;
	protected abstract void onOptionSelected(int id, boolean selected);
	protected abstract void onOptionChosen(int index);
	ItemListDialog shareMenuDialog;
	private LoadingDialog loadingDialog2;
	private LoadingDialog progressDialog;
	private TwoButtonDialog messageDialog;

	@Override
	public void onDestroy() {
		// Every stored dialog is dismissed before super.onDestroy, so no dialog window stays
		// attached to a destroyed activity.
		releaseDialog(detailDialog);
		releaseDialog(deleteDialog);
		releaseDialog(shareMenuDialog);
		releaseDialog(loadingDialog2);
		releaseDialog(menuDialog);
		releaseDialog(alertDialog);
		releaseDialog(progressDialog);
		releaseDialog(messageDialog);
		super.onDestroy();
	}

	@Override
	protected void releaseDialog(Dialog dialog) {
		// Null or hidden dialogs are ignored, so calling this repeatedly or on a dialog never
		// built does nothing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	protected void reqHashLogin(String messageText, String messageText2, String okText) {
		// Each call replaces messageDialog. An earlier one still on screen is no longer tracked
		// for dismissal.
		messageDialog = new TwoButtonDialog(GalleryDialogActivity.this);

		// Null or empty texts leave the dialog's own defaults in place.
		if (!TextUtils.isEmpty(messageText)) {
			messageDialog.setMessage1(messageText);
		}

		if (!TextUtils.isEmpty(okText)) {
			messageDialog.setOkText(okText);
		}

		int okTextColor = GalleryDialogActivity.this.getResources().getColor(R.color.bitnpulse_textcolor_pink);
		messageDialog.setOkTextColor(okTextColor);
		messageDialog.setClickListener(new DialogCheckClickListener(this));

		messageDialog.show();
	}

	protected void showDeleteDialog(int type) {

		deleteDialog = new TwoButtonDialog(GalleryDialogActivity.this);
		// type is a string resource id. It becomes the message and is also passed to the click
		// listener.
		deleteDialog.setMessage1(getString(type));
		deleteDialog.setOkText(getString(R.string.str_delete));
		deleteDialog.setClickListener(new DialogActionClickListener(this,  type));
		deleteDialog.show();
	}

	protected void showShareMenu() {
		shareMenuDialog = new ItemListDialog(GalleryDialogActivity.this);
		shareMenuDialog.setTitleText(getString(R.string.str_menu_share));
		// Two share entries with ids 1 (photo) and 2 (video); only the video entry passes true as
		// the last argument.
		shareMenuDialog.addItem(1, R.drawable.share_icon_image_selector, getString(R.string.str_share_photo), false);
		shareMenuDialog.addItem(2, R.drawable.share_icon_video_selector, getString(R.string.str_share_video), true);
		shareMenuDialog.setItemClickListener(new ShareMenuClickListener(this));
		shareMenuDialog.show();
	}

	private ShareListDialog detailDialog;

	/**
	 * 상세 정보 화면
	 */
	protected void showDetailDialog(int requestCode, int resultCode, long date, int posMode, long size, ArrayList<Uri> content, ArrayList<MediaData> data, ArrayList<DetailItem> detailData) {
		detailDialog = new ShareListDialog(GalleryDialogActivity.this, requestCode, resultCode, date, posMode, size, content, data, detailData);
		detailDialog.setItemClickListener(new ShareItemClickListener(this));
		detailDialog.show();
	}

	protected void showLoadingDialog() {
		loadingDialog2 = new LoadingDialog(GalleryDialogActivity.this);
		loadingDialog2.setCancelable(false);
		loadingDialog2.show();
	}

	public void showProgressDialog() {
		progressDialog = new LoadingDialog(GalleryDialogActivity.this);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		releaseDialog(progressDialog);
	}

	protected void dismissLoadingDialog() {
		releaseDialog(loadingDialog2);
	}

	protected void dismissDetailDialog() {
		if (detailDialog != null && detailDialog.isShowing()) {
			detailDialog.dismiss();
		}
	}

	public void showMediaDialog(MediaData currentData, DetailItem detailItem) {
		// Returns for null data, and also while a detail dialog is showing, so two are never
		// stacked.
		if(currentData == null || (detailDialog != null && detailDialog.isShowing())) {
			return;
		}

		// The arguments depend on mediaType: 0 gives 12 and 1, any other value gives 15 and 0. The
		// fourth argument is 1 only for mediaType 1. Size is passed twice.
		detailDialog = new ShareListDialog(GalleryDialogActivity.this, android.R.style.Theme_Translucent_NoTitleBar,
				(currentData.mediaType == 0) ? 12 : 15,
						currentData.mediaType == 0 ? 1 : 0,
								currentData.size,
								currentData.mediaType == 1 ? 1 : 0,
										currentData.size,
										currentData.path,
										detailItem
				);
		detailDialog.setItemClickListener(new ShareItemClickListener(this));
		detailDialog.show();
	}

	/**
	 * The share dialog's results: a share or upload was done, or its login answered.
	 */
	public void onShareCompleted() {
		dismissDetailDialog();
	}

	public void onShareResultReceived() {
		dismissLoadingDialog();
	}

	protected void updateDetailDialog(int pos) {
		// Does nothing if no detail dialog has been built yet.
		if(detailDialog != null) {
			detailDialog.updateLayoutForOrientation(pos);
		}
	}
}
