/*
 * Preview screen where the user reviews the chosen media and edits a caption before it is posted
 * to the page named by a string resource. onCreate reads the upload type, media path and
 * notification id, prefills the caption, and hides the dialog frame and title until a delayed
 * runnable starts the preview. The upload button passes everything to FacebookFeedMainActivity and
 * closes. Login is also delegated to that activity. Its result sets a tag on the dialog frame that
 * onResume checks before showing the dialog.
 */
package com.priralio.pluscamera.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.CommonActivity;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.gallery2.detail.DetailItem;
import com.priralio.pluscamera.ui.gallery2.imageloader.ImageLoaderForDetail;
import com.priralio.pluscamera.util.ToastUtil;

public class FacebookUploadPreviewMainActivity extends CommonActivity {
	public final static String UPLOAD_TYPE = "upload_type";
	public final static String UPLOAD_TYPE_IMAGE = "upload_type_image";
	public final static String UPLOAD_TYPE_VIDEO = "upload_type_video";
	public final static String UPLOAD_MEDIA_PATH = "upload_media_path";
	public final static String UPLOAD_NOTIFICATION_ID = "upload_notification_id";
	/**
	 * Request codes matched in onActivityResult. Only the login code is started for a result here.
	 */
	public final static int ON_FacebookFeedMainActivity_RESULT = 123;
	public final static int ON_FacebookFeedMainActivity_Login_RESULT = 124;

