/*
 * Acts as an entry screen that another app starts with extras choosing a flow: take a picture,
 * build a collage, preview one image, or make a movie, for files that are either in the cloud or
 * on local storage. dispatchRequest reads the extras and picks the flow. Cloud files are first
 * downloaded through LinkageUpDownManager with a per-flow callback, while local files are checked
 * and handed straight to the next activity. Child results arrive in onActivityResult, and
 * finishWithCode or cancelAndFinish report the outcome by writing a completion code and created
 * path into the launching intent. The isFinishing flag, saved state and a delayed movie launch
 * task are shared across these steps so that no second screen starts while one is already opening
 * or the activity is closing.
 */
package com.priralio.pluscamera.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.precondition.Logger;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.camera.photo.CameraActivity;
import com.priralio.pluscamera.obrara.activities.ImagePreviewActivity;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.obrara.activities.SelectCollageActivity;
import com.priralio.pluscamera.obrara.storage.BitmapUtils;
import com.priralio.pluscamera.story.edit.sticker.market.StickerManager;
import com.priralio.pluscamera.story.movie.MovieEditMainActivity;
import com.priralio.pluscamera.story.service.VideoCreationService;
import com.priralio.pluscamera.story.utils.AnniversaryFormatUtils;
import com.priralio.pluscamera.story.utils.SceneUtils;
import com.priralio.pluscamera.ui.gallery2.MediaData;
import com.priralio.pluscamera.util.DeviceUtils;
import com.priralio.pluscamera.util.DisplayUtils;
import com.priralio.pluscamera.util.ImageUtil;
import com.priralio.pluscamera.util.NetworkUtils;
import com.priralio.pluscamera.util.PermissionUtils;
import com.priralio.pluscamera.util.ToastUtil;
import com.priralio.pluscamera.widget.dialog.TextOneButtonDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * App code 3 shows a downloading layout with a frame animation and needs storage permission before
 * dispatching. Every other app code shows an intro animation each time the activity resumes.
 */
public class ShareCameraActivity extends KiwiBaseActivity {
    private View mIntroBackground;
    private ImageView mLogoLayoutView;
    View mPinkLogo;

    /**
     * Compared against the int extra read by getFilePathType. CLOUD sends the flow through a
     * download first and STORAGE uses local paths directly. Any other value except -1 launches
     * nothing in the collage, preview and non-saving movie flows, and does not finish the activity
     * either.
     */
    public static final int FILE_PATH_UNKNOWN = 0;
    public static final int FILE_PATH_CLOUD = 1;
    public static final int FILE_PATH_STORAGE = 2;

    private final int MODE_NONE = 0;
    private final int MODE_SINGLE = 1;
    private final int MODE_MULTIPLE = 2;

    /**
     * Passed to startActivityForResult, but onActivityResult branches only on mAppCode and the
     * result code, never on which request came back.
     */
    private final int REQUEST_CAMERA = 41;
    final int REQUEST_COLLAGE = 42;
    final int REQUEST_PREVIEW = 43;
    final int REQUEST_MOVIE = 44;

    public final int RESULT_CLOUD = 1;
    public final int RESULT_STORAGE = 2;
    public final int RESULT_UNKNOWN = 3;

    private final int TYPE_NONE = 0;
    private final int TYPE_SINGLE = 1;
    private final int TYPE_MULTIPLE = 2;
    /**
     * Keys read from the launching intent; EXTRA_COMPLETE_CODE and EXTRA_CREATE_PATH are instead
     * written back into that same intent by finishWithCode.
     */
    private final String EXTRA_UBOX_SESSION_ID = "EXTRA_UBOX_SESSION_ID";
    private final String EXTRA_EXTERNAL_APP_CODE = "EXTRA_EXTERNAL_APP_CODE";
    private final String EXTRA_UBOX_FILE_PATH_TYPE = "EXTRA_UBOX_FILE_PATH_TYPE";
    private final String EXTRA_UBOX_FILE_PATH_LIST = "EXTRA_UBOX_FILE_PATH_LIST";
    private final String EXTRA_FILE_FOLDER_PATH = "EXTRA_FILE_FOLDER_PATH";
    private final String EXTRA_TAKE_PICTHER = "EXTRA_TAKE_PICTHER";
    private final String EXTRA_COMPLETE_CODE = "EXTRA_COMPLETE_CODE";
    private final String EXTRA_CREATE_PATH = "EXTRA_CREATE_PATH";

