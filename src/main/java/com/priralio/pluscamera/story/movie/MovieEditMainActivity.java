/*
 * Runs the detail screen of one movie-diary story: it works out which stored story to show from
 * the launch intent, upgrades older stories to the current scheduler version, loads the story JSON
 * into the preview layout, and swaps a style, theme or music page into one fragment container.
 * jsonUri is the key for nearly every database read and write, so most methods need it set first,
 * either by handleIntent or from saved instance state. Saving sends a request message to the bound
 * VideoCreationService through serviceMessenger, and replies come back through replyMessenger to
 * uiHandler. While the service runs, the save layout replaces the edit layout. Each onResume
 * decides again whether to show that progress, prepare a new story off the main thread, or reload
 * the existing one.
 */
package com.priralio.pluscamera.story.movie;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrara.precondition.FileCheckException;
import com.obrara.precondition.Logger;
import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.imageframework.util.LogUtil;
import com.obrara.multimedia.ResourceType;
import com.obrara.multimedia.canvas.DummyScene;
import com.obrara.multimedia.canvas.Effect;
import com.obrara.multimedia.canvas.ImageFileScene;
import com.obrara.multimedia.canvas.ImageTextScene;
import com.obrara.multimedia.canvas.Region;
import com.obrara.multimedia.canvas.Scene;
import com.obrara.multimedia.canvas.Surface;
import com.obrara.multimedia.canvas.TextEffect;
import com.obrara.multimedia.canvas.Visualizer;
import com.obrara.multimedia.canvas.text.TextLine;
import com.obrara.multimedia.preview.PreviewManager;
import com.obrara.scheduler.SchedulerVersion;
import com.obrara.scheduler.SchedulerVersionCode;
import com.obrara.scheduler.tag.SceneTags;
import com.obrara.scheduler.theme.Theme;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.camera.widget.LoadingAniView;
import com.priralio.pluscamera.popup.NotiPopup;
import com.priralio.pluscamera.story.StoryBaseFragment;
import com.priralio.pluscamera.story.StoryServiceController;
import com.priralio.pluscamera.story.analysis.AnalysisStore;
import com.priralio.pluscamera.story.creator.StoryCreator;
import com.priralio.pluscamera.story.database.StoryContract;
import com.priralio.pluscamera.story.database.StoryDatabase;
import com.priralio.pluscamera.story.movie.share.UBoxLoginListener;
import com.priralio.pluscamera.story.movie.share.UBoxShare;
import com.priralio.pluscamera.story.noti.NotificationHelper;
import com.priralio.pluscamera.story.scenario.AsyncTaskBase;
import com.priralio.pluscamera.story.service.VideoCreationService;
import com.priralio.pluscamera.story.smartbulletin.MovieDiaryCardProvider;
import com.priralio.pluscamera.story.story.StoryManager;
import com.priralio.pluscamera.story.story.image.ThumbnailLoader;
import com.priralio.pluscamera.story.theme.StickerDownloader;
import com.priralio.pluscamera.story.theme.ThemeManager;
import com.priralio.pluscamera.story.utils.MediaUtils;
import com.priralio.pluscamera.story.utils.SceneUtils;
import com.priralio.pluscamera.story.utils.StoryPreferences;
import com.priralio.pluscamera.story.views.StoryPreviewLayout;
import com.priralio.pluscamera.story.views.TextTwoButtonDialog;
import com.priralio.pluscamera.ui.gallery2.GalleryDialogActivity;
import com.priralio.pluscamera.ui.settings.SettingListActivity;
import com.priralio.pluscamera.ui.splash.IndexActivity;
import com.priralio.pluscamera.util.PreferenceUtil;
import com.priralio.pluscamera.util.ResourceFileUtil;
import com.priralio.pluscamera.util.StoreLauncher;
import com.priralio.pluscamera.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MOVIE DIARY - 스토리 상세 화면
 *
 */
public class MovieEditMainActivity extends GalleryDialogActivity implements MovieEditStyleFragment.StyleEditCallback {
    /**
     * The page numbers are also the values of currentMode and the keys of the switch in
     * createFragment.
     */
    public final static int BASE_FRAGMENT_PAGE_NUMBER = 0;
    /**
     * Request codes that onActivityResult tells apart; theme downloads and the scenario screen
     * return through different branches.
     */
    public static final int ACTIVITY_REQUEST_CODE_DOWNLOAD_THEME = 1;
    public static final int ACTIVITY_REQUEST_CODE_SCENARIO_ACTIVITY = 2;
    /**
     * Derived in a chain: THEME is 0 + 1 = 1 and MUSIC is 1 + 1 = 2. These three values are the
     * only pages createFragment can build.
     */
    public final static int THEME_FRAGMENT_PAGE_NUMBER = BASE_FRAGMENT_PAGE_NUMBER+1;
    public final static int MUSIC_FRAGMENT_PAGE_NUMBER = THEME_FRAGMENT_PAGE_NUMBER+1;
    /**
     * Key of an extra holding a script string; nothing in this class reads it.
     */
    public static final String INTENT_SCRIPT_STRING = "script";
    /**
     * Extra names read by handleIntent for the story action. The Uri string is tried first, and
     * the file name is the fallback resolved by findUriByFileName.
     */
    public final static String LGU_PLUS_STORY_FILE_PATH = "filePath";
    public final static String LGU_PLUS_STORY_FILE_URI = "MovieDiaryUri";
    /**
     * Declared as the top of the loading transition range; setSaveProgress is called with its own
     * max of 100.
     */
    public final static int LOADING_ANIMATION_TRANSITION_MAX = 100;

    /**
     * The two values viewMode takes. They are static but not final, so they are not compile-time
     * constants and cannot serve as switch labels.
     */
    public static int DEFAULT_STATE = 0;
    public static int ACTIVE_STATE = 1;

    /**
     * Reassigned in every onCreate, so it points to the activity created last; onSaveFailed
     * restores the UI and finishes through this reference.
     */
    private static MovieEditMainActivity instance;
    public StoryPreviewLayout previewLayout;
    public StoryDatabase storyDatabase;
    StoryCreator storyUpdater;
    /**
     * Content Uri of the story row being edited. It is kept across recreation through
     * onSaveInstanceState and onRestoreInstanceState, and handleIntent creates a story only while
     * it is still null.
     */
    public Uri jsonUri;
    public String storyTitle;
    public int loadState;
    public String themeName;
    public String basicMusic;
    /**
     * Field initialisers run from top to bottom while basicMusic is still null, so musicPath and
     * selectedMusicPath also start null until loadJsonData fills them.
     */
    public String musicPath = basicMusic;
    public String selectedMusicPath = musicPath;
    public boolean isMusicInternal = true;
    public boolean isStartedFromMusic;
    private String jsonString;
    public String bgMusicTitle;
    private Messenger replyMessenger;
    boolean isInternal;
    String[] sharePaths;
    public boolean isBusy = false;
    public boolean isBackKeyPressed;
    boolean isCreatingVideo = false;
    /**
     * Set in onCreate when a save was already running at creation. onResume then leaves the screen
     * once that save has ended, unless this activity started it itself.
     */
    private boolean isServiceWorking = false;
    public boolean isLoading = false;
    private boolean isDataInvalid = false;
    boolean isUboxStart = false;
    int uboxMediaType;
    private final String fileFolderPathExtra = "EXTRA_FILE_FOLDER_PATH";
    String fileFolderPath = null;
    /**
     * Guards openScenario against repeated taps; onResume clears it again.
     */
    private boolean isBackInProgress = false;
    private boolean isOemStart = false;
    boolean isSaveShowing = false;
    public int numberOfTryInitUi = 0;
    public boolean isCodecError = false;
    public int isInternalFlag;
    public boolean isSongSelected = false;
    /**
     * A single cursor shared by loadJsonData, findUriByFileName and readOrientation. closeCursor
     * closes it and sets it to null, so each query replaces the previous one.
     */
    private Cursor cursor = null;
    private boolean isShareOpened = false;
    /**
     * Used with isAnalysisLaunch so that showFirstLaunchCling switches to the music page at most
     * once.
     */
    private boolean isFirstLaunch = true;
    private boolean isAnalysisLaunch = false;
    private boolean isThemeReady = false;
    /**
     * Kept so that onPause can re-enable the keyguard and onResume can disable it again.
     */
    private KeyguardManager.KeyguardLock keyguardLock;
    MovieEditAnalysisMusicCling analysisCling;
    private TextView shareHelpTitle;
    private TextView shareHelpSubtitle;
    int currentMode;
    /**
     * Positions passed to openSettings. Position 0 only hides the notice popup, and any other
     * value opens the settings list at that position.
     */
    public int helpPagePosition = 0;
    public int themePagePosition = 1;
    public int musicPagePosition = 2;

    private CompletionCallback completionCallback;
    private StoryManager storyManager;
    /**
     * Builds the saved video's file name from the current time, adding a counter when two names
     * fall within the same second.
     */
    private FileNameFormatter fileNameFormatter;
    String videoFileName;
    private List<Scene> scenes;
    private IntentFilter videoCreationFilter;
    private BroadcastReceiver videoCreationReceiver = null;

    // UI components
    TextView headerSubjectText;
    RelativeLayout playFinishIconArea;
    private ImageButton playFinishSaveButton;
    private ImageButton playFinishPhotoBookButton;
    RelativeLayout titleMenuLayout;
    LinearLayout titleMenuSubLayout;
    Button photoBookButton;
    Button saveButton;
    private Button iconAreaCloseButton;
    private Button downloadButton;
    private Button deleteButton;
    View editLayout;
    private NotiPopup notiPopup;
    TextTwoButtonDialog detailAlertDialog;
    View saveLayout;
    TextView saveProgressText;
    ImageView saveLoadingIcon;
    ProgressBar saveProgressBar;
    View themeDownloadLayout;
    ProgressBar themeDownloadBar;
    private RelativeLayout mainLayout;

    // instances of fragments
    StoryBaseFragment currentFragment;

