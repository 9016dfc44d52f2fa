/*
 * Main movie diary screen: an expandable list of stories, a pager of intro tips, and buttons whose
 * behaviour sits in listener classes that each receive this activity. onCreate checks storage
 * permission and free space, then wires the views and tidies background services. It also resumes
 * or restarts audio analysis, depending on whether the saved app version matches the current one.
 * A launch flagged through an intent extra also requests a server version check, whose callback
 * reaches handleUpdateResult to pick an update dialog. Every onResume reloads the list and
 * previews, and onDestroy releases the shared managers and the story database.
 */
package com.priralio.pluscamera.story.story;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obrara.precondition.Logger;
import com.obrara.multimedia.preview.PreviewManager;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.camera.ActivityBase;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.request.impl.VersionCheckRequest;
import com.priralio.pluscamera.a.response.VersionResponse;
import com.priralio.pluscamera.service.RequestManager;
import com.priralio.pluscamera.story.StoryServiceController;
import com.priralio.pluscamera.story.analysis.AnalysisStore;
import com.priralio.pluscamera.story.database.StoryDatabase;
import com.priralio.pluscamera.story.gallery.GalleryDataManager;
import com.priralio.pluscamera.story.gallery.MovieDiaryGalleryActivity;
import com.priralio.pluscamera.story.noti.NotificationHelper;
import com.priralio.pluscamera.story.scenario.SceneManager;
import com.priralio.pluscamera.story.service.VideoCreationService;
import com.priralio.pluscamera.story.theme.ThemeManager;
import com.priralio.pluscamera.story.utils.StoryPreferences;
import com.priralio.pluscamera.util.DeviceUtils;
import com.priralio.pluscamera.util.LogUtil;
import com.priralio.pluscamera.util.NetworkUtils;
import com.priralio.pluscamera.util.VersionUtils;
import com.priralio.pluscamera.widget.dialog.TextOneButtonDialog;
import com.priralio.pluscamera.widget.dialog.TwoButtonDialog;

@SuppressWarnings("FieldCanBeLocal")
public class StoryActivity extends KiwiBaseActivity {

	static final String TAG = StoryActivity.class.getSimpleName();
	Context context;
	
	Button intro2Button;
	Button makeButton;
	private Button childMakeButton;
	
	private Button settingButton;
	
	RelativeLayout listViewLayout;
	ExpandableListView storyListView;
	
	RelativeLayout viewPagerLayout;
	private ViewPager viewPager = null;
	LinearLayout viewPagerImageLayout;
	ImageView firstImage;
	ImageView secondImage;
	ImageView thirdImage;
	ImageView fourthImage;
	ImageView fifthImage;
	
	private RelativeLayout backLayout;
	StoryListLoader storyDataManager;
	StoryListAdapter storyListAdapter;
	private StoryIntroPagerAdapter pagerAdapter;
	private RelativeLayout rootLayout;
	
	/**
	 * Built at field initialisation, so it holds this activity from construction onward.
	 */
	ExpandableListView.OnChildClickListener childClickListener = new StoryChildClickListener(this);
	
	/**
	 * Read from the launching intent. onResume uses it to leave at once while video creation runs,
	 * and openMovieDiaryGallery forwards it to the gallery.
	 */
	boolean oemStart = false;
	/**
	 * initViews resets it to false. When true, onResume collapses every group and the back press
	 * returns RESULT_OK.
	 */
	boolean storyJsonChanged = false;
	
	TextOneButtonDialog majorUpdateDialog;
	TwoButtonDialog minorUpdateDialog;