    /**
     * Computed once at class load. It is the folder path for every cloud flow and the camera flow,
     * and the fallback when the storage flows get no folder path extra.
     */
    public static final String DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
    public static final String DEFAULT_PATH = new StringBuffer().append(DCIM).append(File.separator).append("CozyCamera").toString();

    Animation background_alpha;
    private Animation circle_scale;
    Animation hide_alpha;
    Animation camera_scale;

    /**
     * Created per cloud flow, cancelled on back press and dropped in finish();
     * handleDownloadResult creates one lazily if it is missing.
     */
    private LinkageUpDownManager media_down;
    private TextOneButtonDialog message_dialog;

    private String session_id;
    String file_folder_id;
    String file_folder_path;
    private int mAppCode;
    int mMediaType;

    /**
     * Set before launching a child screen or finishing, and reset on resume and on each activity
     * result; the open* methods and showErrorDialog check it so they neither start a second screen
     * nor show a dialog while closing.
     */
    boolean isFinishing = false;

    /**
     * Only ever loaded from saved state here; when true for app code 3, onCreate returns before
     * setting a layout or dispatching.
     */
    boolean isDownloadComplete = false;
    private Bundle instanceState = null;

    /**
     * For app codes other than 3, onActivityResult stores 1 with the returned intent on RESULT_OK,
     * or 2 on RESULT_CANCELED.
     */
    int resultCode = 0;
    Intent resultIntent = null;
    private Handler handler = new Handler();