    Context context;
    /**
     * Built during field initialisation, and therefore on the main thread's Looper. replyMessenger
     * wraps it, so service replies and the delayed messages 10 and 11 are handled here.
     */
    final Handler uiHandler = new MovieEditMessageHandler(this);
    View helpPopupLayout;
    RelativeLayout backLayout;
    String headerTitle;
    com.priralio.pluscamera.story.movie.share.UBoxLoginListener defaultShareListener = new UBoxInstallLoginListener(this);
    private UBoxLoginListener uboxShareListener = new UBoxLoginDialogListener(this);
    private boolean isServiceBound = false;
    private boolean isFirstMusicLoad = true;
    /**
     * Bound in onResume and unbound in onPause; isServiceBound stops it from being bound twice.
     */
    private final ServiceConnection serviceConnection = new MovieEditServiceConnection(this);
    Messenger serviceMessenger;
    private MusicLibrary bgMusicManager;
    TextTwoButtonDialog galleryValidateDialog;
    TextTwoButtonDialog themeUpdatedDialog;
    MovieResolutionDialog resolutionDialog = null;
    int pollCount = 6;
    private View divider;
    Handler mainHandler = new Handler();

    private View.OnClickListener clickListener = new MovieEditClickListener(this);

    /** DEFAULT_STATE when saving from the top download button, ACTIVE_STATE from the save button. */
    int viewMode = DEFAULT_STATE;
    /** The UBox share box of the save dialog was ticked. */
    boolean isLocked;
    /**
     * True from onPause until the next onResume.
     */
    boolean isStopped;
    /**
     * Lets the music page audition a song through the preview layout instead of a separate player.
     */
    final MusicPreview musicPlayer = new MusicPreview();

    // ============ LIFECYCLE METHODS ================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Storage permission is declared before super.onCreate so the base class can check it.
        // Without the permission the activity finishes at once, and onDestroy repeats the same
        // check so it does not touch members that were never set.
        super.setNeedPermission(PERMISSION_STORAGE);
        super.onCreate(savedInstanceState);

        if (!hasPermission()) {
            finish();
            return;
        }

        // Copies the bundled image only when the file is missing, so later launches reuse the
        // existing copy.
        if(!ResourceFileUtil.fileExists(getApplicationContext(), "outro1_2_modi.jpg")) {
            ResourceFileUtil.copyRawResourceToFile(getApplicationContext(), "outro1_2_modi.jpg");
        }

        instance = this;
        context = this;
        isDataInvalid = false;
        this.bgMusicManager = MusicLibrary.getInstance(getApplicationContext());
        storyDatabase = StoryDatabase.getInstance(context.getApplicationContext());
        // requestWindowFeature has to be called before setContentView, which happens further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Stops the keyguard from showing while this screen is open; onPause re-enables it.
        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock mLock = mKeyguardManager.newKeyguardLock("keyguard");
        mLock.disableKeyguard();
        keyguardLock = mLock;

        Intent intent = getIntent();
        // Reads the launch flags: whether the start came from the auto notification, the OEM path,
        // the isUboxStart path, or the analysis notification that opens straight on the music
        // page.
        boolean autoNoti =  intent.getBooleanExtra("autoNoti", false);
        isOemStart = intent.getBooleanExtra("OEMSTART", false);
        isUboxStart = intent.getBooleanExtra("UPLUSBOX_START", false);
        uboxMediaType = intent.getIntExtra("uplusbox.media.type", 0);
        fileFolderPath = intent.getStringExtra(fileFolderPathExtra);
        isAnalysisLaunch = intent.getBooleanExtra("extra.music.fragment.directly", false);
        // An analysis launch also counts as started from music, which makes onResume show the
        // loading overlay and onKeyDown ignore the back key.
        if (isAnalysisLaunch) {
            isStartedFromMusic = true;
        }
        if (autoNoti) {
            AppMain.sendActionEvent(this, getString(R.string.events_code_movie_diary_autoNoti),
                    getString(R.string.events_code_movie_diary_autoNoti_preview), null);
        }
        // The date pattern comes from a string resource, so each locale can format file names its
        // own way.
        fileNameFormatter = new FileNameFormatter(getString(R.string.story_file_name_format));

        setContentView(R.layout.activity_movie_edit_main);
        loadState=1;
        // 서비스와 통신에 사용할 messenger
        replyMessenger = new Messenger(uiHandler);
        notiPopup = (NotiPopup)findViewById(R.id.obrara_story_noti_popup);
        notiPopup.setVisibility(View.INVISIBLE);

        // 공유 기능 안내 문구
        shareHelpTitle = (TextView) findViewById(R.id.obrara_story_save_progress_tip_text_view2);
        shareHelpSubtitle = (TextView) findViewById(R.id.obrara_story_save_progress_tip_text_view_sub2);
        saveProgressText = (TextView)findViewById(R.id.obrara_story_save_progress_text_view);

        // A save that is already finishing gets the second progress text; restoreEditUi puts the
        // first one back.
        if(VideoCreationService.isCompleting) {
            saveProgressText.setText(getString(R.string.obrara_story_story_save_progressbar_text2));
        }

        // 힌트 문구
        helpPopupLayout = findViewById(R.id.gallery_bubble_nocontents_popup_layout_frame);
        helpPopupLayout.setVisibility(View.GONE);
        helpPopupLayout.setOnClickListener(clickListener);
        helpPopupLayout.setTag("show");
        findViewById(R.id.gallery_bubble_nocontents_popup_imagebutton_close).setOnClickListener(clickListener);

        mainLayout = (RelativeLayout)findViewById(R.id.obraraStoryEditMainLayout);
        setBackgroundImage(mainLayout);
        headerSubjectText = (TextView)findViewById(R.id.obraraStoryEditMainHeaderSubjectTv);

        previewLayout = (StoryPreviewLayout) findViewById(R.id.obraraStoryEditPreview);
        // Scenes are set up only when no save is in progress, so a running save keeps the scenes
        // it is working on.
        if (!VideoCreationService.isRunning()) {
            SceneUtils.initScenes(this);
        }
        previewLayout.setOnTouchListener(new HideKeyboardTouchListener(this));

        backLayout = (RelativeLayout)findViewById(R.id.obrara_story_story_back_layout);
        backLayout.setOnClickListener(new MovieEditBackClickListener(this));

        titleMenuLayout = (RelativeLayout)findViewById(R.id.obrara_story_story_title_menu_layout);
        titleMenuSubLayout = (LinearLayout)findViewById(R.id.obrara_story_story_title_menu_layout2);
        titleMenuSubLayout.setVisibility(View.INVISIBLE);

        downloadButton = (Button) findViewById(R.id.obrara_story_detail_download);
        downloadButton.setOnClickListener(clickListener);

        // 플레이 완료 창
        playFinishIconArea = (RelativeLayout) findViewById(R.id.obrara_story_movie_play_finish_icon_area);
        playFinishIconArea.setVisibility(View.INVISIBLE);
        playFinishSaveButton = (ImageButton) findViewById(R.id.obrara_story_movie_play_finish_icon_save);
        playFinishPhotoBookButton = (ImageButton) findViewById(R.id.obrara_story_movie_play_finish_icon_photo_book);
        iconAreaCloseButton = (Button) findViewById(R.id.obrara_story_icon_area_close_button);
        iconAreaCloseButton.setOnClickListener(new HideViewClickListener(this));
        playFinishSaveButton.setOnClickListener(new ResolutionClickListener(this));
        playFinishPhotoBookButton.setOnClickListener(new PrintStoreClickListener(this));

        saveButton = (Button)findViewById(R.id.obrara_story_movie_edit_main_save_button);
        saveButton.setOnClickListener(clickListener);

        photoBookButton = (Button) findViewById(R.id.obrara_story_edit_photobook);
        photoBookButton.setOnClickListener(clickListener);

