/*
 * Shows one stored story, with its preview, title, theme and music, and offers actions to save it
 * as a video, remake it, edit it or delete it. The story is found from the launching intent,
 * either by its data URI or by a file name looked up in the story provider. Saving goes through
 * VideoCreationService. Each resume starts the service with this screen's Messenger, and messages
 * sent to that Messenger reach StoryDetailHandler. sendSaveMessage sends the request through
 * serviceMessenger, which must be set at that point and is cleared in onPause.
 */
package com.priralio.pluscamera.story.story;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrara.precondition.Logger;
import com.obrara.multimedia.canvas.Surface;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.camera.widget.LoadingAniView;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.story.database.StoryContract;
import com.priralio.pluscamera.story.database.StoryDatabase;
import com.priralio.pluscamera.story.movie.MovieEditMainActivity;
import com.priralio.pluscamera.story.service.VideoCreationService;
import com.priralio.pluscamera.story.views.StoryPreviewLayout;
import com.priralio.pluscamera.story.views.TextTwoButtonDialog;
import com.priralio.pluscamera.util.PreferenceUtil;

public class StoryContentDetailActivity extends KiwiBaseActivity {

	// Preview Layout
	private StoryPreviewLayout previewLayout;

	// Json String
	private String jsonString;

	// Titles
	private TextView titleView, themeView, musicView;

	// Messenger
	Messenger serviceMessenger;
	private Messenger messenger;
	private final Handler handler = new StoryDetailHandler(this);

	Uri storyUri;
	StoryDatabase storyDatabase;

	Context context;

	private LoadingDialog progressDialog = null;

	SeekBar seekBar = null;
	Button downloadButton;
	private Button animationButton = null;
	private AnimationDrawable animationDrawable = null;

	// Loading
	private FrameLayout loadingLayout = null;
	private LoadingAniView loadingAniView = null;


	private Surface previewResolution = null; // 설정 - 미리보기 해상도

