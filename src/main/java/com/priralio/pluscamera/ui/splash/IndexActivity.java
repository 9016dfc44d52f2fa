/*
 * Runs the app's home screen. On first launch it opens a coach guide and finishes; otherwise it
 * builds a menu of camera, gallery, movie diary and settings buttons and may jump straight to a
 * stored start screen. onCreate sets the startup order: the 4 a.m. analysis request, preferences,
 * layout, views, then the event popup. The popup's visibility decides whether moveToStartScreen
 * and the delayed startupRunnable run at once or wait for mainEventListener's confirm. The handler
 * carries delayed messages for the back-press exit window and the hidden debug button. A version
 * check compares the installed version with the server's and may open an update dialog.
 */
package com.priralio.pluscamera.ui.splash;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.DebugSettingActivity;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.request.impl.VersionCheckRequest;
import com.priralio.pluscamera.a.response.VersionResponse;
import com.priralio.pluscamera.camera.ActivityBase;
import com.priralio.pluscamera.camera.photo.CameraActivity;
import com.priralio.pluscamera.oneid.OneIDBaseActivity;
import com.priralio.pluscamera.oneid.OneIdPreferences;
import com.priralio.pluscamera.popup.MainEventPopup;
import com.priralio.pluscamera.service.RequestManager;
import com.priralio.pluscamera.story.movie.MovieEditMainActivity;
import com.priralio.pluscamera.story.service.UplusStoryAnalysisService;
import com.priralio.pluscamera.story.service.VideoCreationService;
import com.priralio.pluscamera.story.story.StoryActivity;
import com.priralio.pluscamera.story.theme.ThemeManager;
import com.priralio.pluscamera.story.utils.StoryPreferences;
import com.priralio.pluscamera.ui.coachguide.CoachGuideActivity;
import com.priralio.pluscamera.ui.coachguide.CoachGuideUnsupportMovieDiaryActivity;
import com.priralio.pluscamera.ui.gallery2.GalleryActivity;
import com.priralio.pluscamera.ui.gallery2.GalleryFilterPresets;
import com.priralio.pluscamera.ui.settings.SettingListActivity;
import com.priralio.pluscamera.util.DeviceUtils;
import com.priralio.pluscamera.util.DisplayUtils;
import com.priralio.pluscamera.util.LogUtil;
import com.priralio.pluscamera.util.NetworkUtils;
import com.priralio.pluscamera.util.PreferenceUtil;
import com.priralio.pluscamera.util.VersionUtils;
import com.priralio.pluscamera.widget.dialog.TextOneButtonDialog;
import com.priralio.pluscamera.widget.dialog.TwoButtonDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class IndexActivity extends OneIDBaseActivity implements MediaPlayer.OnPreparedListener, View.OnClickListener {

	/**
	 * Key in StoryPreferences that updateMovieDiaryBadge reads; while it is false and there is no
	 * badge count, the "new" image is shown instead of a number.
	 */
	public static final String KEY_ENTER_MOVIE_EDIT = "IsEnterMovieEdit";

	/**
	 * Request code that onActivityResult matches; a cancelled result with this code retries
	 * moveToStartScreen.
	 */
	private static int activityRequestCode = 30;
	
	/**
	 * Holds the installed app version from checkRecentAppVersion, not the server's;
	 * handleVersionResponse compares the server version against it.
	 */
	private String latestVersion;
	private SplashImageFlipper bgFlipper;
	private boolean firstRunPending = true;
	private LinearLayout cameraButton;
	private LinearLayout movieDiaryButton;
	private LinearLayout galleryButton;
	private ImageButton settingButton;
	private Button hiddenButton;
	private ImageView movieDiaryNewImage;
	private View movieDiaryBadgeLayout;
	private TextView movieDiaryBadgeCount;
	/**
	 * Looked up in showMainEventPopup, so it is null until onCreate has called that method.
	 */
	MainEventPopup mainEventPopup;
	TextOneButtonDialog majorUpdateDialog;
	TwoButtonDialog minorUpdateDialog;

	boolean startupCheckPending;
	boolean debugKeyArmed;
	
	private boolean userEventBlocked = false;
	private boolean userEventBlockedInit = true;

	/**
	 * Shared by the back-press window (message 1), the debug arming timer (message 2) and the
	 * startup message 3 sent from onCreate.
	 */
	Handler handler = new IndexHandler(this);
	/**
	 * Posted with a 1000 ms delay either from onCreate or from mainEventListener, depending on
	 * whether the event popup is showing.
	 */
	Runnable startupRunnable = new ServiceWaitRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The 4 a.m. analysis request is made on every launch of a supported device, even when the
		// coach guide path below finishes this activity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !DeviceUtils.isMovieDiaryUnsupported()) {
			scheduleFourAmAnalysis(this.getApplicationContext());
		}
		// Until the coach guide has been shown, the guide replaces this screen: the
		// supported-device check picks the full guide or the variant without the movie diary, and
		// finish() skips all setup below, including setContentView.
		if(!PreferenceUtil.isCoachGuideShown()) {
			Intent intent;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !DeviceUtils.isMovieDiaryUnsupported()) {
				intent = new Intent(this, CoachGuideActivity.class);
			} else {
				intent	= new Intent(this, CoachGuideUnsupportMovieDiaryActivity.class);
			}
			startActivity(intent);
			finish();
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !DeviceUtils.isMovieDiaryUnsupported()) {
				initAppServices();
			}
			// The startup message goes out before the content view exists, so IndexHandler must
			// not rely on the views from initViews when it handles it at once.
			handler.sendEmptyMessage(3);
			PreferenceUtil.setUpdateMode(0);
			String lastLoginMode = OneIdPreferences.getLoginType(this);
			// Only a stored login type equal to "0" clears the OneID preferences; an empty or
			// other value keeps them.
			if (!TextUtils.isEmpty(lastLoginMode) && lastLoginMode.equals("0")) {
				OneIdPreferences.clear(this);
			}

			// initStartScreen must run before getStartScreen reads the value; both calls pass 1.
			PreferenceUtil.initStartScreen(1);
			ThemeManager.init(getApplicationContext());
			int startScreen = PreferenceUtil.getStartScreen(1);
			setContentView(R.layout.index_layout);

			// The order matters: initViews needs the inflated layout, and showMainEventPopup must
			// run before mainEventPopup's visibility is read just below.
			GalleryFilterPresets.initAll();
			initViews();
			showMainEventPopup();

			// With the popup hidden, or with start screen 1, navigation and the startup step
			// happen now. Otherwise they wait until the popup is confirmed, so the start screen
			// cannot cover the popup.
			if (mainEventPopup.getVisibility() != View.VISIBLE || startScreen == 1) {
				moveToStartScreen(startScreen);
				handler.postDelayed(startupRunnable, 1000);
			}
		}
	}

	/**
	 * Works out the next 4:00:00.000 local time and sends it to the analysis service. At 05:30
	 * today's 4:00 is already past, so a day is added and tomorrow 4:00 is sent. At 03:10 today's
	 * 4:00 is used. Exactly 4:00:00.000 counts as past because compareTo returns 0.
	 */
	private void scheduleFourAmAnalysis(Context context) {
		Calendar now = Calendar.getInstance();
		Calendar fourAmAlarm = (Calendar) now.clone();
		fourAmAlarm.setTimeInMillis(System.currentTimeMillis());
		fourAmAlarm.set(Calendar.HOUR_OF_DAY, 4);
		fourAmAlarm.set(Calendar.MINUTE, 0);
		fourAmAlarm.set(Calendar.SECOND, 0);
		fourAmAlarm.set(Calendar.MILLISECOND, 0);
		if (fourAmAlarm.compareTo(now) <= 0) {
			fourAmAlarm.add(Calendar.DAY_OF_MONTH, 1);
		}
		Intent alarmIntent = new Intent(context, UplusStoryAnalysisService.class);
		alarmIntent.setAction("service_start_action");
		alarmIntent.putExtra("service_time", fourAmAlarm.getTimeInMillis());
		alarmIntent.putExtra("service_type", "service_four_am");
		context.startService(alarmIntent);
	}

	private void initAppServices() {
		((AppMain)getApplication()).updateBadgeCount();
	}

	private void initViews() {
		int sdkVersion = Build.VERSION.SDK_INT;
		bgFlipper = new SplashImageFlipper(this, (ViewFlipper) findViewById(R.id.index_bg_image));

		cameraButton = (LinearLayout) findViewById(R.id.index_camera);
		galleryButton = (LinearLayout) findViewById(R.id.index_gallery);
		movieDiaryButton = (LinearLayout) findViewById(R.id.index_moviediary);
		// On unsupported devices the button stays in the layout but is disabled. A zero-to-zero
		// alpha animation with fillAfter keeps it fully transparent, and on mdpi screens its
		// height is set to 0 so it takes no vertical space.
		if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN || DeviceUtils.isMovieDiaryUnsupported()) {
			movieDiaryButton.setEnabled(false);

			AlphaAnimation alphaAni = new AlphaAnimation(0, 0);
			alphaAni.setDuration(0);
			alphaAni.setFillAfter(true);
			movieDiaryButton.startAnimation(alphaAni);

			if(DisplayUtils.isMdpiDensity()) {
				ViewGroup.LayoutParams params = movieDiaryButton.getLayoutParams();
				if(params != null)
					params.height = 0;
			}
		}
		settingButton = (ImageButton) findViewById(R.id.index_setting);
		hiddenButton = (Button) findViewById(R.id.index_hidden);
		hiddenButton.setSoundEffectsEnabled(false);

		cameraButton.setOnClickListener(this);
		galleryButton.setOnClickListener(this);
		movieDiaryButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		hiddenButton.setOnClickListener(this);

		// Screen scaling runs only on mdpi densities and only after every button field has been
		// assigned, because scaleLayoutForScreen reads their layout params.
		if (DisplayUtils.isMdpiDensity()) {
			scaleLayoutForScreen();
		}

		userEventBlocked = getSharedPreferences("UserData", Context.MODE_PRIVATE).getBoolean("isUserEventBlock", false);
		movieDiaryNewImage = (ImageView) findViewById(R.id.index_moviediarybutton_imageview_right_new_image);
		movieDiaryBadgeLayout = findViewById(R.id.index_moviediarybutton_badge_layout);
		movieDiaryBadgeCount = (TextView) findViewById(R.id.index_moviediarybutton_badge_count);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Unsupported devices return early, so the badge views are left as the layout defines
		// them.
		if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) || DeviceUtils.isMovieDiaryUnsupported())
			return;

		updateMovieDiaryBadge();
	}

	@Override
	protected void onPause() {
		super.onPause();
		resetBackPressState();
	}

	/**
	 * Chooses between the "new" image and the count badge. A count of 0 on a user who has never
	 * entered movie edit shows the image; after movie edit has been entered, both are hidden. A
	 * count of 5 shows "5"; 99 and 120 both show "99+", because the cut-off is >= 99.
	 */
	private void updateMovieDiaryBadge() {
		int newCount = ((AppMain)getApplication()).getBadgeCount();
		if (newCount < 1) {
			StoryPreferences pref = StoryPreferences.getInstance(this);
			if (!pref.getBoolean(KEY_ENTER_MOVIE_EDIT)) {
				movieDiaryNewImage.setVisibility(View.VISIBLE);
				movieDiaryBadgeLayout.setVisibility(View.INVISIBLE);
			} else {
				movieDiaryNewImage.setVisibility(View.INVISIBLE);
				movieDiaryBadgeLayout.setVisibility(View.INVISIBLE);
			}
		} else {
			movieDiaryNewImage.setVisibility(View.INVISIBLE);
			movieDiaryBadgeLayout.setVisibility(View.VISIBLE);
			if (newCount >= 99) {
				movieDiaryBadgeCount.setText("99+");
			} else {
				movieDiaryBadgeCount.setText(newCount + "");
			}
		}
	}

	/**
	 * Sends the installed version to the server; VersionCheckListener receives the reply and
	 * handleVersionResponse acts on it.
	 */
	public void checkRecentAppVersion() {
		LogUtil.verbose("IndexActivity", "checkRecentAppVer()");

		latestVersion = NetworkUtils.getAppVersion();
		VersionCheckRequest request = new VersionCheckRequest();
		request.osInfo = "T";
		request.appVersion = latestVersion;
		request.appName = "U";
		request.setListener(new VersionCheckListener(this));
		RequestManager.request(request);
	}

	protected void handleVersionResponse(VersionResponse response) {
		// Flag 1 always opens the major dialog. Flag 2 opens the major dialog when the response
		// marks an upgrade as available, and the minor dialog otherwise. Any other value shows
		// nothing.
		int updateFlag = VersionUtils.getUpdateFlag(response.version, latestVersion);
		switch (updateFlag) {
		case 1:
			LogUtil.verbose("IndexActivity", "update flag equals major");
			showMajorUpdateDialog();
			break;

		case 2:
			LogUtil.verbose("IndexActivity", "update flag equals minor, isForcedUpdate value is : " + response.upgradeAvailable);
			if (response.upgradeAvailable) {
				showMajorUpdateDialog();
			} else {
				showMinorUpdateDialog();
			}
			break;

		default:
			break;
		}
	}

	protected void showMajorUpdateDialog() {
		// Releasing the previous dialog first means only one major update dialog is referenced at
		// a time, even if a second response arrives.
		releaseDialog(majorUpdateDialog);
		majorUpdateDialog = new TextOneButtonDialog(this);
		majorUpdateDialog.setMessage1(getString(R.string.str_major_update_message));
		majorUpdateDialog.setClickListener(new PopupClickListener(this));
		majorUpdateDialog.setOnDismissListener(new FinishOnDismissListener(this));
		majorUpdateDialog.show();
	}
	
	private void showMinorUpdateDialog() {
		// Like the major dialog, any earlier instance is released before a new one replaces the
		// field.
		releaseDialog(minorUpdateDialog);
		minorUpdateDialog = new TwoButtonDialog(this);
		minorUpdateDialog.setMessage1(getString(R.string.update_dialog_message));
		minorUpdateDialog.setOkText(getString(android.R.string.ok));
        int okColor = getResources().getColor(R.color.bitnpulse_textcolor_pink);
        minorUpdateDialog.setOkTextColor(okColor);
		minorUpdateDialog.setClickListener(new ConfirmClickListener(this));
		minorUpdateDialog.show();
	}

	@Override
	protected void onDestroy() {
		// Both update dialogs are released before super.onDestroy so they are not left attached to
		// a destroyed activity.
		releaseDialog(majorUpdateDialog);
		releaseDialog(minorUpdateDialog);
		super.onDestroy();
	}

	/**
	 * True between the first back press and the moment resetBackPressState clears it.
	 */
	boolean backPressedOnce;
	private Toast exitToast;
	@Override
	public void onBackPressed() {

		// Double press to exit: the first press shows a toast and schedules message 1 after 3000
		// ms. A second press while the flag is still set goes to the default back handling.
		if (!backPressedOnce) {
			backPressedOnce = true;
			exitToast = Toast.makeText(getApplicationContext(), R.string.str_once_more_finish,Toast.LENGTH_SHORT);
			exitToast.show();
			handler.sendEmptyMessageDelayed(1, 3000);
		} else {
			super.onBackPressed();
		}
	}

	void dismissDialog(Dialog dialog) {
		releaseDialog(dialog);
	}

	/**
	 * Clears the exit window: it resets the flag, drops any pending message 1 and cancels the
	 * toast. It is called from onPause and after every click, so a press on a menu button or
	 * leaving the screen starts the two-press sequence over.
	 */
	public void resetBackPressState() {
		backPressedOnce = false;
		handler.removeMessages(1);
		if (exitToast != null) {
			exitToast.cancel();
			exitToast = null;
		}

	}

	@Override
	public void onClick(View v) {
		// Every branch falls through to resetBackPressState, so a click also ends the exit window.
		int id = v.getId();

		switch (id) {
		case R.id.index_setting:
			Intent intent = new Intent(this, SettingListActivity.class);
			startActivity(intent);
			break;

		case R.id.index_camera:
			// The camera opens with no transition animation, matching the start-screen path in
			// moveToStartScreen.
			Intent i = new Intent(this, CameraActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			overridePendingTransition(0, 0);
			break;

		case R.id.index_gallery:
			Intent galleryIntent = new Intent(this, GalleryActivity.class);
			galleryIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(galleryIntent);
			break;

		case R.id.index_moviediary:
			AppMain.sendActionEvent(this, getString(R.string.event_code_home),
					getString(R.string.event_code_home_moviediary), null);

			// While a video is being created, the movie diary button goes to the movie editor
			// instead of the story screen.
			if(VideoCreationService.isCreating())
				intent = new Intent(this, MovieEditMainActivity.class);
			else
				intent = new Intent(this, StoryActivity.class);

			startActivity(intent);
			break;

		case R.id.index_hidden:
			// Message 2 is dropped first. The debug settings screen opens only if the button is
			// pressed while debugKeyArmed is still set, and arming is cleared so a second press
			// needs a new volume-up.
			handler.removeMessages(2);
			if(debugKeyArmed) {
				debugKeyArmed = false;

				Intent goDebug = new Intent(this, DebugSettingActivity.class);
				startActivity(goDebug);
			}
			break;
		}
		resetBackPressState();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// volume-up arms the hidden debug button
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// Each volume-up restarts the 1000 ms message-2 timer, and any other key released
			// disarms it.
			debugKeyArmed = true;
			handler.removeMessages(2);
			handler.sendEmptyMessageDelayed(2, 1000);
			
		} else {
			debugKeyArmed = false;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Exceptions from the player are printed and swallowed, so a failed start never reaches
		// the caller.
		try {

			if (mp.isPlaying()) {
				mp.stop();
				mp.release();
				mp = new MediaPlayer();
			}

			mp.setLooping(true);
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// bg
		bgFlipper.showImages();

		// analytics
		AppMain.sendScreenView(this, getString(R.string.screens_code_home));
	}

	@Override
	protected void onStop() {
		super.onStop();

		// bg
		bgFlipper.clearImages();

		// analytics
		AppMain.clearScreenName(this);
	}

	private void scaleLayoutForScreen() {
		// The layout was sized for a 720x1280 base, and the smaller of the two ratios is used so
		// nothing overflows. On a 480x800 screen scaleW is about 0.667 and scaleH is 0.625, so
		// 0.625 is applied. Widths and heights are rounded, while margins are truncated by the int
		// casts.
		float scaleW = DisplayUtils.getScreenWidth(this) / (float) 720;
		float scaleH = DisplayUtils.getScreenHeight(this) / (float) 1280;
		float scale = Math.min(scaleW, scaleH);

		/* index_layout.xml */
		// index_setting
		ViewGroup.LayoutParams lp = settingButton.getLayoutParams();
		lp.width = Math.round(lp.width * scale);
		lp.height = Math.round(lp.height * scale);

		// The cast assumes the settings button and the other views below sit in parents whose
		// params are MarginLayoutParams; any other params type would throw ClassCastException.
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
		mlp.setMargins((int)(mlp.leftMargin * scale), (int)(mlp.topMargin * scale), (int)(mlp.rightMargin * scale), (int)(mlp.bottomMargin * scale));
		
		// index_imageview_logo
		ImageView imageViewLogo = (ImageView) findViewById(R.id.index_imageview_logo);
		lp = imageViewLogo.getLayoutParams();
		lp.width = Math.round(lp.width * scale);
		lp.height = Math.round(lp.height * scale);

		mlp = (ViewGroup.MarginLayoutParams) lp;
		mlp.setMargins((int)(mlp.leftMargin * scale), (int)(mlp.topMargin * scale), (int)(mlp.rightMargin * scale), (int)(mlp.bottomMargin * scale));

		// index_camera
		mlp = (ViewGroup.MarginLayoutParams) cameraButton.getLayoutParams();
		mlp.setMargins((int)(mlp.leftMargin * scale), (int)(mlp.topMargin * scale), (int)(mlp.rightMargin * scale), (int)(mlp.bottomMargin * scale));
		
		// index_camerabutton_imageview_left
		ImageView imageView = (ImageView) findViewById(R.id.index_camerabutton_imageview_left);
		lp = imageView.getLayoutParams();
		lp.width = Math.round(lp.width * scale);

		// index_camerabutton_imageview_lefticon
		imageView = (ImageView) findViewById(R.id.index_camerabutton_imageview_lefticon);
		mlp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
		mlp.setMargins((int)(mlp.leftMargin * scale), (int)(mlp.topMargin * scale), (int)(mlp.rightMargin * scale), (int)(mlp.bottomMargin * scale));

		// index_camerabutton_textview_righttext
		TextView textView = (TextView) findViewById(R.id.index_camerabutton_textview_righttext);
		mlp = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
		mlp.setMargins((int)(mlp.leftMargin * scale), (int)(mlp.topMargin * scale), (int)(mlp.rightMargin * scale), (int)(mlp.bottomMargin * scale));

		// index_moviediary
		mlp = (ViewGroup.MarginLayoutParams) movieDiaryButton.getLayoutParams();
		mlp.setMargins((int)(mlp.leftMargin * scale), (int)(mlp.topMargin * scale), (int)(mlp.rightMargin * scale), (int)(mlp.bottomMargin * scale));

		// index_moviediarybutton_imageview_left
		ImageView moviediaryButtonImageViewLeft = (ImageView) findViewById(R.id.index_moviediarybutton_imageview_left);
		lp = moviediaryButtonImageViewLeft.getLayoutParams();
		lp.width = Math.round(lp.width * scale);

		// index_moviediarybutton_imageview_lefticon
		imageView = (ImageView) findViewById(R.id.index_moviediarybutton_imageview_lefticon);
		mlp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
		mlp.setMargins((int)(mlp.leftMargin * scale), (int)(mlp.topMargin * scale), (int)(mlp.rightMargin * scale), (int)(mlp.bottomMargin * scale));

		// index_moviediarybutton_textview_righttext
		textView = (TextView) findViewById(R.id.index_moviediarybutton_textview_righttext);
		mlp = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
		mlp.setMargins((int)(mlp.leftMargin * scale), (int)(mlp.topMargin * scale), (int)(mlp.rightMargin * scale), (int)(mlp.bottomMargin * scale));

		// index_gallery
		mlp = (ViewGroup.MarginLayoutParams) galleryButton.getLayoutParams();
		mlp.setMargins((int)(mlp.leftMargin * scale), (int)(mlp.topMargin * scale), (int)(mlp.rightMargin * scale), (int)(mlp.bottomMargin * scale));

		// index_gallerybutton_imageview_left
		ImageView galleryButtonImageViewLeft = (ImageView) findViewById(R.id.index_gallerybutton_imageview_left);
		lp = galleryButtonImageViewLeft.getLayoutParams();
		lp.width = Math.round(lp.width * scale);

		// index_gallerybutton_imageview_lefticon
		imageView = (ImageView) findViewById(R.id.index_gallerybutton_imageview_lefticon);
		mlp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
		mlp.setMargins((int)(mlp.leftMargin * scale), (int)(mlp.topMargin * scale), (int)(mlp.rightMargin * scale), (int)(mlp.bottomMargin * scale));

		// index_gallerybutton_textview_righttext
		textView = (TextView) findViewById(R.id.index_gallerybutton_textview_righttext);
		mlp = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
		mlp.setMargins((int)(mlp.leftMargin * scale), (int)(mlp.topMargin * scale), (int)(mlp.rightMargin * scale), (int)(mlp.bottomMargin * scale));

		// index_copyright_textview
		textView = (TextView) findViewById(R.id.index_copyright_textview);
		mlp = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
		mlp.setMargins((int)(mlp.leftMargin * scale), (int)(mlp.topMargin * scale), (int)(mlp.rightMargin * scale), (int)(mlp.bottomMargin * scale));
		// getTextSize returns pixels, so the size is set back with COMPLEX_UNIT_PX to avoid a
		// second density conversion.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textView.getTextSize() * scale));
				
		// on these devices the button icons and texts are halved in addition
		if(DeviceUtils.isCompactLayoutDevice()){
						
			//gallery
			galleryButtonImageViewLeft.setBackgroundResource(R.drawable.index_player_btn_first_left_selector);
			// At this point imageView still refers to the gallery left icon from the last lookup
			// above, so this halves the gallery icon.
			imageView.getLayoutParams().height = Math.round(imageView.getLayoutParams().height * 0.5f);
			imageView.getLayoutParams().width = Math.round(imageView.getLayoutParams().width * 0.5f);
			textView = (TextView) findViewById(R.id.index_gallerybutton_textview_righttext);
			textView.getLayoutParams().height = Math.round(textView.getLayoutParams().height * 0.5f);
			textView.getLayoutParams().width = Math.round(textView.getLayoutParams().width * 0.5f);
			//movieDiary 
			moviediaryButtonImageViewLeft.setBackgroundResource(R.drawable.index_player_btn_first_left_selector);
			imageView = (ImageView) findViewById(R.id.index_moviediarybutton_imageview_lefticon);
			imageView.getLayoutParams().height = Math.round(imageView.getLayoutParams().height * 0.5f);
			imageView.getLayoutParams().width = Math.round(imageView.getLayoutParams().width * 0.5f);
			textView = (TextView) findViewById(R.id.index_moviediarybutton_textview_righttext);
			textView.getLayoutParams().height = Math.round(textView.getLayoutParams().height * 0.5f);
			textView.getLayoutParams().width = Math.round(textView.getLayoutParams().width * 0.5f);
		}
		
	}

	/**
	 * Does nothing while a video is being created. Otherwise 3 opens the gallery, 7 opens the
	 * story screen, 2 opens the camera, and any other value, including 1, stays here. Each case
	 * that launches an activity also finishes this one, and each passes ACTION_MAIN as a true
	 * extra.
	 */
	void moveToStartScreen(int startScreen) {

		if(!VideoCreationService.isCreating()) {
			switch (startScreen) {
			case 3:
				Intent galleryIntent = new Intent(this, GalleryActivity.class);
				galleryIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				galleryIntent.putExtra(Intent.ACTION_MAIN, true);
				startActivity(galleryIntent);
				finish();
				break;
			case 7:
				// When this check returns true, a toast is shown and the activity stays on the
				// home screen instead of opening the story screen.
				if (ActivityBase.updateStorageSpaceMovieDiary()) {
					Toast.makeText(this, getString(R.string.obrara_story_memory_check), Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(this, StoryActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra(Intent.ACTION_MAIN, true);
					startActivity(intent);
					finish();
				}
				break;
			case 2:
				Intent i = new Intent(this, CameraActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				i.putExtra(Intent.ACTION_MAIN, true);
				startActivity(i);
				overridePendingTransition(0, 0);

				finish();
				break;
			default:
				break;
			}
		}
	}

	private void showMainEventPopup() {

		//메인 팝업 표시
		mainEventPopup = (MainEventPopup) findViewById(R.id.index_main_event_popup);
		// The listener is set before the visibility decision, so confirming the popup always
		// routes back to this activity.
		mainEventPopup.setListener(mainEventListener);
		boolean openPopup = StoryPreferences.getInstance(this).getBoolean(MainEventPopup.MAIN_POPUP_OPEN_KEY);
		boolean dateCheck = isMainEventExpired();
		// The popup is shown if its open flag is false or if 30 days have passed since it was
		// closed. Showing it also writes the open flag back to false.
		if(!openPopup || dateCheck) {
			StoryPreferences.getInstance(this).putBoolean(MainEventPopup.MAIN_POPUP_OPEN_KEY, false);
			mainEventPopup.setVisibility(View.VISIBLE);
		}
	}

	//이벤트 팝업을 닫은 날짜로부터 30일이 지났는지 체크한다.
	private boolean isMainEventExpired() {
		// Day count uses whole-day integer division, so 30 days and 5 hours gives 30, which is
		// expired, and 29 days and 23 hours gives 29, which is not. If the stored close date
		// cannot be parsed as yyyy-MM-dd, the ParseException is caught and false is returned.
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date date = dateFormat.parse(StoryPreferences.getInstance(this).getString(MainEventPopup.MAIN_POPUP_CLOSE_TIME_KEY, ""));
			Date now = new Date();
			long diff = now.getTime() - date.getTime();

			long diffDays = diff / (24 * 60 * 60 * 1000);
			Logger.debug("날짜차이=" + diffDays);
			if(diffDays >= 30) {
				return true;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Anonymous subclass, so confirming the popup can use this activity's handler, startupRunnable
	 * and moveToStartScreen.
	 */
	private MainEventPopup.OnEventPopupListener mainEventListener = new MainEventListener(this) {
		@Override
		public void onConfirmClicked() {
			// Hiding the popup comes first, so the start screen it launches is not covered by it.
			mainEventPopup.setVisibility(View.GONE);
			// Run the navigation and startup step that onCreate deferred while the popup was open.
			// With start screen 1 onCreate has posted the startup step already.
			moveToStartScreen(PreferenceUtil.getStartScreen(1));
			if (PreferenceUtil.getStartScreen(1) != 1) handler.postDelayed(startupRunnable, 1000);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a cancelled result with request code 30 retries navigation; results for other
		// request codes are left to the superclass.
		if(requestCode == activityRequestCode && resultCode == RESULT_CANCELED){
			moveToStartScreen(PreferenceUtil.getStartScreen(1));
		}
	}
}