        divider = findViewById(R.id.obrara_story_edit_divider2);
        // When started through isUboxStart, the save button takes different text and the photobook
        // button and its divider are hidden; updatePhotoBookButton also skips this mode.
        if(isUboxStart){
            saveButton.setText(getString(R.string.obrara_story_story_detail_save_btn_text_from_ubox));
            photoBookButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        deleteButton = (Button) findViewById(R.id.obrara_story_edit_delete);
        deleteButton.setOnClickListener(new ProceedClickListener(this));

        editLayout = (RelativeLayout)findViewById(R.id.obrara_story_movie_edit_layout);

        saveLayout = (RelativeLayout)findViewById(R.id.obrara_story_movie_save_layout);
        saveLayout.setVisibility(View.INVISIBLE);
        saveLoadingIcon = (ImageView)findViewById(R.id.obrara_story_save_loading_icon);
        saveLoadingIcon.setBackgroundResource(R.drawable.obrara_story_movie_save_loading_animation);
        // A save that is already finishing shows the end animation instead; showSaveProgress later
        // starts whichever of the two is set.
        if(VideoCreationService.isCompleting) {
            saveLoadingIcon.setBackgroundResource(R.drawable.obrara_story_movie_save_loading_animation_end);
        }

        saveProgressBar = (ProgressBar)findViewById(R.id.obrara_story_save_loading_progress_bar);

        // Opens the style page first, which also sets currentMode to 0.
        showFragment(BASE_FRAGMENT_PAGE_NUMBER);
        StoryPreferences.getInstance(this).putBoolean("IsEnterMovieEdit", true);
        storyUpdater = new StoryCreator(getApplicationContext());

        themeDownloadLayout = (RelativeLayout)findViewById(R.id.obrara_story_theme_download_layout);
        themeDownloadLayout.setVisibility(View.INVISIBLE);
        themeDownloadBar = (ProgressBar)findViewById(R.id.obrara_story_theme_download_bar);

        // If a save started before this activity existed, the save layout is shown from 0 of 100.
        // isServiceWorking then lets onResume close the screen once that save is over.
        if(VideoCreationService.isRunning()) {
            showSavingLayout();
            setSaveProgress(0, 100);
            isServiceWorking = true;
        }
        else{
            saveProgressBar.setProgress(0);
        }

        // Restoring jsonUri here makes a recreated activity reuse its story instead of creating a
        // new one from the same start intent.
        if ( savedInstanceState != null ) {
            if(savedInstanceState.getParcelable("saved.bundle.movie.diary.uri") != null ){
                jsonUri = savedInstanceState.getParcelable("saved.bundle.movie.diary.uri");
            }
        }


        // Loading starts here and is released in onDestroy.
        storyManager = StoryManager.getInstance(getApplicationContext());
        storyManager.startLoading();

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The same key as onSaveInstanceState, checked for null so that a missing entry does not
        // clear a Uri already set in onCreate.
        if(savedInstanceState.getParcelable("saved.bundle.movie.diary.uri") != null ) {
            jsonUri = savedInstanceState.getParcelable("saved.bundle.movie.diary.uri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved only when a story is known; without it nothing is written and a restore keeps
        // jsonUri as it is.
        if ( jsonUri != null ) {
            outState.putParcelable("saved.bundle.movie.diary.uri", jsonUri);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Posts through runOnUiThread, so the service reply path and background work can call it from
     * any thread.
     */
    void setSaveProgress(final int current, final int max) {
        runOnUiThread(new ProgressUpdateRunnable(this, current, max));
    }

    /**
     * The order matters. handleIntent sets jsonUri, applyThemeVersion may rewrite the stored JSON,
     * and only then is the JSON read, so the preview sees the upgraded text. A false result makes
     * callers show the validation-failure dialog.
     */
    private boolean loadPreview(Intent intent) {
        boolean result = false;
        handleIntent(intent);
        applyThemeVersion();

        Logger.info("json uri : " + jsonUri);
        String json = storyDatabase.getJsonString(jsonUri);
        result = MediaUtils.loadPreviewJson(json, getApplicationContext(), previewLayout);

        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // When the hardware keyboard is hidden, the current page is rebuilt by replacing its
        // fragment again.
        if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            showFragment(currentMode);
        }
    }

    /**
     * Before the request is sent, the notification is shown, the save is flagged to the story
     * service, isCreatingVideo is set so onResume does not treat the running service as someone
     * else's save, and the preview is paused and restarted.
     */
    void startVideoCreation(Surface resolution, boolean requestShare) {
        NotificationHelper.showCreating(jsonUri);
        StoryServiceController.getInstance(getApplicationContext()).startSavingDiary();

        isCreatingVideo = true;

        resetPreview();

        videoFileName = fileNameFormatter.format(System.currentTimeMillis());
        // Message code 100 carries the file name, the chosen resolution, jsonUri as a string, and
        // whether sharing should follow the save.
        Message requestMessage = new Message();
        requestMessage.what = 100;
        Bundle data = new Bundle();
        data.putString("com.obrara.story.extras.VideoFileName", videoFileName);
        data.putSerializable("com.obrara.story.extras.Resolution", resolution);
        data.putString("com.obrara.story.extras.jsonUri", jsonUri.toString());
        data.putBoolean("com.obrara.story.extras.VideoShareReserve", requestShare);
        requestMessage.setData(data);
        // The progress layout appears before the send, so the UI is already in saving state when
        // replies arrive.
        showSaveProgress();

        // serviceMessenger must be non-null here, because send is called on it directly. A
        // RemoteException is only logged, and the save layout stays on screen.
        try {
            serviceMessenger.send(requestMessage);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The cast requires the icon background to be the animation drawable set in onCreate or
     * restoreEditUi.
     */
    final void showSaveProgress() {
        showSavingLayout();
        saveProgressBar.setProgress(0);
        ((AnimationDrawable)saveLoadingIcon.getBackground()).start();
    }

    /**
     * 프리뷰 기본 화면으로 돌아간다.
     */
    final void restoreEditUi() {
        // Shows the same toolbar layout as updateToolbarVisibility: save button and title menu on
        // the base page, the sub menu on other pages.
        editLayout.setVisibility(View.VISIBLE);
        saveLayout.setVisibility(View.INVISIBLE);
        themeDownloadLayout.setVisibility(View.INVISIBLE);

        if(currentMode == BASE_FRAGMENT_PAGE_NUMBER){
            ((FrameLayout)saveButton.getParent()).setVisibility(View.VISIBLE);
            titleMenuLayout.setVisibility(View.VISIBLE);
            titleMenuSubLayout.setVisibility(View.INVISIBLE);
        }else {
            ((FrameLayout)saveButton.getParent()).setVisibility(View.GONE);
            titleMenuLayout.setVisibility(View.INVISIBLE);
            titleMenuSubLayout.setVisibility(View.VISIBLE);
        }

        ((AnimationDrawable) saveLoadingIcon.getBackground()).stop();
        saveLoadingIcon.setBackgroundResource(R.drawable.obrara_story_movie_save_loading_animation);
        saveProgressText.setText(getString(R.string.obrara_story_story_save_progressbar_text));
        isSaveShowing = false;
    }

    /**
     * Sets jsonUri from the intent and does nothing on a null intent, which is how
     * PrepareTask.finishPrepare reloads without changing the story.
     */
    void handleIntent(Intent intent) {
        if ( intent == null ) {
            return;
        }

        final String action = intent.getAction();

        if ( action != null ) {
            // For this action the isFirst preference decides whether the notice popup shows;
            // onBackPressed and openSettings later store false for it.
            if (action.equals("com.priralio.story.STORY.STORY")) {
                SharedPreferences pref = getSharedPreferences("UserData", Context.MODE_PRIVATE);
                boolean bFirst = pref.getBoolean("isFirst",false);
                if(bFirst)
                    notiPopup.setVisibility(View.VISIBLE);

                String uri = intent.getStringExtra(LGU_PLUS_STORY_FILE_URI);

                if ( uri != null ) {
                    jsonUri = Uri.parse(uri);
                }else{
                    String path = intent.getStringExtra(LGU_PLUS_STORY_FILE_PATH);

                    if(path!=null){
                        // If no file name matches, jsonUri becomes null.
                        jsonUri = findUriByFileName(path);
                    }
                }
            }
        }
        else {
            // Without an action, a startStory intent builds a new story from the selected photos
            // and videos; otherwise the intent data Uri is used.
            final boolean requestStart = intent.getBooleanExtra("startStory", false);

            if (requestStart) {
                String title = intent.getStringExtra("title");
                ArrayList<FaceInfo> photos = (ArrayList<FaceInfo>) intent.getSerializableExtra("selected_images");
                ArrayList<FaceInfo> videos = (ArrayList<FaceInfo>) intent.getSerializableExtra("selected_vides");

                // Creates the story only while no Uri is known, so a restored or earlier-created
                // story is not duplicated.
                if (jsonUri == null) {
                    jsonUri = createStoryUri(title, photos, videos);
                }

                PreviewManager pm = PreviewManager.getInstance(getApplicationContext());
                Visualizer visualizer = pm.getVisualizer();
                Visualizer.Controller controller = visualizer.getController();

                // A stopped visualizer is reset before autoplay, so playback starts from the
                // beginning; one that is already playing only gets autoplay set.
                if (!visualizer.isPlaying()) {
                    controller.reset();
                }

                if (controller != null) {
                    controller.setAutoPlay(true).play();
                }
                sendReleasedStatusBroadcast();

                if (!PreferenceUtil.isStartBoardShown()) {
                    PreferenceUtil.setStartBoardShown(true);
                }

            } else {
                // For intents with neither an action nor startStory, the data Uri is taken as is
                // and may be null.
                jsonUri = intent.getData();
            }
        }
    }

    /**
     * Tells the card provider that the story has been released, through an explicit broadcast to
     * that class.
     */
    private void sendReleasedStatusBroadcast() {
        Logger.info("send broadcast smartbulletin for status card");
        Intent bulletinIntent = new Intent(context, MovieDiaryCardProvider.class);
        bulletinIntent.setAction("released_movie_diary_status");
        context.sendBroadcast(bulletinIntent);
    }

    /**
     * Despite its name, shows no dialog. It sends the status-card update broadcast only when the
     * story manager holds this story.
     */
    public void showCycleLoadingDialog() {
        boolean isContained = storyManager.containsStory(jsonUri);

        if( isContained ) {
            Logger.info("send broadcast smartbulletin for status card");
            Intent bulletinIntent = new Intent(context, MovieDiaryCardProvider.class);
            bulletinIntent.setAction("update_movie_diary_status");
            context.sendBroadcast(bulletinIntent);
        }

    }

    /**
     * Reads the story row and pushes its JSON, music and theme into the preview. It needs jsonUri
     * and does nothing without it.
     */
    void loadJsonData(Intent intent) {
        Logger.info("json uri : " + jsonUri);

        if ( jsonUri != null ) {
            String[] columns = {
                    "json_string",
                    "json_string_title",
                    "bg_music",
                    "is_internal",
                    "theme" };
            cursor = context.getContentResolver().query(jsonUri, columns, null, null, null);

            if ( cursor != null ) {
                if ( cursor.moveToFirst() ) {
                    jsonString = cursor.getString(cursor.getColumnIndexOrThrow("json_string"));

                    try {
                        // Only a FileCheckException stops the load and shows the
                        // validation-failure dialog. Any other exception is logged, and the music
                        // and title are still read from the row.
                        previewLayout.loadPreview(jsonString);
                    } catch (Exception ex) {
                        ex.printStackTrace();

                        if(ex instanceof FileCheckException){
                            closeCursor();
                            showValidateFail();
                            return;
                        }
                    }

                    // selectedMusicPath starts equal to the stored path and is changed later by a
                    // theme change or a music pick; the library is told the current choice.
                    bgMusicTitle = cursor.getString(cursor.getColumnIndexOrThrow("bg_music"));
                    themeName = cursor.getString(cursor.getColumnIndexOrThrow("theme"));
                    musicPath = storyDatabase.getMusicPath(jsonUri);
                    selectedMusicPath = musicPath;
                    bgMusicManager.setSelectedPath(musicPath);
                    isInternalFlag = cursor.getInt(cursor.getColumnIndexOrThrow("is_internal"));
                    isSongSelected = false;

                    ThemeManager.getInstance(context).getTheme(themeName);
                    // Music counts as internal when the stored title is available to MediaUtils.
                    // That flag picks how loadPreviewSource opens musicPath.
                    if (MediaUtils.isMusicAvailable(bgMusicTitle, getApplicationContext())) {
                        isMusicInternal = true;
                    } else {
                        isMusicInternal = false;
                    }

                    Logger.warn("OriginMusicStr : " + musicPath + ", mBgMusicTitle = " + bgMusicTitle + ", mBasicMusicStr = " + basicMusic);
                    Logger.warn("mIsMusicInternal : " + isMusicInternal + ", mIsInternal = " + isInternalFlag);

                    previewLayout.loadPreviewSource(musicPath, isMusicInternal);
                    storyTitle = cursor.getString(cursor.getColumnIndexOrThrow("json_string_title"));

                    Logger.info("mTitle : " + storyTitle);

                    loadState=1;
                }

                closeCursor();
            }

            isBackKeyPressed = false;

            // basicMusic is taken from the theme only on the first load with internal music; it
            // becomes the theme's music file name, or an empty string when the theme has none.
            if(isMusicInternal && isFirstMusicLoad) {
                isFirstMusicLoad = false;
                basicMusic = "";
                final Theme theme = ThemeManager.getInstance(this).getTheme(themeName);
                final String audio = theme.musicFileName;

                if(audio != null) {
                    basicMusic = audio;

                    Logger.warn("mBgMusicTitle = " + bgMusicTitle);
                }
            }

            // The share paths feed the photobook rule. A NullPointerException here is logged, and
            // the button keeps its current state.
            storyDatabase.refreshStoryState(jsonUri);
            try {
                sharePaths = storyDatabase.getSharePaths(false);
                updatePhotoBookButton();
            } catch (NullPointerException e) {
                Logger.warn("Error : " + e.getMessage());
            }
        }
    }

    /**
     * Scans every item row and compares the text after the last slash of its _data path with path.
     * For example "/dir/a.json" gives "a.json". The first match wins, and null is returned when
     * nothing matches or the table is empty.
     */
    private Uri findUriByFileName(String path) {
        Uri newUri = null;

        cursor = context.getContentResolver().query(StoryContract.ItemEntry.CONTENT_URI,
                new String[]{"_id", "_data"},
                null, null, null);

        if ( cursor != null ) {
            if ( cursor.getCount() != 0 ) {
                int id = -1;
                String fileName = "";
                String filePath = "";

                while ( cursor.moveToNext() ) {
                    filePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));

                    Logger.info("file path : " + filePath);

                    fileName = filePath.substring(filePath.lastIndexOf("/")+1, filePath.length());
                    if(path.equals(fileName)){
                        id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                        break;
                    }
                }

                closeCursor();

                // id stays -1 when no row matched, so no Uri is built.
                if(id != -1) {
                    newUri = ContentUris.withAppendedId(StoryContract.ItemEntry.CONTENT_URI, id);
                }
            }
            else {
                closeCursor();
            }
        }

        return newUri;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (keyguardLock != null) {
            keyguardLock.disableKeyguard();
        }
        Visualizer visualizer = PreviewManager.getInstance(getApplicationContext()).getVisualizer();

        // A visualizer that is not ready is restarted with autoplay, or only set to autoplay if it
        // is already playing.
        if (!visualizer.isReady()) {
            Visualizer.Controller controller = visualizer.getController();

            if (!visualizer.isPlaying()) {
                controller.reset().setAutoPlay(true).play();
            } else {
                controller.setAutoPlay(true);
            }
        }

        this.isBackInProgress = false;
        isStopped = false;

        // Started from music keeps the loading overlay up; otherwise any overlay left over is
        // removed.
        if(isStartedFromMusic) {
            showLoading();
        }
        else {
            hideLoading();
        }

        // The bind intent carries replyMessenger, so the service can answer to uiHandler. The flag
        // prevents a second bind before onPause unbinds.
        if(!isServiceBound) {
            Intent intent = new Intent(this, VideoCreationService.class);
            intent.putExtra("com.obrara.story.extras.Messenger", replyMessenger);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            isServiceBound = true;
        }

        // Returning from a share started with type 2 closes the resolution dialog and shows
        // loading until exitShareMode is called.
        if(isShareOpened) {
            dismissLoadingDialogIfShowing();
            showLoading();
        }

        // While a save runs, progress broadcasts are received by VideoCreateReceiver; onPause
        // unregisters it.
        if(VideoCreationService.isRunning()){
            showSavingLayout();
            videoCreationFilter = new IntentFilter();

            videoCreationFilter.addAction("IntentActionVideoCreation");
            videoCreationReceiver = new VideoCreateReceiver(this);

            registerReceiver(videoCreationReceiver, videoCreationFilter);
        } else if(!isCreatingVideo && isServiceWorking) {
            super.onBackPressed();
        } else {

            // A start intent is processed off the main thread by PrepareTask. Because
            // finishPrepare clears the intent, later resumes take the reload branch instead.
            if ( getIntent() != null && getIntent().getBooleanExtra("startStory", false) ) {
                new PrepareTask().execute();
            } else {
                if(!VideoCreationService.isRunning()) {
                    // With no save running, the existing story is reloaded. A failed load marks
                    // the data invalid, which isDataInvalidState reports, and shows the dialog.
                    if (!loadPreview(getIntent())) {
                        this.isDataInvalid = true;
                        showValidateFail();
                    }

                }
                showHelpPopup();
            }
        }
    }

    /**
     * Hides every edit control, including the save button's parent, and shows only the save
     * layout; restoreEditUi reverses this.
     */
    void showSavingLayout(){
        ((FrameLayout) saveButton.getParent()).setVisibility(View.INVISIBLE);
        titleMenuLayout.setVisibility(View.INVISIBLE);
        titleMenuSubLayout.setVisibility(View.INVISIBLE);
        editLayout.setVisibility(View.INVISIBLE);
        saveLayout.setVisibility(View.VISIBLE);
        themeDownloadLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Upgrades a story saved before scheduler version 1.0.3. Stories at 1.0.3 or later are left as
     * they are, and the completion callback is not called for them.
     */
    private void applyThemeVersion() {

        themeName = storyDatabase.getThemeName(jsonUri);

        Theme theme = ThemeManager.getInstance(context).getTheme(themeName);

        String savedVersion = storyDatabase.getSchedulerVersion(jsonUri);
        SchedulerVersion schedulerVersion = new SchedulerVersion(savedVersion);

        Logger.info("scheduler version : " + schedulerVersion.toString());
        Logger.info("theme : " + themeName + ", uri : " + jsonUri);
        Logger.info("theme version : " + theme.themeVersion.toString() + ", resource type : " + theme.source);

        try {
            // Stories whose saved scheduler version is 1.0.3 or later are left as they are, and the
            // completion callback is not called.
            if (!schedulerVersion.isAtLeast(SchedulerVersionCode.VERSION_1_0_3)) {

                String newJson = null;
                String json = storyDatabase.getJsonString(jsonUri);

                if (MediaUtils.needsConversion(json)) {
                    String basePath = MediaUtils.getBasePath(context);
                    // Takes the text between the first slash and the last dot of the base path.
                    // For a base path of "audio/Song.mp3" the result is "Song".
                    String baseName = basePath.substring(basePath.indexOf('/') + 1, basePath.lastIndexOf('.'));

                    newJson = MediaUtils.convertJsonPath(json, MediaUtils.getBasePath(context),
                                        ResourceType.ANDROID_ASSET);
                    storyDatabase.setJsonString(jsonUri, newJson);
                    storyDatabase.setMusic(jsonUri, baseName, MediaUtils.getBasePath(context), true);
                }

                // For this theme the JSON, converted or not, is rewritten to asset paths.
                if(theme.name.equals("Old Movie")) {
                    String newJsonString = MediaUtils.toAssetPath((newJson == null) ? json : newJson);
                    storyDatabase.setJsonString(jsonUri, newJsonString);
                }

                // Stories from 1.0.2 get their theme scene rebuilt. A downloaded theme at theme
                // version 1.0.1 or later shows the update dialog instead.
                if (schedulerVersion.isAtLeast(SchedulerVersionCode.VERSION_1_0_2)) {

                    if (theme.source.equals(Theme.Source.DOWNLOAD)) {
                        if (theme.themeVersion.isAtLeast(SchedulerVersionCode.THEME_VERSION_1_0_1)) {
                            showThemeUpdated();
                        } else {
                            applyThemeScene();
                        }
                    } else if (theme.source.equals(Theme.Source.ASSET)) {
                        applyThemeScene();
                    }

                    // The version is raised only once applyThemeScene has finished. When the
                    // update dialog was shown or the scenes were empty, the story stays below
                    // 1.0.3.
                    if (isThemeReady) {
                        saveSchedulerVersion(SchedulerVersionCode.VERSION_1_0_3);
                    }

                } else {
                    // Stories older than 1.0.2 are marked 1.0.3 directly, without a scene rebuild.
                    saveSchedulerVersion(SchedulerVersionCode.VERSION_1_0_3);
                }


                // The callback is fired for every story that entered this upgrade branch, whether
                // or not its version was raised.
                if (completionCallback != null) {
                    completionCallback.onDone();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The photobook is enabled only for an odd count from 25 to 81. For example 25 and 81 enable
     * it, while 26, 24 and 83 disable it. In isUboxStart mode, or without share paths, nothing
     * changes.
     */
    private void updatePhotoBookButton() {
        if (!isUboxStart && sharePaths != null) {
            Logger.warn("mShareImagePaths.length = " + sharePaths.length);
            if (sharePaths.length < 25 || sharePaths.length > 81 || sharePaths.length % 2 == 0) {
                setPhotoBookButtonState(false);
            } else {
                setPhotoBookButtonState(true);
            }
        }
    }

    private void setPhotoBookButtonState(boolean isEnabled) {
        if (isEnabled) {
            photoBookButton.setBackgroundResource(R.drawable.obrara_story_top_title_photobook);
            // The tag stores the enabled state next to the matching background.
            photoBookButton.setTag(true); // enabled : true disabled : false
        } else {
            photoBookButton.setBackgroundResource(R.drawable.ic_title_photobook_dim);
            photoBookButton.setTag(false); // enabled : true disabled : false
        }
    }

    /**
     * 스토리 유리를 생성한다.
     * @param title : 스토리 타이틀.
     * @param photos : 생성에 사용할 사진 셀렉션
     * @param videos : 생성에 사용할 동영상 셀렉션
     * @return : 스토리 데이터의 uri.
     */
    private Uri createStoryUri(String title, ArrayList<FaceInfo> photos, ArrayList<FaceInfo> videos) {
        // The isUboxStart flag goes to the creator along with the selection and title.
        return new StoryCreator(context).createStory(photos, videos, title, isUboxStart);
    }

    /**
     * Registers the callback that both applyThemeVersion and finishPrepare call when they are
     * done.
     */
    public void setOneIDListener(CompletionCallback listener) {
        completionCallback = listener;
    }

    @Override
    protected void onPause() {
        // Reverses onResume: re-enables the keyguard, unbinds the service, pauses the preview,
        // unregisters the progress receiver and removes the overlay. The matching calls in
        // onResume restore each of these.
        isStopped = true;
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
        if ( isServiceBound ) {
            unbindService(serviceConnection);
            isServiceBound = false;
        }

        previewLayout.pause();

        if(videoCreationReceiver != null) {
            unregisterReceiver(videoCreationReceiver);
            videoCreationReceiver = null;
        }

        hideLoading();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // super runs first. The permission check then skips cleanup when onCreate returned early
        // and never set storyManager.
        super.onDestroy();

        if (!hasPermission()) {
            return;
        }

        storyManager.release();
        cleanupStory();

        // A story opened through isUboxStart is removed when the screen closes, unless a save of
        // it is still running.
        if (isUboxStart && !VideoCreationService.isRunning()) {
            Logger.warn("mJsonDataUri = " + jsonUri);
            if (jsonUri != null) {
                storyDatabase.removeUboxStory(jsonUri);
                SceneUtils.clearScenes(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A finished theme download is reported to the theme page; currentFragment must then be a
        // ThemeListFragment, or the cast fails.
        if ( requestCode == ACTIVITY_REQUEST_CODE_DOWNLOAD_THEME ) {
            if(resultCode == RESULT_OK){
                LogUtil.info("MovieEditMain", "Download OK");
                ((ThemeListFragment)currentFragment).onThemeCancelled();
            }
        }else if(requestCode == ACTIVITY_REQUEST_CODE_SCENARIO_ACTIVITY) {
            showCycleLoadingDialog();

            // The scenario screen can report that the isUboxStart story was deleted, and then this
            // screen closes too.
            if(isUboxStart && data != null) {
                boolean isDeleted = data.getBooleanExtra("delete.ubox.story", false);
                Logger.debug("isDeletedStory : " + isDeleted);
                if(isDeleted){
                    finish();
                }
            }
        }
    }

    public void enableFullscreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags = attrs.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    public void disableFullscreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // -1025 has every bit set except the 1024 bit. FLAG_FULLSCREEN has the value 1024 (0x400),
        // so the AND clears only the flag enableFullscreen added and keeps all others.
        attrs.flags = attrs.flags & -1025;
        getWindow().setAttributes(attrs);
    }

    @Override
    public void onBackPressed() {
        // Ignored while PrepareTask runs. Otherwise the checks run in order: analysis cling,
        // notice popup, running save, theme dialog, codec error, and finally a page change or
        // exit.
        if (isBusy) {
            return;
        }

        // Closing the cling also leaves fullscreen and re-shows the music page's own cling.
        if (analysisCling != null && analysisCling.isShown()) {
            disableFullscreen();
            fadeOutCling(analysisCling, "analysis.cling.dismissed", 250);
            resetMusicPage();
        } else {
            hideLoading();
            // Closing the notice popup stores isFirst as false, so the story action does not show
            // it again.
            if(notiPopup.isShown()){
                SharedPreferences pref = getSharedPreferences("UserData", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = pref.edit();
                ed.putBoolean("isFirst", false);
                ed.commit();
                notiPopup.setVisibility(View.INVISIBLE);
            }
            else if(VideoCreationService.isRunning()){
                if(isOemStart){
                    super.onBackPressed();
                }
                else if(isUboxStart){
                    super.onBackPressed();
                }
                else{
                    Intent it = new Intent(this, IndexActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(it);
                    finish();
                }
            }
            else{

                // An open theme download dialog takes the back press first.
                if ( isThemeDialogShowing) {
                    themeDialog.cancel();
                } else {
                    previewLayout.pause();

                    // Back from the theme or music page returns to the style page; only from the
                    // style page does it leave the screen.
                    if ( !isCodecError ) {
                        if(currentMode != BASE_FRAGMENT_PAGE_NUMBER) {
                            if(currentMode == MUSIC_FRAGMENT_PAGE_NUMBER) {
                                Logger.warn("title : " + bgMusicTitle + " select : " + selectedMusicPath);
                            }

                            showFragment(0);

                        }else {
                            super.onBackPressed();
                        }
                    } else {
                        // After a codec error, the cursor and the preview are released and a toast
                        // is shown before leaving.
                        closeCursor();
                        PreviewManager.getInstance(getApplicationContext()).releasePreview();
                        ToastUtil.showLongToast(this, R.string.obrara_story_video_saving_codec_error);
                        super.onBackPressed();
                    }
                }
            }
        }

    }

    /**
     * Closes only an open cursor. An already-closed cursor keeps its reference, because the null
     * assignment is inside the same check.
     */
    private void closeCursor() {
        if ( cursor != null && (!cursor.isClosed()) ) {
            cursor.close();
            cursor = null;
        }
    }

    /**
     * 세팅 화면을 띄운다.
     * @param fragmentPosition 화면에 매치되는 포지션 번호
     */
    public void openSettings(int fragmentPosition) {

        // The help position only hides the notice popup and stores isFirst as false; any other
        // position opens the settings list there.
        if(fragmentPosition == helpPagePosition) {
            SharedPreferences pref = getSharedPreferences("UserData", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = pref.edit();
            ed.putBoolean("isFirst", false);
            ed.commit();

            notiPopup.setVisibility(View.INVISIBLE);

        } else {
                Intent intent = new Intent(context, SettingListActivity.class);
                intent.putExtra("movePosition", fragmentPosition);
                startActivity(intent);
        }
    }

    /**
     * 음악 설정 저장
     */
    public void saveMusicSettings() {
        // Writes the current music choice to the row; the fifth argument is false, while
        // onThemeApplied passes true.
        storyDatabase.updateMusicInfo(jsonUri, bgMusicTitle, selectedMusicPath, isMusicInternal, false, themeName);
    }

    /**
     * SelectedMusic index 저장
     */
    public void saveSelectedIndex(int selectedIndex) {
        storyDatabase.setSelectedIndex(jsonUri, selectedIndex);
    }

    //============= FRAGMENTS MANAGEMENT START =============

    /**
     * 화면을 띄운다.
     * @param fragmentPosition 화면에 매치되는 포지션 번호
     */
    public void showFragment(final int fragmentPosition) {
        // The preview is paused and restarted before the swap. currentMode is updated together
        // with the fragment, so onBackPressed and restoreEditUi see the new page.
        resetPreview();
        currentFragment = null;
        currentFragment = createFragment(fragmentPosition);
        currentMode = fragmentPosition;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.obraraStoryEditfragmentLayout, currentFragment);
        transaction.commit();

        // Each page change also stores storyTitle, once a story is known.
        if(jsonUri != null)
            storyDatabase.setStoryTitle(jsonUri, storyTitle);
    }

    /**
     * Same layout rules as restoreEditUi, plus the analysis button, which is visible only on the
     * music page.
     */
    public void updateToolbarVisibility(int fragmentPosition) {
        try {
            if(fragmentPosition == BASE_FRAGMENT_PAGE_NUMBER){
                ((FrameLayout)saveButton.getParent()).setVisibility(View.VISIBLE);
                titleMenuLayout.setVisibility(View.VISIBLE);
                titleMenuSubLayout.setVisibility(View.INVISIBLE);
            }else {
                ((FrameLayout) saveButton.getParent()).setVisibility(View.GONE);
                titleMenuLayout.setVisibility(View.INVISIBLE);
                titleMenuSubLayout.setVisibility(View.VISIBLE);

                if(fragmentPosition == MUSIC_FRAGMENT_PAGE_NUMBER){
                    Button btn = (Button)titleMenuSubLayout.findViewById(R.id.analysis_button);
                    btn.setVisibility(View.VISIBLE);
                }else{

                    Button btn = (Button)titleMenuSubLayout.findViewById(R.id.analysis_button);
                    btn.setVisibility(View.INVISIBLE);
                }
            }

        }catch (NullPointerException e) {
            Logger.error(e.getMessage());
        }catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * Only positions 0, 1 and 2 build a page. Any other value returns null.
     */
    private StoryBaseFragment createFragment(int fragmentPosition) {
        context.getResources().getConfiguration().locale.getLanguage();

        StoryBaseFragment fragment = null;

        switch(fragmentPosition) {
            case BASE_FRAGMENT_PAGE_NUMBER:
                headerSubjectText.setText(getString(R.string.obrara_story_scenario_movie_diary_header_title));
                fragment = new MovieEditStyleFragment();
                ((MovieEditStyleFragment) fragment).setStyleCallback(this);
                break;
            case THEME_FRAGMENT_PAGE_NUMBER:
                // headerTitle keeps the style page's header before it is replaced by the page
                // title.
                headerTitle = headerSubjectText.getText().toString();
                if ( isUboxMode() ) {
                    AppMain.sendActionEvent(this, getString(R.string.events_code_ubox_movie_diary_preview),
                            getString(R.string.events_code_movie_diary_theme_button), null);
                } else {
                    AppMain.sendActionEvent(this, getString(R.string.events_code_movie_diary_preview),
                            getString(R.string.events_code_movie_diary_theme_button), null);
                }
                headerSubjectText.setText(getString(R.string.obrara_story_scenario_theme_header_title));
                fragment = new ThemeListFragment();
                Bundle argument = new Bundle();
                // The theme page needs jsonUri set, because its string form is passed as an
                // argument together with the current Theme.
                argument.putSerializable("argument_key_uri", jsonUri.toString());
                argument.putSerializable("argument_key_theme", ThemeManager.getInstance(context).getTheme(themeName));
                fragment.setArguments(argument);

                break;
            case MUSIC_FRAGMENT_PAGE_NUMBER:
                headerTitle = headerSubjectText.getText().toString();
                if ( isUboxMode() ) {
                    AppMain.sendActionEvent(this, getString(R.string.events_code_ubox_movie_diary_preview),
                            getString(R.string.events_code_movie_diary_style_bgm), null);
                } else {
                    AppMain.sendActionEvent(this, getString(R.string.events_code_movie_diary_preview),
                            getString(R.string.events_code_movie_diary_style_bgm), null);
                }
                headerSubjectText.setText(getString(R.string.obrara_story_scenario_bgm_header_title));
                fragment = new MovieEditMusicFragment();
                break;
            default :
                break;
        }

        return fragment;
    }

    /**
     * 시나리오 화면을 연다.
     */
    public void openScenario() {
        // The flag blocks a second call until onResume clears it; the scenario screen opens 300 ms
        // later, after the preview has paused.
        if (!this.isBackInProgress) {
            this.isBackInProgress = true;
            previewLayout.pause();
            if ( isUboxMode() ) {
                AppMain.sendActionEvent(this, getString(R.string.events_code_ubox_movie_diary_preview),
                        getString(R.string.events_code_movie_diary_style_scenario), null);
            } else {
                AppMain.sendActionEvent(this, getString(R.string.events_code_movie_diary_preview),
                        getString(R.string.events_code_movie_diary_style_scenario), null);
            }
            uiHandler.postDelayed(new ScenarioEditRunnable(this), 300);
        } else {
            Logger.info("return call senario activity");
        }
    }

    /**
     * Pausing before restart makes the preview start again from the beginning in a stopped state.
     */
    void resetPreview() {
        this.previewLayout.pause();
        previewLayout.restart();
    }

    /**
     * 영상의 방향을 도출한다. (가로 세로)
     * @return 방향값
     */
    final int readOrientation() {
        // Returns 0 when the row is missing or the query throws; the cursor is closed on both
        // paths.
        int orientation = 0;
        String[] columns = { "orienataion" };

        try {
            cursor = context.getContentResolver().query(jsonUri, columns, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                orientation = cursor.getInt(cursor.getColumnIndexOrThrow("orienataion"));
                cursor.close();
                cursor = null;
            }
            closeCursor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orientation;
    }

    /**
     * Removes message 10 and, outside isUboxStart mode, the timeout message 11 that
     * showShareDialog posted.
     */
    final void cancelTimeout() {
        hideLoading();
        uiHandler.removeMessages(10);
        if (!isUboxStart) {
            setTimeout(true);
        }
    }

    /**
     * Compares only the language code, so every Korean region matches.
     */
    private boolean isKoreanLocale() {
        final String language = Locale.getDefault().getLanguage();
        Logger.debug("selected language = " + language);
        return language.equals(Locale.KOREAN.getLanguage());
    }

    public interface CompletionCallback {
        void onDone();
    }

    public interface SelectionListener {
        void onSelected(int position);
    }

    /**
     * Not thread-safe, because SimpleDateFormat and the counters are shared. It is used from
     * startVideoCreation only.
     */
    private static class FileNameFormatter {
        private SimpleDateFormat dateFormat;
        private long lastTimestamp;
        private int duplicateCount;

        public FileNameFormatter(String format) {
            this.dateFormat = new SimpleDateFormat(format);
        }

        public String format(long timestamp) {
            String name = dateFormat.format(new Date(timestamp));

            // Names within the same whole second get a rising suffix. Calls at 12000, 12500 and
            // 12900 ms give name, name_1 and name_2, and a call at 13000 ms resets the counter and
            // gives a plain name.
            if (timestamp / 1000 == lastTimestamp / 1000) {
                duplicateCount++;
                name += "_" + duplicateCount;
            } else {
                lastTimestamp = timestamp;
                duplicateCount = 0;
            }

            return name;
        }
    }

    /**
     * Called when a save fails: the edit UI comes back, the saving flag is cleared, any partial
     * video file is deleted, message 10 is sent after one second, and the activity finishes.
     */
    void onSaveFailed(Handler handler, String videoPath, int messageRes) {
        instance.restoreEditUi();
        instance.showLoading();
        Toast.makeText(this, messageRes, Toast.LENGTH_LONG).show();

        isCreatingVideo = false;

        // Null or empty paths are skipped, so no File is built from them.
        if ( videoPath != null && !videoPath.equals("") ) {
            File file = new File(videoPath);
            if(file.exists()) file.delete();
        }

        NotificationHelper.hideNotification(this);
        handler.sendMessageDelayed(handler.obtainMessage(10), 1000);

        instance.finish();
    }

    /**
     * Any earlier alert is dismissed first, so only one instance is shown.
     */
    final void showAlertDialog() {
        releaseDialog(detailAlertDialog);
        this.detailAlertDialog = new TextTwoButtonDialog(this);
        this.detailAlertDialog.setMessage1Text(getString(R.string.obrara_story_story_detail_alert_dialog));
        this.detailAlertDialog.setOkText(getString(android.R.string.ok));
        int color = getResources().getColor(R.color.color_pink);
        this.detailAlertDialog.setOkTextColor(color);
        this.detailAlertDialog.setListener(new MovieDiaryPreviewDialogListener(this));
        this.detailAlertDialog.show();
    }

    /**
     * Runs its body once, and only for a launch from the analysis notification. It switches to the
     * music page 300 ms later unless that page is already shown.
     */
    protected void showFirstLaunchCling() {
        Logger.debug("is launching for the first time : " + isFirstLaunch + ", from analysis notification : " + isAnalysisLaunch);

        if (isFirstLaunch && isAnalysisLaunch) {
            isFirstLaunch = false;
            if (!(currentFragment instanceof MovieEditMusicFragment)) {
                uiHandler.postDelayed(new MusicFragmentDelayRunnable(this), 300);
            }
        }
    }

    public interface ToggleListener {
        void onToggle(boolean synced);
    }

    public interface PositionListener {
        void onPosition(int position);
    }

    @Override
    protected void onOptionSelected(int position, boolean isChecked) {

    }

    @Override
    protected void onOptionChosen(int position) {

    }

    /**
     * Prepares a new story off the main thread. isBusy blocks back presses from onPreExecute until
     * finishPrepare ends.
     */
    class PrepareTask extends AsyncTaskBase<Object,Object, Uri>{
        final MovieEditMainActivity activity = MovieEditMainActivity.this;

        private PrepareTask() {
        }

        @Override
        protected void onPreExecute() {
            showLoading();
            isBusy = true;
        }

        @Override
        protected Uri doInBackground(Object... params) {
            return prepareStory(params);
        }

        @Override
        protected void onPostExecute(Uri uri) {
            finishPrepare(uri);
        }

        /**
         * Gives this worker thread a Looper for the calls made inside handleIntent and quits it
         * before returning. The result is always null, so jsonUri is the real output.
         */
        protected Uri prepareStory(Object... params) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            // The story is made here; finishPrepare loads it into the views on the main thread.
            if (!VideoCreationService.isRunning()) {
                // Skipped while a save runs, so no new story is created during it.
                handleIntent(getIntent());
            }

            Looper.myLooper().quit();
            return null;
        }

        protected void finishPrepare(Uri uri) {
            // loadPreview(null) keeps the jsonUri set in the background, because handleIntent
            // returns at once on null. It still upgrades and loads the story. A failed load is
            // handled by ActivityCallRunnable.
            if (!VideoCreationService.isRunning() && !loadPreview(null)) {
                runOnUiThread(new ActivityCallRunnable(this));
            }
            showHelpPopup();
            if (completionCallback != null) {
                completionCallback.onDone();
            }
            hideLoading();
            // Clearing the intent stops later onResume calls from running this task again for the
            // same start request.
            setIntent(null);
            isBusy = false;
        }
    }

    @Override
    protected void releaseDialog(Dialog dialog) {
        if ( dialog != null ) {
            dialog.dismiss();
        }
    }

    /**
     * The tag flips from show to hide on the first call, so the bubble is scheduled at most once
     * per activity, 100 ms later, and only when ShareHelpPopup1 is set.
     */
    private void showHelpPopup() {
        String tag = (String) this.helpPopupLayout.getTag();
        if (tag.compareTo("show") == 0) {
            this.helpPopupLayout.setTag("hide");
            if (StoryPreferences.getInstance(getApplicationContext()).getBoolean("ShareHelpPopup1")) {

                helpPopupLayout.postDelayed(new MovieEditDelayedRunnable(this), 100);
            } else if (StoryPreferences.getInstance(getApplicationContext()).getBoolean("ShareHelpPopup2")) {

            }
        }
    }

    /**
     * Fades in only from GONE and schedules an automatic fade-out after 5000 ms.
     */
    public void showHelpBubble() {
        if ( helpPopupLayout.getVisibility()==View.GONE ) {
            helpPopupLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            helpPopupLayout.setVisibility(View.VISIBLE);
            helpPopupLayout.postDelayed(new FadeOutHideRunnable(this), 5000);
        }
    }

    public void hideHelpBubble() {
        if ( helpPopupLayout.getVisibility()==View.VISIBLE ) {
            helpPopupLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            helpPopupLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the resolution dialog only if it is showing; cleanupStory closes it either way.
     */
    final void dismissLoadingDialogIfShowing() {
        if (resolutionDialog != null && resolutionDialog.isShowing()) {

            resolutionDialog.dismiss();
            resolutionDialog = null;
        }
    }

    void cleanupStory() {
        if(resolutionDialog != null){
            resolutionDialog.dismiss();
            resolutionDialog = null;
        }
    }

    /**
     * True only removes pending message 11. False posts it to fire after 6 * 1000 = 6000 ms.
     */
    private void setTimeout(boolean removeMessagesOnly) {
        Logger.debug("timeout canceled : " + removeMessagesOnly);
        if (removeMessagesOnly) {
            uiHandler.removeMessages(11);
        } else {
            uiHandler.sendEmptyMessageDelayed(11, 6 * 1000);
        }
    }

    /**
     * 공유 창을 띄운다.
     */
    void showShareDialog(final boolean requestShare) {
        // Outside isUboxStart mode a 6-second timeout runs while the resolution dialog is
        // prepared. cancelTimeout removes it on the paths that end up showing the dialog.
        hideHelpBubble();
        if (!isUboxStart) {
            setTimeout(false);
        }
        showLoading();

        resolutionDialog = new MovieResolutionDialog(this, 1);

        resolutionDialog.setDoneListener(new SaveQualityClickListener(this, requestShare));

        resolutionDialog.setShareCallback(new UBoxShareToggleListener(this));

        resolutionDialog.setResolutionCallback(new QualitySelectListener(this));

        // isUboxStart and non-Korean locales get the dialog without the share option or the share
        // tips.
        if (isUboxStart) {
            hideSaveTexts();
            resolutionDialog.hideShareLayout();
            resolutionDialog.show();
            hideLoading();
        } else if (!isKoreanLocale()) {
            hideSaveTexts();
            resolutionDialog.hideShareLayout();
            resolutionDialog.show();
            hideLoading();
        } else {
            Logger.debug("support ko locale!!");
            // In the Korean locale the share box starts unchecked when the share app is missing or
            // no login is available; with a login available, the share login starts instead of
            // showing the dialog.
            if (!StoreLauncher.isUboxInstalled(context)) {
                Logger.debug("not installed ubox app");
                resolutionDialog.uncheckShare();
                resolutionDialog.show();
                hideLoading();
            } else {
                Logger.debug("already installed ubox!!");
                if (StoreLauncher.isUboxLoginAvailable(context)) {
                    startShare(0, uboxShareListener);
                } else {
                    if (resolutionDialog != null) {
                        resolutionDialog.uncheckShare();
                        resolutionDialog.show();
                    }
                    cancelTimeout();
                }
            }
        }
    }

    private void hideSaveTexts() {
        if (shareHelpTitle != null) {
            shareHelpTitle.setVisibility(View.GONE);
        }
        if (shareHelpSubtitle != null) {
            shareHelpSubtitle.setVisibility(View.GONE);
        }
    }

    /**
     * UBOX 인증 로그인 시작
     */
    void startShare(final int type, final UBoxLoginListener listener) {
        // Only type 2 marks the share as opened, which makes onResume and the back key handle the
        // return.
        if (type == 2) {
            isShareOpened = true;
        }
        UBoxShare.startLogin(MovieEditMainActivity.this, listener, type);
    }

    @Override
    public void onRefresh() {
        previewLayout.resetPreview();
    }

    @Override
    public void onThemeApplied(JSONObject json, Theme newTheme, Theme oldTheme) {
        // The seek bar is disabled while the theme is written and the preview reloaded, then
        // enabled again at the end.
        previewLayout.setSeekBarEnable(false);
        previewLayout.pause();

        // Filter themes keep the fixed default song. Other themes take their own music file, whose
        // title is the file name without folders or extension.
        if (newTheme.category != Theme.Category.FILTER) {
            bgMusicTitle = extractFileName(newTheme.musicFileName);
            selectedMusicPath = newTheme.resolvePath(context, newTheme.musicFileName);
        } else {
            selectedMusicPath = "audio/Inspire the World.mp3";
            bgMusicTitle = extractFileName(selectedMusicPath);
        }

        isMusicInternal = true;

        // The theme is written first so that the JSON reread below already contains it. A failed
        // reload finishes the activity.
        storyUpdater.writeTheme(jsonUri, json, newTheme, oldTheme, storyTitle);
        Logger.info("audio name : " + selectedMusicPath + ", path : " + bgMusicTitle);
        storyDatabase.updateMusicInfo(jsonUri, bgMusicTitle, selectedMusicPath, true, true, themeName);

        try {
            previewLayout.loadPreviewData(storyDatabase.getJsonString(jsonUri));
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        // themeName changes only after the database write above, which therefore still receives
        // the previous name.
        themeName = newTheme.name;

        previewLayout.setSeekBarEnable(true);
        // The music library selection is cleared because the theme now supplies the music.
        bgMusicManager.setSelectedPath((String) null);
        showCycleLoadingDialog();
    }

    @Override
    public void onTitleChanged(String title) {

        // The title goes into the first scene and into the scene before the last one, so at least
        // two scenes must exist; with 10 scenes that means indices 0 and 8.
        previewLayout.pause();
        Visualizer visualizer = PreviewManager.getInstance(getApplicationContext()).getVisualizer();
        Visualizer.Controller controller = visualizer.getController().reset();
        scenes = visualizer.getRegion().getScenes();
        // Image scenes change only text effects tagged as title, text scenes change their last
        // text line, and dummy scenes change every text effect.
        Scene scene = scenes.get(0);

        //첫번째 씬의 텍스트효과 타이틀입력
        if(scene.getClass().equals(ImageFileScene.class)){

            List<Effect> effects = scene.getEffects();

            for(Effect ef : effects){

                //타이틀인지 확인
                if(ef.getClass().equals(TextEffect.class)
                        && SceneTags.getEffectType((TextEffect)ef).equals("title")) {
                    ((TextEffect)ef).edit().setText(title);
                }
            }
        }
        else if(scene.getClass().equals(ImageTextScene.class)){

            List<TextLine> lines = ((ImageTextScene) scene).getTextLines() ;
            // The last line is the one used for the title, so with three lines index 2 is changed.
            int lineTextselect = lines.size() - 1;
            TextLine line = lines.get(lineTextselect);

            line.setText(title);
            ((ImageTextScene) scene).edit().setTextLines(lines);

        }
        else if(scene.getClass().equals(DummyScene.class)){

            List<Effect> effects = scene.getEffects();

            for(Effect ef : effects){

                if(ef.getClass().equals(TextEffect.class)){
                    ((TextEffect)ef).edit().setText(title);
                }
            }
        }


        // The scene before the last is edited, not the final dummy scene that applyThemeScene uses
        // for the ending image.
        scene = scenes.get(scenes.size()-2);
        //마지막씬의 텍스트효과 타이틀입력
        if(scene.getClass().equals(ImageFileScene.class)){

            List<Effect> effects = scene.getEffects();

            for(Effect ef : effects){

                if(ef.getClass().equals(TextEffect.class)
                        && SceneTags.getEffectType((TextEffect)ef).equals("title")) {
                    ((TextEffect)ef).edit().setText(title);
                }
            }
        }
        else if(scene.getClass().equals(ImageTextScene.class)){

            List<TextLine> lines = ((ImageTextScene) scene).getTextLines() ;
            int lineTextselect = lines.size() - 1;
            TextLine line = lines.get(lineTextselect);

            line.setText(title);
            ((ImageTextScene) scene).edit().setTextLines(lines);

        }
        else if(scene.getClass().equals(DummyScene.class)){

            List<Effect> effects = scene.getEffects();

            for(Effect ef : effects){

                if(ef.getClass().equals(TextEffect.class)){
                    ((TextEffect)ef).edit().setText(title);
                }
            }
        }

        controller.play();

        // The stored story and its cached and generated thumbnails are dropped before the title is
        // written back.
        storyDatabase.deleteStory(jsonUri);
        ThumbnailLoader.getInstance(context).removeFromCache(jsonUri.toString());
        StoryServiceController.getInstance(context).deleteThumbnail(jsonUri);
        previewLayout.restart();
        storyDatabase.setStoryTitle(jsonUri, storyTitle);
        showCycleLoadingDialog();
    }

    /**
     * Returns the last slash-separated part cut at its first dot. "audio/Inspire the World.mp3"
     * gives "Inspire the World", and "a/b.c.d" gives "b". value must contain at least one
     * character other than a slash.
     */
    private String extractFileName(String value) {
        String result = null;
        StringTokenizer token = new StringTokenizer(value, "/");
        int count = 0;
        while (token.hasMoreTokens()) {
            result = token.nextToken();
            count++;
        }
        token = new StringTokenizer(result, ".");
        if (token.hasMoreTokens()) {
            result = token.nextToken();
        }
        return result;
    }

    /**
     * Only the theme and music pages react; the button acts like back, which returns to the style
     * page.
     */
    public void onCompleteButtonClicked(View v) {
        if (currentMode == THEME_FRAGMENT_PAGE_NUMBER || currentMode == MUSIC_FRAGMENT_PAGE_NUMBER) {
            onBackPressed();
        }
    }

    /**
     * The listener registered here hears the analysis result, and the analysing flag is cleared
     * before any new start.
     */
    public void onMusicSelected(MovieEditMusicFragment.AnalysisListener listener) {
        NotificationHelper.showMusicSelected(jsonUri);
        AnalysisStore.getInstance(getApplicationContext()).setListener(listener);
        AnalysisStore.getInstance(getApplicationContext()).setAnalyzing(false);
    }

    /**
     * Analyses the songs on the device for this story's music page; the listener hears the end.
     */
    void requestAnalysis(MovieEditMusicFragment.AnalysisListener listener) {
        // The listener must be registered before startAnalysis.
        onMusicSelected(listener);
        AnalysisStore.getInstance(getApplicationContext()).startAnalysis();
    }

    /**
     * The analysis cling covers the whole screen while it shows.
     */
    void onClingShown() {
        enableFullscreen();
    }

    void setPreviewDuration(int duration) {
        previewLayout.setDuration(duration);
    }

    /**
     * Stores the picked music and the scenes the preview was rebuilt with.
     */
    void refreshStoryData() {
        // The music row is written before the video state.
        saveMusicSettings();
        storyDatabase.saveVideoState(jsonUri);
    }

    void startPreview() {
        previewLayout.play();
    }

    /**
     * Plays a song picked on the music page as the preview's background music.
     */
    final class MusicPreview {
        /**
         * The song replaces the preview's source and playback restarts, so it is heard from the
         * start.
         */
        void play(String path, boolean asset) {
            previewLayout.loadPreviewSource(path, asset);
            previewLayout.restart();
        }

        void stop() {
            previewLayout.pause();
        }
    }

    /**
     * Set when the theme download dialog opens; while true, showErrorDialog opens no second one
     * and onBackPressed cancels the open one.
     */
    boolean isThemeDialogShowing = false;
    private StickerDownloader themeDialog;
    public void showErrorDialog(String themeName) {

        if (!isThemeDialogShowing) {
            isThemeDialogShowing = true;
            themeDialog = new StickerDownloader(this);

            themeDialog.setListener(themeDialogListener);
            themeDialog.download(themeName);
        }
    }

    private StickerDownloader.DownloadListener themeDialogListener = new ThemeDownloadListener(this);

    /**
     * The earlier dialog is dismissed first, so only one update notice is shown.
     */
    public void showThemeUpdated() {
        releaseDialog(themeUpdatedDialog);
        themeUpdatedDialog = new TextTwoButtonDialog(this);
        themeUpdatedDialog.setMessage1Text(getString(R.string.obrara_story_gallery_theme_updated));
        themeUpdatedDialog.setMessage1TextSize(13.0F);
        themeUpdatedDialog.setListener(new ConfirmDialogListener(this));
        themeUpdatedDialog.setOnKeyListener(new DialogBackKeyListener(this));
        themeUpdatedDialog.show();
    }

    /**
     * Any earlier dialog is dismissed first; its listeners handle confirmation and the back key.
     */
    public void showValidateFail() {
        releaseDialog(galleryValidateDialog);
        galleryValidateDialog = new TextTwoButtonDialog(this);
        galleryValidateDialog.setMessage1Text(getString(R.string.obrara_story_gallery_data_validate_fail));
        galleryValidateDialog.setMessage1TextSize(13.0F);
        galleryValidateDialog.setListener(new ExitConfirmListener(this));
        galleryValidateDialog.setOnKeyListener(new BackKeyBlockListener(this));
        galleryValidateDialog.show();
    }

    /**
     * Sets the final dummy scene to the theme's ending image with the last scene's duration,
     * stores the resulting JSON, and marks isThemeReady.
     */
    final void applyThemeScene() {
        Theme theme = ThemeManager.getInstance(getApplicationContext()).getTheme(themeName);
        PreviewManager pm = PreviewManager.getInstance(getApplicationContext());
        Visualizer visualizer = pm.getVisualizer();

        // When the visualizer already has content, it is reloaded from the stored JSON so the edit
        // applies to this story; load errors are only logged.
        if (visualizer.hasContent()) {
            try {
                previewLayout.loadPreviewData(storyDatabase.getJsonString(jsonUri));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        Visualizer.Controller controller = null;

        // A stopped visualizer is reset and played again after the edit; a playing one is edited
        // in place.
        if (!visualizer.isPlaying()) {
            controller = visualizer.getController().reset();
        }

        Region region = visualizer.getRegion();
        Region.Editor regionEdit = region.edit();
        List<Scene> scenes = region.getScenes();

        // With no scenes the dialog is shown and isThemeReady stays unset, so applyThemeVersion
        // does not raise the version.
        if (scenes == null || scenes.isEmpty() || scenes.size() == 0) {
            if (controller != null) {
                controller.play();
            }

            showValidateFail();

            return;
        }

        int duration = 0;
        // The scene at the last index is taken as a DummyScene, and its duration is set to that
        // same scene's duration.
        duration = scenes.get(scenes.size() - 1).getDuration();
        DummyScene scene = regionEdit.getScene(DummyScene.class, scenes.size() - 1);
        DummyScene.Editor dummy = scene.edit();
        dummy.setDuration(duration);

        // Downloaded themes resolve the image through the theme; other sources expect it in the
        // app's files folder.
        if (theme.source.equals(Theme.Source.DOWNLOAD)) {
            dummy.setImagePath(theme.resolvePath(context, theme.resourceFileName));
        } else {
            String dir = context.getFilesDir().getAbsolutePath();
            dummy.setImagePath(dir + File.separator + theme.resourceFileName);
        }

        if (controller != null) {
            controller.play();
        }

        String json = null;

        try {
            json = pm.toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The whole preview is serialised back to the row; if toJson fails, null is written.
        storyDatabase.setJsonString(jsonUri, json);
        isThemeReady = true;
    }

    private void saveSchedulerVersion(SchedulerVersion appVersion) {
        storyDatabase.setSchedulerVersion(jsonUri, appVersion.toString());
    }

    private ViewGroup loadingOverlay;

    /**
     * Adds a full-screen clickable overlay to the window once, so touches do not reach the views
     * below; later calls do nothing until hideLoading runs.
     */
    void showLoading() {
        if ( loadingOverlay == null ) {
            Window window = getWindow();
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            loadingOverlay = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.obrara_indicator_spinner_layout, decorView, false);
            LoadingAniView progress = (LoadingAniView)loadingOverlay.findViewById(R.id.progress);
            progress.startAni();
            loadingOverlay.setClickable(true);
            window.addContentView(loadingOverlay, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Removes the overlay and clears the reference, so the next showLoading inflates a new one.
     */
    void hideLoading() {
        if ( loadingOverlay != null ) {
            ViewGroup parent = (ViewGroup) loadingOverlay.getParent();
            if ( parent != null ) {
                parent.removeView(loadingOverlay);
            }
            loadingOverlay = null;
        }
    }

    @Override
    public void onReset() {
        resetThumbnail();
    }

    /**
     * Needs jsonUri; removes the cached thumbnail, the stored story and the generated thumbnail.
     */
    public void resetThumbnail() {
        ThumbnailLoader.getInstance(context).removeFromCache(jsonUri.toString());
        storyDatabase.deleteStory(jsonUri);
        StoryServiceController.getInstance(context).deleteThumbnail(jsonUri);
    }

    public boolean isDataInvalidState() {
        return isDataInvalid;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When started from music, the back key is neither handled nor passed to the superclass,
        // and false is returned. After a share, back only leaves share mode.
        boolean result = false;

        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            if ( !isStartedFromMusic ) {
                if (isShareOpened) {
                    exitShareMode();
                } else {
                    this.isBackKeyPressed = true;
                    result = super.onKeyDown(keyCode, event);
                }
            }
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    final void exitShareMode() {
        // Clears the share state set by startShare and removes the overlay onResume showed.
        isShareOpened = false;
        hideLoading();
    }

    /**
     * Returns null while no story is known instead of querying the database.
     */
    public String getMusicPath() {
        return jsonUri == null ? null : storyDatabase.getMusicPath(jsonUri);
    }

    public void onClickExit2(View v) {
        AppMain.sendActionEvent(context, context.getString(R.string.events_code_music_popup),
                context.getString(R.string.events_code_music_anal_skip), null);
        // Logs the skip event, then dismisses the cling and shows the music page's own cling.
        dismissAnalysisCling(v);
        resetMusicPage();
    }

    private void resetMusicPage() {
        // Only acts while the music page is the current fragment.
        if (currentFragment != null && currentFragment instanceof MovieEditMusicFragment) {
            hideHelpBubble();
            ((MovieEditMusicFragment)currentFragment).showCling();
        }
    }

    public void dismissAnalysisCling(View v) {
        disableFullscreen();
        fadeOutCling(analysisCling, "analysis.cling.dismissed", 250);
    }

    /**
     * The preference is stored as soon as the fade starts, and the listener receives the cling; a
     * null cling does nothing.
     */
    private void fadeOutCling(MovieEditAnalysisMusicCling cling, String preference, int duration) {
        if (cling != null) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(cling, "alpha", 0f);
            alpha.setDuration(duration);
            StoryPreferences.getInstance(getApplicationContext()).putBoolean(preference, true);
            alpha.addListener(new MovieEditClingHideListener(this, cling));
            alpha.start();
        }
    }

    /**
     * Overlay, visibility and a hardware layer are set first. With animation, the cling fades from
     * 0 to 1 over 550 ms after delay ms; otherwise it appears at once.
     */
    public void showAnalysisCling(final int resourceId, final int[] buttonNames, boolean createAnimation, int delay) {
        analysisCling = (MovieEditAnalysisMusicCling) findViewById(resourceId);
        if (analysisCling != null) {
            analysisCling.enableOverlay();
            analysisCling.setVisibility(View.VISIBLE);
            analysisCling.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            if (createAnimation) {
                analysisCling.buildLayer();
                analysisCling.setAlpha(0f);
                analysisCling.animate().alpha(1f).setInterpolator(new AccelerateInterpolator())
                        .setDuration(550).setStartDelay(delay).start();
            } else {
                analysisCling.setAlpha(1f);
            }
        }
    }

    /**
     * The work is posted to the parent, so it runs after the current layout pass.
     */
    public void scrollToView(int resourceId) {
        final View child = findViewById(resourceId);
        if (child != null) {
            final ViewGroup parent = (ViewGroup) child.getParent();
            parent.post(new ViewRemoveRunnable(this, parent, child));
        }
    }

    /**
     * Both methods guard against previewLayout being null; the getter then reports false.
     */
    public void setPreviewEnabled(boolean isEnabled) {
        if (previewLayout != null) {
            previewLayout.setEnablePreviewLayout(isEnabled);
        }
    }

    public boolean isPreviewEnabled() {
        if (previewLayout != null) {
            return previewLayout.getEnablePreviewLayout();
        }
        return false;
    }

    /**
     * True for a launch through the isUboxStart extra; used for event codes and save options.
     */
    public boolean isUboxMode() {
        return isUboxStart;
    }

}