	// Dialog
	TextTwoButtonDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.obrara_story_story_content_detail);

		this.messenger = new Messenger(this.handler);

		this.context = this;

		this.storyDatabase = StoryDatabase.getInstance(context.getApplicationContext());

		// storyUri is resolved here, before onResume calls loadDetails, which finishes the screen
		// if storyUri is still null.
		handleIntent(this.getIntent());
		bindViews();
	}

	private void handleIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			// An action other than the one checked below leaves storyUri null; only an intent with
			// no action uses its data URI.
			if (action != null) {
				if (action.equals("com.priralio.story.STORY.STORY")) {
					String filePath = intent.getStringExtra("filePath");
					if (filePath != null) {
						storyUri = findStoryUri(filePath);
					}

				}
			} else {
				storyUri = intent.getData();
			}
		}
	}

	/**
	 * Scans every row and compares findingPath with the part of _data after the last '/'; for
	 * example, /a/b/clip.json gives clip.json. The first match returns CONTENT_URI with its _id
	 * appended. No match, an empty table or a null cursor returns null. A findingPath that
	 * contains '/' can never match.
	 */
	private Uri findStoryUri(String findingPath) {
		Cursor cursor = context.getContentResolver().query(
				StoryContract.ItemEntry.CONTENT_URI, new String[] {
						"_id",
						"_data" }, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() == 0) {
				cursor.close();
			} else {
				int index = -1;
				while (cursor.moveToNext()) {
					String fullPath = cursor.getString(cursor
							.getColumnIndexOrThrow("_data"));
					String shortName = fullPath.substring(
							fullPath.lastIndexOf("/") + 1, fullPath.length());
					if (findingPath.equals(shortName)) {
						index = cursor
								.getInt(cursor
										.getColumnIndexOrThrow("_id"));
						break;
					}
				}

				cursor.close();

				Uri uri = null;
				if (index != -1) {
					uri = ContentUris
							.withAppendedId(
									StoryContract.ItemEntry.CONTENT_URI,
									index);
				}

				return uri;
			}
		}

		return null;
	}


	private void bindViews() {
		previewLayout = (StoryPreviewLayout) this.findViewById(R.id.obrara_story_content_detail_preview_layout);
		titleView = (TextView) this.findViewById(R.id.obrara_story_detail_under_value1);
		themeView = (TextView) this.findViewById(R.id.obrara_story_detail_under_value2);
		musicView = (TextView) this.findViewById(R.id.obrara_story_detail_under_value3);

		loadingLayout = (FrameLayout) findViewById(R.id.obrara_story_automake_loading_progress_layout);
		loadingAniView = (LoadingAniView) findViewById(R.id.obrara_story_automake_loading_progress);
		downloadButton = (Button) this.findViewById(R.id.obrara_story_detail_download);
	}

	/**
	 * Reloads everything from storyUri on each resume and after a remake. The preview is restarted
	 * before the JSON is loaded. If loading fails, finish() is called, but the remaining steps of
	 * this call still run. With no storyUri there is nothing to load, and the screen finishes.
	 */
	private void loadDetails() {
		if (storyUri == null) {
			finish();
			return;
		}
		String[] projectionText = { "json_string_title", "json_string", "bg_music", "is_internal", "theme" };
		Cursor cursor = context.getContentResolver().query(storyUri, projectionText, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				jsonString = cursor.getString(cursor.getColumnIndexOrThrow("json_string"));
				previewLayout.restart();
				try {
					previewLayout.loadPreview(jsonString);
				} catch(Exception e) {
					finish();
				}

				String source = storyDatabase.getSource(storyUri);
				Logger.debug(source);
				// is_internal is stored as an integer, and only 1 counts as internal.
				boolean isInternal = cursor.getInt(cursor.getColumnIndexOrThrow("is_internal")) == 1;
				previewLayout.loadPreviewSource(source, isInternal);

				titleView.setText(cursor.getString(cursor.getColumnIndexOrThrow("json_string_title")));
				themeView.setText(cursor.getString(cursor.getColumnIndexOrThrow("theme")));
				musicView.setText(cursor.getString(cursor.getColumnIndexOrThrow("bg_music")));
			}

			cursor.close();
		}
	}

	/**
	 * Sends message 100 to the service with a file name made from the current time in
	 * milliseconds, the chosen resolution, and storyUri as text. Both storyUri and
	 * serviceMessenger must be non-null here. A RemoteException from Messenger.send is only
	 * printed.
	 */
	private void sendSaveMessage(final Surface prevResolution) {
		String videoFileName = Long.toString(System.currentTimeMillis());
		Message msg = new Message();
		msg.what = 100;
		Bundle extras = new Bundle(2);
		extras.putString("com.obrara.story.extras.VideoFileName", videoFileName);
		extras.putSerializable("com.obrara.story.extras.Resolution", prevResolution);
		extras.putString("com.obrara.story.extras.jsonUri", storyUri.toString());
		msg.setData(extras);
		try {
			this.serviceMessenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces any open saving dialog with a new one. The new dialog is dimmed and cancelable, and
	 * holds the progress seekBar and a button whose background frame animation runs while it is
	 * shown. Key presses go to StoryDetailKeyListener.
	 */
	final void showSavingProgress() {
		dismissSavingProgress();
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View dlgView = inflater.inflate(R.layout.obrara_story_preview_saving_progressbar, null);
		this.seekBar = (SeekBar) dlgView.findViewById(R.id.seekbar);
		this.animationButton = (Button) dlgView.findViewById(R.id.animation);
		this.animationButton.setBackgroundResource(R.drawable.obrara_story_preview_loading_animation);
		this.animationDrawable = (AnimationDrawable) this.animationButton.getBackground();


		this.animationDrawable.start();

		this.progressDialog = new LoadingDialog(this, android.R.style.Theme_Translucent_NoTitleBar);


		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		this.progressDialog.addContentView(dlgView, params);
		this.progressDialog.setCancelable(true);
		this.progressDialog.setOnKeyListener(new  StoryDetailKeyListener(this));
		this.progressDialog.show();
	}

	/**
	 * Does nothing when no dialog is open, so it can run both before showing and again in
	 * onDestroy. The frame animation is stopped and released only if it is still running.
	 */
	final void dismissSavingProgress() {

		if(this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}

		if (this.animationDrawable != null) {
			if(this.animationDrawable.isRunning()) {
				this.animationDrawable.stop();
				this.animationDrawable = null;
			}
		}

	}

	private void startLoading() {
		if (loadingAniView != null) {
			loadingAniView.startAni();
			loadingAniView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Also hides loadingLayout, while startLoading shows only the animated view.
	 */
	private void stopLoading() {
		if (loadingAniView != null) {
			loadingAniView.stopAni();
			loadingAniView.setVisibility(View.GONE);
		}
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
		}
	}

	private void showDeleteDialog() {
		// The previous alertDialog is passed to dismissDialog before the field is replaced, so the
		// field tracks only the newest delete dialog.
		dismissDialog(this.alertDialog);
		this.alertDialog = new TextTwoButtonDialog(this);
		this.alertDialog.setMessage1Text(getString(R.string.obrara_story_story_detail_alert_dialog));
		this.alertDialog.setOkText(getString(android.R.string.ok));

		int blueColor = getResources().getColor(R.color.color_pink);
		this.alertDialog.setOkTextColor(blueColor);

		this.alertDialog.setListener(new StoryDetailConfirmListener(this));
		this.alertDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The service is started on every resume, each time with this screen's Messenger in its
		// extras.
		Intent intent = new Intent(this, VideoCreationService.class);
		intent.putExtra("com.obrara.story.extras.Messenger", this.messenger);
		startService(intent);

		loadDetails();
	}

	@Override
	protected void onPause() {
		super.onPause();

		previewLayout.pause();

		// serviceMessenger is dropped while paused; since sendSaveMessage uses it, it has to be
		// set again after resuming.
		this.serviceMessenger = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		dismissSavingProgress();
		stopLoading();
	}

	public void onBackButtonClick(View v) {
		finish();
	}

	public void onSaveButtonClick(View v) {
		// Preference value 4 maps to FHD, 5 to HD and 6 to NHD. Any other value leaves
		// previewResolution as an earlier click set it.
		int prevRes = PreferenceUtil.getInt(5);
		switch(prevRes) {
		case 4:
			this.previewResolution = Surface.FHD;
			break;
		case 5:
			this.previewResolution = Surface.HD;
			break;
		case 6:
			this.previewResolution = Surface.NHD;
			break;
		}

		Logger.debug("mPreviewResolution = " + this.previewResolution);
		// StoryDetailRunner runs before the request is sent; when called on the UI thread,
		// runOnUiThread runs it at once.
		runOnUiThread(new StoryDetailRunner(this));
		Logger.info("onSaveButtonClick(), prevResolution = " + this.previewResolution.toString());
		sendSaveMessage(this.previewResolution);

	}

	public void onDeleteButtonClick(View v) {
		showDeleteDialog();
	}

	public void onAutoRemakeButtonClick(View v) {
		startLoading();
		// The remake uses the theme now shown in themeView, which loadDetails filled from the
		// theme column. All four steps run on the UI thread within this click.
		storyDatabase.remakeStory(storyUri, this.themeView.getText().toString());
		loadDetails();
		stopLoading();
	}

	public void onEditButtonClick(View v) {
		Intent intent = new Intent(this, MovieEditMainActivity.class);
		// The editor receives the same story URI as its data.
		intent.setData(storyUri);
		startActivity(intent);
	}

	private class LoadingDialog extends Dialog {
		public LoadingDialog(Context context, int theme) {
			super(context, theme);

			WindowManager.LayoutParams lpWindow = this.getWindow().getAttributes();
			// dimAmount 0.8 together with FLAG_DIM_BEHIND darkens what lies behind the dialog by
			// 80 percent.
			lpWindow.dimAmount = 0.8f;
			this.getWindow().setAttributes(lpWindow);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
	}
}