    /**
     * Holds the delayed movie launch so onDestroy can remove it before it fires on a destroyed
     * activity.
     */
    private Runnable pendingTask;
    /**
     * Static, so it is visible process-wide: set true when app code 3 dispatches to movie editing
     * and cleared in onDestroy.
     */
    public static boolean isSharing = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared so a later open* call or error dialog is not blocked by the flag set when the
        // child screen was launched.
        isFinishing = false;
        Logger.trace("requestCode : " + requestCode + ", resultCode = " + resultCode + ",  mAppCode = " + mAppCode);
        // For app code 3 the returned media is passed on at once: on OK the icon animation
        // restarts and the result is uploaded or reported, and on cancel the caller gets
        // RESULT_CANCELED.
        if (mAppCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                startIconAnimation();
                handleDownloadResult(data);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                cancelAndFinish();
            }
        } else {
            if (resultCode == Activity.RESULT_OK) {
                this.resultCode = 1;
                resultIntent = data;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                this.resultCode = 2;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The logo view can be null, and then nothing is adjusted.
        if (mLogoLayoutView == null) {
            return;
        }
        // The top margin is scaled by height/width of the new screen. For example, a margin of 100
        // on a 1080x1920 portrait screen becomes 177 (ratio 1.777). Because the current margin is
        // scaled each time, a later switch to 1920x1080 landscape gives 177 × 0.5625 = 99.
        int width = DisplayUtils.getScreenWidth(NetworkUtils.getContext());
        int height = DisplayUtils.getScreenHeight(NetworkUtils.getContext());
        ViewGroup.MarginLayoutParams marginParam = (ViewGroup.MarginLayoutParams) mLogoLayoutView.getLayoutParams();
        int topMargin = marginParam.topMargin;
        float ratio = (float) height / (float) width;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                marginParam.setMargins(0, (int) (topMargin * ratio), 0, 0);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                marginParam.setMargins(0, (int) (topMargin * ratio), 0, 0);
                break;
            // Orientations other than portrait and landscape leave the margin unchanged.
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // These keys must match the ones read in onRestoreInstanceState and onCreate, or the flow
        // state is lost on recreation.
        outState.putBoolean("ubox.download.complete", isDownloadComplete);
        outState.putInt("ubox.download.media.type", mMediaType);
        outState.putInt("ubox.app.code", mAppCode);
        outState.putString("ubox.download.session.id", session_id);
        outState.putString("ubox.download.folder.id", file_folder_id);
        outState.putString("ubox.download.folder.path", file_folder_path);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        isDownloadComplete = savedInstanceState.getBoolean("ubox.download.complete", false);
        // When nothing was saved, the media type falls back to cloud and the app code to 1, the
        // same default onCreate uses.
        mMediaType = savedInstanceState.getInt("ubox.download.media.type", FILE_PATH_CLOUD);
        mAppCode = savedInstanceState.getInt("ubox.app.code", 1);
        session_id = savedInstanceState.getString("ubox.download.session.id", null);
        file_folder_id = savedInstanceState.getString("ubox.download.folder.id", null);
        file_folder_path = savedInstanceState.getString("ubox.download.folder.path", null);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while downloads, uploads or child launches are pending.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        logExtra(EXTRA_EXTERNAL_APP_CODE);
        // A missing app code defaults to 1, which dispatchRequest treats as the collage flow.
        mAppCode = getIntent().getIntExtra(EXTRA_EXTERNAL_APP_CODE, 1);
        instanceState = savedInstanceState;

        // Only the download-complete flag is needed this early; the rest of the saved state comes
        // back later in onRestoreInstanceState.
        if (instanceState != null) {
            isDownloadComplete = instanceState.getBoolean("ubox.download.complete", false);
        }
        Logger.debug("app code : " + mAppCode + ", download complete : " + isDownloadComplete);
        if (mAppCode == 3) {
            // App code 3 needs Jelly Bean or newer and a supported device; otherwise a toast is
            // shown and the caller gets RESULT_CANCELED.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !DeviceUtils.isUnsupportedDevice()) {
                if (isDownloadComplete) {
                    return;
                }
                setContentView(R.layout.obrara_ubox_downloading_layout);
                // bindDownloadIcon must run before startIconAnimation, which casts the icon's
                // background to AnimationDrawable.
                bindDownloadIcon();
                startIconAnimation();
                if (PermissionUtils.hasStoragePermission(getApplicationContext())) {
                    dispatchRequest();
                } else {
                    Logger.print("request permission");
                    // Request code 2 matches the only case handled in onRequestPermissionsResult,
                    // which calls dispatchRequest once the permissions are granted.
                    requestPermissions(PermissionUtils.StoragePermissions, 2);
                }
            } else {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.str_dialog_photostore_not_support));
                cancelAndFinish();
                return;
            }
        } else {

            // The animations are only loaded here; onResume starts them through
            // startIntroAnimation for the same app codes.
            circle_scale = AnimationUtils.loadAnimation(this, R.anim.intro_circle_scale);
            camera_scale = AnimationUtils.loadAnimation(this, R.anim.intro_camera_scale);
            background_alpha = AnimationUtils.loadAnimation(this, R.anim.intro_bg_alpha);
            hide_alpha = AnimationUtils.loadAnimation(this, R.anim.intro_hide_alpha);

        }
        // Reached for every app code except through the two early returns above.
        StickerManager.getInstance(this).setOnlyDownloaded(true);

    }

    private void startIntroAnimation() {
        // Replaces the content view on every resume, so returning from a child screen plays the
        // intro again.
        setContentView(R.layout.obrara_empty_activity_layout);
        mPinkLogo = findViewById(R.id.pink_logo);
        mIntroBackground = findViewById(R.id.intro_background);

        // Each of the four animations gets its own listener bound to this activity; only
        // circle_scale is started here, on the background view.
        circle_scale.setAnimationListener(new SplashAnimationListener(this));
        camera_scale.setAnimationListener(new CameraAnimationListener(this));
        background_alpha.setAnimationListener(new LogoAnimationEndListener(this));
        hide_alpha.setAnimationListener(new HideAnimationListener(this));
        mIntroBackground.startAnimation(circle_scale);
    }

    private ImageView downloadingIcon = null;

    private void startIconAnimation() {
        // Requires bindDownloadIcon to have run first; otherwise downloadingIcon is null.
        AnimationDrawable animDrawable = (AnimationDrawable) downloadingIcon.getBackground();
        animDrawable.start();
    }

    private void stopIconAnimation() {
        AnimationDrawable animDrawable = (AnimationDrawable) downloadingIcon.getBackground();
        if (animDrawable != null) {
            // Stopping happens only while the animation is running, so calling this twice is
            // harmless.
            if (animDrawable.isRunning()) {
                animDrawable.stop();
            }
        }
    }

    private void bindDownloadIcon() {
        downloadingIcon = (ImageView) findViewById(R.id.obrara_story_ubox_downloading_icon);
        downloadingIcon.setBackgroundResource(R.drawable.obrara_story_ubox_downloading_animation);
    }

    final void dispatchRequest() {
        Intent intent = getIntent();
        // A missing intent or an empty session id reports completion code 2 through finishWithCode
        // instead of starting any flow.
        if (intent == null) {
            finishWithCode(2, null);
            return;
        }
        session_id = getSessionId();
        if (TextUtils.isEmpty(session_id)) {
            finishWithCode(2, null);
            return;
        }
        boolean taktePictureYn = intent.getBooleanExtra(EXTRA_TAKE_PICTHER, false);

        // The take-picture flag takes priority over the app code. Otherwise code 1 opens the
        // collage, 3 opens movie editing, and any other code opens the preview.
        if (taktePictureYn) {
            openCamera();
        } else {

            if (mAppCode == 1) {
                openCollage();
            } else if (mAppCode == 3) {
                isSharing = true;
                openMovieEdit();
            } else {
                openImagePreview();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFinishing = false;
        // The intro animation is limited to non-3 app codes because only they loaded the
        // animations in onCreate.
        if (mAppCode != 3) {
            startIntroAnimation();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            // Back press stops any running transfer, releases scene resources and reports a
            // cancel. It returns false instead of calling super, so the default back handling does
            // not run.
            if (media_down != null) {
                media_down.cancel();
            }
            SceneUtils.release(this);
            cancelAndFinish();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // The flag is set after super.finish(), and the manager reference is dropped, so late
        // callbacks see this activity as closing.
        super.finish();
        isFinishing = true;
        media_down = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a MovieLaunchTask still waiting in its one-second delay from starting the editor
        // after destruction.
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
        }
        isSharing = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    void handleDownloadResult(Intent intent) {
        if (intent != null) {
            // The child returns its created media under "intent_extra_media". For cloud input that
            // file is uploaded with the session and folder ids, and ShareCameraUploadCallback
            // receives the path. For any other type it is reported directly with code 0.
            String path = intent.getStringExtra("intent_extra_media");
            if (!TextUtils.isEmpty(path)) {
                if (mMediaType == FILE_PATH_CLOUD) {
                    if (media_down == null) {
                        media_down = new LinkageUpDownManager(this);
                    }
                    media_down.startUpload(session_id, file_folder_id, path, new ShareCameraUploadCallback(this, path));
                } else {
                    finishWithCode(0, path);
                }
            } else {
                // A missing intent or empty path reports code 1 with no path.
                finishWithCode(1, null);
            }
        } else {
            finishWithCode(1, null);
        }
    }

    private String getSessionId() {
        logExtra(EXTRA_UBOX_SESSION_ID);
        return getIntent().getStringExtra(EXTRA_UBOX_SESSION_ID);
    }

    private int getFilePathType() {
        logExtra(EXTRA_UBOX_FILE_PATH_TYPE);
        // -1 marks a missing extra; every open* method treats it as bad input and reports code 2.
        return getIntent().getIntExtra(EXTRA_UBOX_FILE_PATH_TYPE, -1);
    }

    private void logExtra(String key) {
        Bundle extras = getIntent().getExtras();
        // Logs either the extra's value or "null", including when the intent has no extras at all.
        Object odj = extras == null ? null : extras.get(key);
        if (odj == null) {
            Logger.debug(key + " :  null");
        } else {
            Logger.debug(key + ":" + odj);
        }
    }

    private String getFolderPath() {
        logExtra(EXTRA_FILE_FOLDER_PATH);
        String folderPath = getIntent().getStringExtra(EXTRA_FILE_FOLDER_PATH);
        // An empty string is turned into null so callers can fall back to DEFAULT_PATH with a
        // single null check.
        return TextUtils.isEmpty(folderPath) ? null : folderPath;
    }

    private MediaData getSingleMedia() {

        // Only the first path is used, and unlike getMediaDataList the file is not checked for
        // existence; an absent or empty list yields null.
        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_UBOX_FILE_PATH_LIST);
        MediaData mediaData = null;
        if (paths == null || paths.size() == 0) {
            return mediaData;
        } else {
            mediaData = new MediaData();
            mediaData.path = paths.get(0);
            return mediaData;
        }
    }

    ArrayList<FaceInfo> toImageItems(ArrayList<MediaData> list) {
        if (list == null) {
            return null;
        }
        ArrayList<FaceInfo> images = new ArrayList<FaceInfo>();

        for (int i = 0; i < list.size(); i++) {
            FaceInfo item = new FaceInfo();
            // Width, height and MIME type come from a bounds-only decode and are left unset when
            // it returns null. Orientation is stored as a string and the date taken is parsed from
            // EXIF data.
            BitmapFactory.Options options = BitmapUtils.decodeBounds(list.get(i).path);
            item.path = list.get(i).path;
            // The id is the nanosecond clock truncated to int, taken once per item.
            item.id = (int) System.nanoTime();
            if (options != null) {
                item.width = options.outWidth;
                item.height = options.outHeight;
                item.mimeType = options.outMimeType;
            }
            item.orientation = "" + ImageUtil.getExifOrientation(list.get(i).path);
            item.dateTaken = AnniversaryFormatUtils.parseDate(ImageUtil.getExifDateTime(list.get(i).path));
            images.add(item);
        }
        return images;
    }

    /**
     * Builds a MediaData from the first path of the given list; returns null for a null or empty
     * list.
     */
    MediaData toSingleMediaData(ArrayList<String> paths) {
        MediaData mediaData = null;
        if (paths == null || paths.size() == 0) {
            return mediaData;
        } else {
            mediaData = new MediaData();
            mediaData.path = paths.get(0);
            return mediaData;
        }
    }

    private ArrayList<String> getMediaPathList() {
        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_UBOX_FILE_PATH_LIST);
        // Returns the extra as it is, so callers get null when it is absent.
        return paths == null ? null : paths;
    }

    private ArrayList<MediaData> getMediaDataList() {
        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_UBOX_FILE_PATH_LIST);
        // All files are checked before any item is built, so one missing file makes the whole
        // result null. An empty list yields an empty, non-null list.
        if (paths != null) {
            for (String path : paths) {
                if (!new File(path).exists()) {
                    Logger.print(path + " file is removed");
                    return null;
                }
            }
            ArrayList<MediaData> medias = new ArrayList<MediaData>();
            for (int i = 0; i < paths.size(); i++) {
                MediaData data = new MediaData();
                data.path = paths.get(i);
                medias.add(data);
            }
            return medias;
        } else {
            return null;
        }
    }

    /**
     * Wraps each path in a MediaData in the same order; a null list gives null.
     */
    final ArrayList<MediaData> toMediaDataList(ArrayList<String> paths) {
        if (paths == null) {
            return null;
        }
        ArrayList<MediaData> medias = new ArrayList<MediaData>();
        for (int i = 0; i < paths.size(); i++) {
            MediaData data = new MediaData();

            data.path = paths.get(i);
            medias.add(data);
        }
        return medias;
    }

    private void openCamera() {
        int type = getFilePathType();
        // Any type other than -1 is accepted and stored. The camera always saves into
        // DEFAULT_PATH, and the folder extra is kept as file_folder_id.
        if (type == -1) {
            finishWithCode(2, null);
            return;
        }
        mMediaType = type;

        file_folder_id = getFolderPath();
        file_folder_path = DEFAULT_PATH;

        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("intent_extra_from_ubox", true);
        intent.putExtra("intent_extra_ubox_media_path", file_folder_path);

        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void openCollage() {
        int type = getFilePathType();
        if (type == -1) {
            finishWithCode(2, null);
            return;
        }
        mMediaType = type;

        // Cloud paths are downloaded to local files before CollageSelectionCallback continues the
        // flow. A null list fails with code 2, but an empty list still starts a download.
        if (mMediaType == FILE_PATH_CLOUD) {
            ArrayList<String> urls = getMediaPathList();
            if (urls == null) {
                finishWithCode(2, null);
                return;
            }

            file_folder_id = getFolderPath();
            file_folder_path = DEFAULT_PATH;

            media_down = new LinkageUpDownManager(this);
            media_down.startDownloads(urls, new CollageSelectionCallback(this));
        } else if (mMediaType == FILE_PATH_STORAGE) {
            ArrayList<MediaData> images = getMediaDataList();
            if (images == null) {
                finishWithCode(2, null);
                return;
            }

            file_folder_id = null;
            file_folder_path = getFolderPath();
            if (file_folder_path == null) {
                file_folder_path = DEFAULT_PATH;
            }
            if (!isFinishing) {
                isFinishing = true;
                Intent intent = new Intent(this, SelectCollageActivity.class);
                intent.putExtra("intent_extra_from_ubox", true);
                intent.putExtra("intent_extra_media_list", images);
                intent.putExtra("intent_extra_ubox_media_path", file_folder_path);

                startActivityForResult(intent, REQUEST_COLLAGE);
            }
        }
    }

    private void openImagePreview() {
        int type = getFilePathType();
        if (type == -1) {
            finishWithCode(2, null);
            return;
        }
        mMediaType = type;

        if (mMediaType == FILE_PATH_CLOUD) {
            ArrayList<String> urls = getMediaPathList();
            // Unlike the collage and movie flows, an empty URL list is also rejected here.
            if (urls == null || urls.size() == 0) {
                finishWithCode(2, null);
                return;
            }
            file_folder_id = getFolderPath();
            file_folder_path = DEFAULT_PATH;

            media_down = new LinkageUpDownManager(this);
            media_down.startDownloads(urls, new ImagePreviewSelectionCallback(this));
        } else if (mMediaType == FILE_PATH_STORAGE) {
            // Only the first storage path is previewed.
            MediaData image = getSingleMedia();
            if (image == null) {
                finishWithCode(2, null);
                return;
            }

            file_folder_id = null;
            file_folder_path = getFolderPath();
            if (file_folder_path == null) {
                file_folder_path = DEFAULT_PATH;
            }
            if (!isFinishing) {
                isFinishing = true;
                Intent intent = new Intent(this, ImagePreviewActivity.class);
                intent.putExtra("intent_extra_from_ubox", true);
                intent.putExtra("intent_extra_media", image);
                intent.putExtra("intent_extra_ubox_media_path", file_folder_path);
                startActivityForResult(intent, REQUEST_PREVIEW);
            }
        }
    }

    private void openMovieEdit() {
        int type = getFilePathType();
        if (type == -1) {
            finishWithCode(2, null);
            return;
        }

        Logger.print("IsSavingMovieDiary : " + VideoCreationService.isSavingMovieDiary());
        // While a movie is being saved, the editor is reopened with no media, and mMediaType keeps
        // its previous value.
        if (VideoCreationService.isSavingMovieDiary()) {
            Intent intent = new Intent(this, MovieEditMainActivity.class);
            intent.putExtra("UPLUSBOX_START", true);
            startActivityForResult(intent, REQUEST_MOVIE);
        } else {
            mMediaType = type;
            Logger.print("media type : " + type);
            if (mMediaType == FILE_PATH_CLOUD) {
                ArrayList<String> urls = getMediaPathList();
                if (urls == null) {
                    finishWithCode(2, null);
                    return;
                }

                file_folder_id = getFolderPath();
                file_folder_path = DEFAULT_PATH;
                Logger.print("folder id : " + file_folder_id + ", file folder path : " + file_folder_path);

                // download resized copies of the cloud images instead of the originals
                ArrayList<String> upboxUrls = new ArrayList<String>();
                for (String url : urls) {
                    upboxUrls.add("http://img.cloudbox.example/resize.php?w=1440&h=0&bg=white&r=1&url=" + Uri.encode(url));
                    Logger.print("resizing file path : http://img.cloudbox.example/resize.php?w=1440&h=0&bg=white&r=1&url=" + Uri.encode(url));
                }
                urls.clear();

                media_down = new LinkageUpDownManager(this);
                media_down.startDownloads(upboxUrls, new MovieEditSelectionCallback(this));
            } else if (mMediaType == FILE_PATH_STORAGE) {
                ArrayList<MediaData> medias = getMediaDataList();
                if (medias == null) {
                    finishWithCode(2, null);
                    return;
                }
                // The folder id is null in this branch, so MovieLaunchTask passes null under
                // EXTRA_FILE_FOLDER_PATH.
                file_folder_id = null;
                file_folder_path = getFolderPath();
                Logger.print("folder id : " + file_folder_id + ", file folder path : " + file_folder_path);

                if (file_folder_path == null) {
                    file_folder_path = DEFAULT_PATH;
                }
                if (!isFinishing) {
                    isFinishing = true;
                    ArrayList<FaceInfo> images = toImageItems(medias);
                    ArrayList<FaceInfo> videos = new ArrayList<FaceInfo>();
                    for (FaceInfo item : images) {
                        Logger.print(" id : " + item.id + ", path : " + item.path);
                    }
                    // The editor starts after a one-second delay; the task is kept in pendingTask
                    // so onDestroy can remove it.
                    pendingTask = new MovieLaunchTask(images, videos);
                    handler.postDelayed(pendingTask, 1000);
                }
            }
        }
    }

    /**
     * Carries the prepared image list and an empty video list to the delayed editor launch; it
     * reads file_folder_id and mMediaType when it runs, not when it is built.
     */
    class MovieLaunchTask implements Runnable {
        ArrayList<FaceInfo> selectedImages;
        ArrayList<FaceInfo> selectedVideos;

        public MovieLaunchTask(ArrayList<FaceInfo> images, ArrayList<FaceInfo> videos) {
            selectedImages = images;
            selectedVideos = videos;
        }

        @Override
        public void run() {
            Intent intent = new Intent(ShareCameraActivity.this, MovieEditMainActivity.class);

            intent.putExtra("selected_images", selectedImages);
            intent.putExtra("selected_vides", selectedVideos);

            // The title is the current date formatted as a four-digit year, two-digit month and
            // day, separated by a dot and a space.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy. MM. dd");
            Date currentTime = new Date();
            String title = formatter.format(currentTime);
            intent.putExtra("title", title);

            intent.putExtra("startStory", true);
            intent.putExtra(EXTRA_FILE_FOLDER_PATH, file_folder_id);
            intent.putExtra("OEMSTART", false);
            intent.putExtra("UPLUSBOX_START", true);

            intent.putExtra("uplusbox.media.type", mMediaType);
            startActivityForResult(intent, REQUEST_MOVIE);
        }
    }

    /**
     * Returns RESULT_CANCELED with no data, so the caller gets no completion code.
     */
    final void cancelAndFinish() {
        isFinishing = true;
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    void finishWithCode(int code, String path) {
        isFinishing = true;
        // Reuses the launching intent, so the caller gets its own extras back together with the
        // code and path. RESULT_OK is set even for error codes 1 and 2.
        Intent intent = getIntent();

        intent.putExtra(EXTRA_COMPLETE_CODE, code);
        intent.putExtra(EXTRA_CREATE_PATH, path);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    final void showErrorDialog(int code, String message) {
        // The dialog is always built with a dismiss callback carrying the code, but it is shown
        // only while the activity is not finishing. For app code 3 the downloading icon is stopped
        // and hidden first.
        message_dialog = new TextOneButtonDialog(this);
        message_dialog.setMessage1(message);
        message_dialog.setOkText(getString(R.string.str_ok));
        message_dialog.setOnDismissListener(new ShareCameraDismissCallback(this, code));
        if (!isFinishing) {
            if (mAppCode == 3) {
                stopIconAnimation();
                if (downloadingIcon != null) {
                    downloadingIcon.setVisibility(View.GONE);
                }
            }
            message_dialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts as granted only when at least one result exists, then any single denial below
        // turns it false.
        boolean isGranted = grantResults.length > 0;
        switch (requestCode) {
            case 2:
                // Any one denied permission cancels the whole request. An empty grantResults
                // array also cancels it, and any other request code is ignored.
                for (int i = 0; i < grantResults.length; i++) {
                    Logger.print("permission : " + permissions[i] + ", result : " + grantResults[i]);
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isGranted = false;
                    }
                }
                break;

            default:
                return;
        }

        // A denial gives the caller RESULT_CANCELED; a grant resumes the same dispatch that
        // onCreate skipped.
        if (!isGranted) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            dispatchRequest();
        }
    }
}