	String uploadType = "";
	String mediaPath = "";
	EditText messageEdit = null;
	RelativeLayout dialogFrame = null;
	/**
	 * Replaced in onCreate by a slash plus the page id string resource.
	 */
	private String pageIdPath = "/123451234512345";
	/**
	 * Used when the caller gives no UPLOAD_NOTIFICATION_ID. It is forwarded to the feed activity
	 * as its notification id.
	 */
	private int notificationId = 12345;
	FrameLayout container = null;
	LinearLayout titleLayout = null;
	boolean isUploading = false;
	DetailItem detailData;
	ImageLoaderForDetail adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook_upload_preview_main);

		TextView desc = (TextView) findViewById(R.id.desc);

		uploadType = this.getIntent().getStringExtra(UPLOAD_TYPE);
		mediaPath = this.getIntent().getStringExtra(UPLOAD_MEDIA_PATH);

		messageEdit = (EditText) findViewById(R.id.edit_textv_msg);
		String defaultMessage = this.getString(R.string.txt_default_facebook_upload1) + this.getString(R.string.txt_default_facebook_upload2);
		messageEdit.setText(defaultMessage);
		// Puts the cursor at the start of the prefilled caption.
		messageEdit.setSelection(0);

		pageIdPath = "/" + this.getString(R.string.pluscamera_page_id);
		notificationId = this.getIntent().getIntExtra(FacebookUploadPreviewMainActivity.UPLOAD_NOTIFICATION_ID, 12345);

		dialogFrame = (RelativeLayout) findViewById(R.id.rlo_dialog_frame);
		// Both views start hidden. A non-empty tag on dialogFrame later makes onResume post
		// PreviewShowRunnable.
		dialogFrame.setVisibility(View.INVISIBLE);
		titleLayout = (LinearLayout) findViewById(R.id.layout_title);
		titleLayout.setVisibility(View.INVISIBLE);
		Log.i("Facebook", "current task id(" + getTaskId() + ")");
		container = (FrameLayout) findViewById(R.id.container);
		adapter = new ImageLoaderForDetail(this);
		

		// Optional extra. The title is set only when it is present.
		detailData = (DetailItem) this.getIntent().getSerializableExtra("detail_data");
		if (detailData != null) {
			Log.i("facebook", detailData.toString());
			TextView textTitle = (TextView) findViewById(R.id.text_title);
			textTitle.setText(detailData.title);
		}
		// Starts the preview 200 ms after creation.
		new Handler().postDelayed(new PreviewStartRunnable(this), 200);
	}

	public void onUploadButtonClicked(View view) {
		Intent intent = new Intent(this, FacebookFeedMainActivity.class);
		AppMain.sendPendingScreenEvent(this);

		// Any type other than UPLOAD_TYPE_IMAGE, including an empty one, is sent as a video
		// upload.
		if (uploadType.compareTo(UPLOAD_TYPE_IMAGE) == 0) {
			intent.putExtra(FacebookFeedMainActivity.FB_REQ_TYPE, FacebookFeedMainActivity.FB_REQ_UPLOAD_PHOTO_ON_PAGE);
		} else {
			intent.putExtra(FacebookFeedMainActivity.FB_REQ_TYPE, FacebookFeedMainActivity.FB_REQ_UPLOAD_VIDEO_ON_PAGE);
		}
		intent.putExtra(FacebookFeedMainActivity.FB_REQ_EXTRA_PATH, mediaPath);
		// The trimmed caption travels as the post message.
		intent.putExtra(FacebookFeedMainActivity.FB_REQ_EXTRA_MESSAGE, messageEdit.getText().toString().trim());
		intent.putExtra(FacebookFeedMainActivity.FB_REQ_EXTRA_PAGE_ID, pageIdPath);
		intent.putExtra(FacebookFeedMainActivity.FB_REQ_EXTRA_NOTIFICATION_ID, notificationId);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		// Started without a result code and finished at once, so the upload outcome is shown by
		// the feed activity's toast and notification.
		startActivity(intent);
		finish();
	}

	public void startFacebookLogin() {
		Intent intent = new Intent(this, FacebookFeedMainActivity.class);
		intent.putExtra(FacebookFeedMainActivity.FB_REQ_TYPE, FacebookFeedMainActivity.FB_REQ_LOG_IN);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		// The outcome comes back with ON_FacebookFeedMainActivity_Login_RESULT and a "result"
		// extra.
		startActivityForResult(intent, ON_FacebookFeedMainActivity_Login_RESULT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String visible = (String) dialogFrame.getTag();
		// A non-empty tag means a login succeeded, so the dialog is shown again 200 ms after
		// resuming.
		if (!TextUtils.isEmpty(visible)) {
			new Handler().postDelayed(new PreviewShowRunnable(this), 200);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ON_FacebookFeedMainActivity_RESULT:
			if (resultCode == Activity.RESULT_OK && data != null) {
				String result = data.getStringExtra("result");
				// A toast appears only for a non-empty result other than "success". The screen
				// finishes in every case.
				if (!TextUtils.isEmpty(result) && result.compareTo("success") != 0) {
					ToastUtil.showLongToast(this, this.getString(R.string.post_fail) + "(" + result + ")");
				}
			}

			this.finish();
			break;
		case ON_FacebookFeedMainActivity_Login_RESULT:
			// A non-OK code, missing data, an empty result or any text other than "success" ends
			// the screen. "success" only tags the frame for the next onResume.
			if (resultCode == Activity.RESULT_OK && data != null) {
				String result = data.getStringExtra("result");
				if (!TextUtils.isEmpty(result)) {
					// 로그인 처리 결과를 체크. 성공이면 dialog visible
					if (result.compareTo("success") == 0) {
						dialogFrame.setTag("visible");
					} else {
						ToastUtil.showLongToast(this, this.getString(R.string.cancelled) + "(" + result + ")");
						finish();
					}
				} else
					finish();
			} else {
				finish();
			}
			break;

		}
	}

	@Override
	protected void onDestroy() {
		// The image loader is shut down before the activity is torn down.
		adapter.shutdown();
		super.onDestroy();
	}

	public void onBackBtnClicked(View v) {
		// Pending events are cleared on every call, but the screen finishes only when a view is
		// passed.
		AppMain.clearPendingEvent();
		if (v != null) {
			finish();
		}
	}

}