    private GalleryDataManager galleryManager;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.setNeedPermission(PERMISSION_STORAGE);
		super.onCreate(savedInstanceState);
		if (!super.hasPermission()) {
			finish();
		} else if (ActivityBase.updateStorageSpaceMovieDiary()) {
			Toast.makeText(this, getString(R.string.obrara_story_memory_check), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			setContentView(R.layout.obrara_story_story_activity);
			this.context = this;
			storyDataManager = StoryListLoader.getInstance(context.getApplicationContext());
			galleryManager = GalleryDataManager.getInstance(context);
			// Person loading started here is stopped, and its items cleared, in onDestroy.
			galleryManager.startPersonLoad();
			initViews();
			initBackgroundServices();

			Intent intent = getIntent();
			if (intent != null) {
				oemStart = intent.getBooleanExtra(EmptyActivity.OEMSTART, false);
			}

			// Same API 16 and excluded-device gate as initBackgroundServices, so analysis never
			// runs where those services are skipped.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !DeviceUtils.isExcludedDevice()) { // 음악 분석 (api16 이상만 처리 )
				StoryPreferences prefManager = StoryPreferences.getInstance(this);

				String appVersion = NetworkUtils.getAppVersion();
				String olderAppVersion = prefManager.getSavedAppVersion();
				boolean curAudioAnalysisEnabled = prefManager.getDefaultAudioAnalysisState();

				Logger.trace("appVersion = " + appVersion);
				Logger.trace("olderAppVersion = " + olderAppVersion);
				Logger.trace("prefManager.getDefaultAudioAnalysisState() = " + prefManager.getDefaultAudioAnalysisState());

				// Analysis resumes only when it is enabled and the saved version equals the
				// current one, ignoring case. For example, a saved "1.2" against a current "1.3",
				// or a first run with nothing saved, stores the current version, re-enables
				// analysis and restarts it from scratch.
				if(curAudioAnalysisEnabled && olderAppVersion != null && olderAppVersion.equalsIgnoreCase(appVersion) ){

					AnalysisStore.getInstance(getApplicationContext()).startAnalysis();

				} else {

					prefManager.setSavedAppVersion(appVersion);
					prefManager.setDefaultAudioAnalysisState(true);
					AnalysisStore.getInstance(getApplicationContext()).restartAnalysis();
				}
			}


			// The check runs only when the boolean extra keyed by this string is true; a launcher
			// intent carrying only that action does not trigger it.
			if(getIntent().getBooleanExtra("android.intent.action.MAIN", false))
				checkRecentAppVersion();
		}
	}

	@Override
	public void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void checkRecentAppVersion() {
		LogUtil.verbose(TAG, "checkRecentAppVer()");
		final String appVersion = NetworkUtils.getAppVersion();
		VersionCheckRequest request = new VersionCheckRequest();
		request.osInfo = "T";
		request.appVersion = appVersion;
		request.appName = "U";
		// The callback keeps the same version string that was sent, so handleUpdateResult compares
		// the server version against exactly that value.
		request.setListener(new VersionCheckCallback(this, appVersion));
		RequestManager.request(request);
	}

	void handleUpdateResult(String appVersion, VersionResponse response) {
		// A flag of 1 always shows the major dialog. A flag of 2 shows the major dialog when
		// response.upgradeAvailable is true and the minor one otherwise. Any other value shows
		// nothing.
		int updateFlag = VersionUtils.getUpdateFlag(response.version, appVersion);
		switch (updateFlag) {
			case 2:
				LogUtil.verbose(TAG, "update flag equals minor, isForcedUpdate value is : " + response.upgradeAvailable);
				if (response.upgradeAvailable) {
					showMajorUpdateDialog();
				} else {
					showMinorUpdateDialog();
				}
				break;

			case 1:
				LogUtil.verbose(TAG, "update flag equals major");
				showMajorUpdateDialog();
				break;
			default:
				break;
		}
	}

	private void showMajorUpdateDialog() {
		// Any earlier instance is dismissed before the field is replaced, so an old dialog is not
		// left showing with no reference to close it.
		dismissDialog(majorUpdateDialog);
		majorUpdateDialog = new TextOneButtonDialog(this);
		majorUpdateDialog.setMessage1(getString(R.string.str_major_update_message));
		majorUpdateDialog.setClickListener(new StoryCloseClickListener(this));
		majorUpdateDialog.setOnDismissListener(new StoryDismissListener(this));
		majorUpdateDialog.show();
	}

	private void showMinorUpdateDialog() {
		dismissDialog(minorUpdateDialog);
		minorUpdateDialog = new TwoButtonDialog(this);
		minorUpdateDialog.setMessage1(getString(R.string.update_dialog_message));
		minorUpdateDialog.setOkText(getString(android.R.string.ok));
		int okTextColor = getResources().getColor(R.color.bitnpulse_textcolor_pink);
		minorUpdateDialog.setOkTextColor(okTextColor);
		minorUpdateDialog.setClickListener(new StoryCheckClickListener(this));
		minorUpdateDialog.show();
	}

	private void initBackgroundServices() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !DeviceUtils.isExcludedDevice()) {
			NotificationHelper.clearNotifications(getApplicationContext());
			// A pending diary save is cancelled only when VideoCreationService is idle, so an
			// active render keeps going.
			if(!VideoCreationService.isRunning()) {
				StoryServiceController.getInstance(getApplicationContext()).cancelSavingDiary();
			}

			boolean isAnalysisTaskAlive = AnalysisStore.getInstance(getApplicationContext()).isAnalysisTaskAlive(); // 음악 분석 작업 진행 중 여부
			Logger.info("analysis task isAlive : " + isAnalysisTaskAlive);
			// Music analysis is cancelled only when no analysis task is alive.
			if(!isAnalysisTaskAlive) {
				StoryServiceController.getInstance(getApplicationContext()).cancelMusicAnalysis();
			}
		}
	}

	private void initViews() {

		ThemeManager.init(getApplicationContext());

		rootLayout = (RelativeLayout) findViewById(R.id.obrara_story_story);
		setBackgroundImage(rootLayout);
		
		listViewLayout = (RelativeLayout) findViewById(R.id.obrara_story_story_listview_layout);
		
		viewPagerLayout = (RelativeLayout) findViewById(R.id.obrara_story_story_viewpager_layout);
		viewPagerImageLayout = (LinearLayout) findViewById(R.id.obrara_story_story_viewpager_image);
		
		storyListView = (ExpandableListView) findViewById(R.id.obrara_story_story_listview);
		storyListAdapter = new StoryListAdapter(context, storyDataManager);
		storyListView.setAdapter(storyListAdapter);
		// The shared loader reports data changes to a listener bound to this activity.
		storyDataManager.setListener(new StoryDataChangeListener(this));
			
		storyListView.setOnChildClickListener(childClickListener);

        viewPager = (ViewPager) findViewById(R.id.obrara_story_story_pager);
        pagerAdapter = new StoryIntroPagerAdapter(context);
        viewPager.setAdapter(pagerAdapter);
        
        firstImage = (ImageView) findViewById(R.id.obrara_story_story_pager_firstImage);
        secondImage = (ImageView) findViewById(R.id.obrara_story_story_pager_secondImage);
        thirdImage = (ImageView) findViewById(R.id.obrara_story_story_pager_thirdImage);
        fourthImage = (ImageView) findViewById(R.id.obrara_story_story_pager_fourthImage);
        fifthImage = (ImageView) findViewById(R.id.obrara_story_story_pager_fifthImage);
        
        backLayout = (RelativeLayout) findViewById(R.id.obrara_story_story_back_layout);
        backLayout.setOnClickListener(new StoryBackClickListener(this));

        makeButton = (Button) findViewById(R.id.obrara_story_story_make);
        makeButton.setOnClickListener(new PreviewListTopAddClickListener(this));
        settingButton = (Button) findViewById(R.id.obrara_story_story_setting);
        settingButton.setOnClickListener(new PreviewSettingClickListener(this));
        childMakeButton = (Button) findViewById(R.id.obrara_story_story_child_make);
        childMakeButton.setOnClickListener(new PreviewListBottomAddClickListener(this));
        
        intro2Button = (Button) findViewById(R.id.obrara_story_story_intro2_button);
        intro2Button.setOnClickListener(new MovieDiaryNoMadeClickListener(this));

        //  팁 화면
        viewPager.setOnPageChangeListener(new StoryPageChangeListener(this));
        // The first pager indicator starts as the current-page mark, matching the page 0 set in
        // onResume.
        firstImage.setBackgroundResource(R.drawable.coachmark_here);
        secondImage.setBackgroundResource(R.drawable.coachmark);
        thirdImage.setBackgroundResource(R.drawable.coachmark);
        fourthImage.setBackgroundResource(R.drawable.coachmark);
        fifthImage.setBackgroundResource(R.drawable.coachmark);

		storyJsonChanged = false;
		StoryDatabase storyDatabase = StoryDatabase.getInstance(context.getApplicationContext());
		// The ready listener receives this activity so database readiness can be acted on here.
		storyDatabase.setReadyListener(new DatabaseReadyListener(this));
	}
	
	@Override
	public void onResume() {
		super.onResume();
        // Cleared on each resume so the gallery can be opened again after returning from it.
        galleryLaunched = false;

		// While video creation runs on a launcher-route start, the screen leaves at once. It calls
		// super.onBackPressed, which skips the result set in this class's override.
		if(VideoCreationService.isRunning() && oemStart) {
		    super.onBackPressed();
		} else {
			if (storyJsonChanged) {
				// Collapses every expanded group before the list is reloaded below.
				for (int i = 0; i < storyListAdapter.getGroupCount(); i++) {
					if(storyListView.isGroupExpanded(i)) {
						storyListView.collapseGroup(i);
					}
				}
			}
			// On each resume, previews are refreshed, the story list is reloaded and the pager
			// returns to its first page.
			PreviewManager.getInstance(getApplicationContext()).refresh();

			storyDataManager.load();

			viewPager.setCurrentItem(0);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        // The null checks cover the low-storage exit, where onCreate returned before these objects
        // were created.
        if (super.hasPermission()) {
            if (storyListAdapter != null) {
                storyListAdapter.release();
            }
            if (storyDataManager != null) {
                storyDataManager.clear();
            }
            if (galleryManager != null) {
                galleryManager.stopPersonLoad();
                galleryManager.clearPersonItems();
            }
            PreviewManager.getInstance(getApplicationContext()).release();
            SceneManager.getInstance(getApplicationContext(), null).release();
            // Closes the shared StoryDatabase instance, not a copy owned by this activity.
            StoryDatabase.getInstance(getApplicationContext()).close();

            dismissDialog(majorUpdateDialog);
            dismissDialog(minorUpdateDialog);
        }
	}
	
    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity.
        notifyStoryChanged();
        super.onBackPressed();
    }
    
	final void notifyStoryChanged() {
		Logger.debug("isStoryJsonDataChanged : "+ storyJsonChanged);
		if (storyJsonChanged) {
			// With no change, the result is left at its default, so only a changed story list
			// reports RESULT_OK.
			setResult(RESULT_OK);
		}
	}

    private boolean galleryLaunched = false;
    void openMovieDiaryGallery(final String category, final String action) {
        // Repeated taps before the next onResume start the gallery only once; onResume clears the
        // flag again.
        if (!galleryLaunched) {
            galleryLaunched = true;
            AppMain.sendActionEvent(context, category, action, null);
            final Intent intent = new Intent(context, MovieDiaryGalleryActivity.class);
            intent.putExtra(EmptyActivity.OEMSTART, oemStart);
            startActivity(intent);
        }
    }
}
