/*
 * Runs the still-photo camera screen. The camera opens on a background CameraStartUpThread, the
 * module sets its Camera.Parameters (preview size, picture size, focus, flash, zoom), and the
 * preview starts into a TextureView. Each preview frame goes to the live filter, the GIF frame
 * cache or the auto-curve adjuster, depending on the selected mode. Most coordination runs through
 * MainHandler messages on the main thread: the opener thread posts CAMERA_OPEN_DONE and
 * START_PREVIEW_THREAD, and these wait for the SurfaceTexture before calling startPreview. A
 * shutter press becomes HANDLER_MESSAGE_DOWORK; doWork then counts down a timer, waits for the
 * device to be still, autofocuses or calls takePic, and the JPEG is saved and filtered on
 * TaskExecutor tasks before imageProcessComplete shows or returns it. mCameraState, mIsWorking and
 * mSnapshotInProgress are shared flags that gate these paths; they are cleared when the snapshot
 * animation ends or when ENABLE_SHUTTER_BUTTON fires.
 */
package com.priralio.pluscamera.camera.photo;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.CameraProfile;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obrara.precondition.Logger;
import com.obrara.imageframework.analysis.AutoCurveAdjuster;
import com.obrara.imageframework.burstshot.FrameCache;
import com.obrara.imageframework.filter.Filter;
import com.obrara.imageframework.filter.FilterData;
import com.obrara.imageframework.filter.FilterManager;
import com.obrara.imageframework.filter.FilterManagerWrapper;
import com.obrara.imageframework.filter.live.LiveFilterController;
import com.obrara.imageframework.util.BitmapLoader;
import com.obrara.imageframework.view.CameraFilterView;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.DeviceUtils;
import com.priralio.pluscamera.util.LogUtil;
import com.priralio.pluscamera.util.PreferenceUtil;
import com.priralio.pluscamera.util.ViewBackgroundUtils;
import com.priralio.pluscamera.camera.CameraDisabledException;
import com.priralio.pluscamera.camera.CameraErrorCallback;
import com.priralio.pluscamera.camera.CameraHardwareException;
import com.priralio.pluscamera.camera.CameraHolder;
import com.priralio.pluscamera.camera.CameraManager;
import com.priralio.pluscamera.camera.CameraModule;
import com.priralio.pluscamera.camera.CameraSettings;
import com.priralio.pluscamera.camera.ComboPreferences;
import com.priralio.pluscamera.camera.FocusOverlayManager;
import com.priralio.pluscamera.camera.ListPreference;
import com.priralio.pluscamera.camera.PreferenceGroup;
import com.priralio.pluscamera.camera.Thumbnail;
import com.priralio.pluscamera.camera.Util;
import com.priralio.pluscamera.camera.Utils.ApiHelper;
import com.priralio.pluscamera.camera.ui.AbstractSettingPopup;
import com.priralio.pluscamera.camera.ui.PieRenderer;
import com.priralio.pluscamera.camera.ui.RenderOverlay;
import com.priralio.pluscamera.camera.ui.RotateTextToast;
import com.priralio.pluscamera.camera.widget.LodingCirclePopup;
import com.priralio.pluscamera.camera.widget.SnapshotAniView;
import com.priralio.pluscamera.camera.widget.ThumbnailButton;
import com.priralio.pluscamera.camera.widget.ZoomLayerFadeListener;
import com.priralio.pluscamera.obrara.AppConstants;
import com.priralio.pluscamera.obrara.BitmapDecoder;
import com.priralio.pluscamera.obrara.Constants;
import com.priralio.pluscamera.obrara.adapter.FilterThumbnailAdapter;
import com.priralio.pluscamera.obrara.activities.CameraPreviewDialog;
import com.priralio.pluscamera.obrara.activities.GifCameraPreviewActivity;
import com.priralio.pluscamera.obrara.storage.BackgroundTask;
import com.priralio.pluscamera.obrara.storage.BitmapCache;
import com.priralio.pluscamera.obrara.storage.BitmapUtils;
import com.priralio.pluscamera.obrara.storage.CameraSizeUtils;
import com.priralio.pluscamera.obrara.storage.FileHelper;
import com.priralio.pluscamera.obrara.storage.ImageStorage;
import com.priralio.pluscamera.obrara.storage.OrientationUtils;
import com.priralio.pluscamera.obrara.storage.RotateAnimations;
import com.obrara.imageframework.util.task.TaskExecutor;
import com.priralio.pluscamera.obrara.views.CustomThumbnailButton;
import com.priralio.pluscamera.obrara.views.CustomToast;
import com.priralio.pluscamera.obrara.views.HorizontalListView;
import com.priralio.pluscamera.story.service.VideoCreationService;
import com.priralio.pluscamera.story.utils.StoryPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Implements the camera-module contract for the host CameraActivity. The same instance also
 * receives preview frames, accelerometer events, TextureView surface events, filter-list clicks,
 * focus-overlay callbacks and zoom-layer fade events, so every listener below shares the fields of
 * this one object.
 */
public class PhotoModule implements Camera.PreviewCallback, SensorEventListener, TextureView.SurfaceTextureListener,
        AdapterView.OnItemClickListener, CameraModule, FocusOverlayManager.Listener, ZoomLayerFadeListener {
    /**
     * Minimum gap in milliseconds between accelerometer samples that onSensorChanged evaluates.
     * Events that arrive sooner only rotate the anti-shake view and are otherwise ignored.
     */
    private static final long ACCELERATION_UPDATE_INTERVAL = 500;
    /**
     * Amount mAntiShakeThreshold drops on each still sample. From ANTI_SHAKE_THRESHOLD it takes
     * seven still samples to reach zero: 1000, 850, 700, 550, 400, 250, 100, then 0, because
     * Math.max clamps the last step.
     */
    private static final int ANTI_SHAKE_DECREASE_VALUE = 150;
    /**
     * Start and ceiling of the anti-shake counter. The speed bands in onSensorChanged are fifths
     * of it, which with integer division are 800, 600, 400 and 200.
     */
    private static final int ANTI_SHAKE_THRESHOLD = 1000;
    /**
     * Handler message codes and camera-state values use separate number spaces. mCameraState holds
     * PREVIEW_STOPPED, IDLE, FOCUSING, SNAPSHOT_IN_PROGRESS or SWITCHING_CAMERA, while MainHandler
     * switches on the message codes, so equal numbers such as IDLE and SETUP_PREVIEW do not clash.
     * switchCamera additionally stores the message code SWITCH_CAMERA in mCameraState.
     */
    private static final int CAMERA_DISABLED = 12;
    private static final int CAMERA_OPEN_DONE = 9;
    private static final int CHECK_DISPLAY_ROTATION = 5;
    private static final int CLEAR_SCREEN_DELAY = 3;
    /**
     * Posted after resume and after a capture starts, usually delayed by SHUTTER_BUTTON_TIMEOUT.
     * When handled it re-enables the shutter and clears mIsWorking and mSnapshotInProgress, so the
     * shutter returns even if no completion path ran.
     */
    static final int ENABLE_SHUTTER_BUTTON = 301;
    private static final int ENABLE_TOUCH_EVENT = 16;
    private static final int FIRST_TIME_INIT = 2;
    private static final int FLASH_BTN_STATE_INIT = 102;
    private static final int FOCUSING = 2;
    /**
     * Shutter request handled by doWork. It is always sent through sendInstanceMessage or after
     * removeMessages, so at most one copy is queued at a time.
     */
    static final int HANDLER_MESSAGE_DOWORK = 501;
    /**
     * Countdown tick for timer mode, reposted every 100 ms while mCurrentTimer is above zero.
     */
    private static final int HANDLER_MESSAGE_TIMER = 15;
    static final int IDLE = 1;
    private static final int OPEN_CAMERA_FAIL = 11;
    /**
     * Target picture width. getOptimalPictureSize prefers the ratio-matching size whose width is
     * nearest to this value, and saved images are passed to the filter at this width.
     */
    private static final int PICTURE_DEFAULT_WIDTH = 1600;
    private static final int PREVIEW_STOPPED = 0;
    /**
     * Two minutes in milliseconds: how long keepScreenOnAwhile keeps FLAG_KEEP_SCREEN_ON before
     * CLEAR_SCREEN_DELAY clears it.
     */
    private static final int SCREEN_DELAY = 2 * 60 * 1000;
    private static final int SETUP_PREVIEW = 1;
    private static final int SET_CAMERA_PARAMETERS_WHEN_IDLE = 4;
    private static final int SHOW_SNAPSHOT_ANIMATION = 401;
    private static final int SHOW_TAP_TO_FOCUS_TOAST = 6;
    /**
     * Six seconds: fallback delay before ENABLE_SHUTTER_BUTTON re-enables the shutter after resume
     * or after a still capture.
     */
    private static final long SHUTTER_BUTTON_TIMEOUT = 6000L;
    private static final int SNAPSHOT_IN_PROGRESS = 3;
    private static final int START_PREVIEW_DONE = 10;
    private static final int START_PREVIEW_SETUP = 14;
    private static final int START_PREVIEW_THREAD = 13;
    private static final int SWITCHING_CAMERA = 4;
    private static final int SWITCH_CAMERA = 7;
    private static final int SWITCH_CAMERA_START_ANIMATION = 8;
    private static final String TAG = "CAM_PhotoModule";
    private static final int UPDATE_CAMERA_PREFERENCE = 601;
    /**
     * Bit flags for setCameraParameters. UPDATE_PARAM_ALL is -1, so every bit is set and the
     * initialize, zoom and preference steps all run.
     */
    private static final int UPDATE_PARAM_ALL = -1;
    private static final int UPDATE_PARAM_INITIALIZE = 1;
    static final int UPDATE_PARAM_PREFERENCE = 4;
    private static final int UPDATE_PARAM_ZOOM = 2;

    /**
     * Static, so it is shared by every PhotoModule instance. It keeps the four NV21 callback
     * buffers and reuses them across preview restarts until the buffer size changes.
     */
    private static PreviewBufferHolder mPreviewBufferHolder = new PreviewBufferHolder();

    private Sensor mAccelerormeterSensor;
    /**
     * Host activity, set in init. Shutter enabling, popups, results and finishing all go through
     * it.
     */
    CameraActivity mActivity;
    private AntiShakeController mAntiShakeController;
    View mAntiShakeInfo;
    private View mAntiShakeInfoLayout;
    private ViewGroup mAntiShakeLayout;
    private ViewGroup mAntiShakeView;
    /**
     * Set once AutoFocusCallbackFromBtn has handled a focus, so a second callback for the same
     * press is ignored. It is cleared before each button-triggered autofocus and after the
     * snapshot animation.
     */
    private boolean mAutoFocused;
    View mBlockerMain;
    private View mBtnCameraChangeLand;
    private View mBtnCameraChangePort;
    private View mBtnFilter;
    CustomThumbnailButton mBtnFilterImg;
    private View mBtnFlashAutoLand;
    private View mBtnFlashAutoPort;
    private View mBtnFlashLand;
    private View mBtnFlashOffLand;
    private View mBtnFlashOffPort;
    private View mBtnFlashOnLand;
    private View mBtnFlashOnPort;
    private View mBtnFlashPort;
    private View mBtnGallery;
    ThumbnailButton mBtnThumbnail;
    private View mBtnTouchModeLand;
    private View mBtnTouchModePort;
    /**
     * Written by CameraStartUpThread and by switchCamera, and set to null by closeCamera. Most
     * paths check it for null first because the camera can close at any pause.
     */
    CameraManager.CameraProxy mCameraDevice;
    /**
     * Set by the CAMERA_DISABLED message. onResumeAfterSuper then only logs and does not reopen
     * the camera.
     */
    private boolean mCameraDisabled;
    /**
     * Display orientation for rotation 0. The live filter receives it, and GIF frames build their
     * orientation on it by adding 90 degrees per quadrant.
     */
    private int mCameraDisplayOrientation;
    int mCameraId;
    private View mCameraSettingsLand;
    private View mCameraSettingsPort;
    private View mCameraShutterMutePort;
    private View mCameraShutterMuthLand;
    private CameraStartUpThread mCameraStartUpThread;
    private long mCaptureStartTime;
    private ContentResolver mContentResolver;
    private boolean mContinousFocusSupported;
    private Display mDisplay;
    /**
     * Preview orientation handed to the camera. setDisplayOrientation computes it from
     * mDisplayRotation, which is -90 in landscape and 0 otherwise.
     */
    private int mDisplayOrientation;
    private int mDisplayRotation;
    private ExpectedBuffer mExpectedBuffer;
    /**
     * Current live filter. Null means no filter: setFilterBtnThumbImage turns any FilterData with
     * mServerId 1 into null, so a non-null value always carries another id.
     */
    FilterData mFilterData;
    View mFilterInfoHelpPopup;
    View mFilterInfoHelpPopupLand;
    View mFilterListLayoutLand;
    View mFilterListLayoutPort;
    private ListView mFilterListViewLand;
    private HorizontalListView mFilterListViewPort;
    /**
     * Guards initializeFirstTime so it runs once. Later resumes take initializeSecondTime instead.
     */
    private boolean mFirstTimeInitialized;
    private View mFlashGapLand1;
    private View mFlashGapLand2;
    private View mFlashGapPort1;
    private View mFlashGapPort2;
    /**
     * False when the camera lists no flash modes or only off. While false, changeFlashBtnState and
     * showFlashMenuBtn keep both flash toggles hidden.
     */
    private boolean mFlashSupported;
    private boolean mFocusAreaSupported;
    FocusOverlayManager mFocusManager;
    TouchFocusImageView mFocusMove;
    /**
     * From the intent extra extra_from_collage. It dims and disables the touch-mode buttons and
     * skips direct preview in imageProcessComplete.
     */
    private boolean mFromCollage;
    /**
     * From the intent extra intent_extra_from_ubox. It changes the gesture edges, where the
     * shutter image goes, the analytics event, and what onActivityResult does with a preview
     * result.
     */
    boolean mFromUBox;
    private GestureDetector mGestureDetector;
    private PhotoPreviewGestures mGestures;
    private GifController mGifController;
    View mGifInfoHelpPopup;
    View mGifInfoHelpPopupLand;
    ImageView mIconCenter;
    ImageView mIconCenterTouchLand;
    ImageView mIconCenterTouchPort;
    CameraPreviewDialog mImageCameraPreviewActivity;
    /**
     * Parameter snapshot taken by initializeCapabilities. It is the source of the support flags
     * and of the preference group built in loadCameraPreferences.
     */
    private Camera.Parameters mInitialParams;
    /**
     * True for still-image, image-capture and GET_CONTENT launches. For those the result goes back
     * to the caller instead of only being stored in the gallery.
     */
    boolean mIsImageCaptureIntent;
    private View mLandscapeMenuLayout;
    /**
     * Path of the latest raw capture. TakePictureRunnable sets it on a background thread, and
     * filtering, preview and save steps read it later. It is null when saving threw.
     */
    String mLastFilePath;
    private long mLastUpdate;
    private FilterThumbnailAdapter mListAdapterLandscape;
    FilterThumbnailAdapter mListAdapterPortrait;
    private LiveFilterController mLiveFilterController;
    private ContentProviderClient mMediaProviderClient;
    private boolean mMeteringAreaSupported;
    /**
     * Start time of the five-second window in which CHECK_DISPLAY_ROTATION keeps polling every 100
     * ms.
     */
    private long mOnResumeTime;
    private boolean mOpenCameraFail;
    /**
     * Working copy of the camera parameters. The update methods edit it, then setCameraParameters
     * or a direct setParameters call pushes it to the device.
     */
    Camera.Parameters mParameters;
    /**
     * True between onPauseBeforeSuper and onResumeBeforeSuper. Capture, zoom, popups, focus
     * callbacks and timer ticks all bail out while it is set.
     */
    boolean mPaused;
    private FrameLayout mPhotoModuleLayout;
    private PieRenderer mPieRenderer;
    private AbstractSettingPopup mPopup;
    private View mPoraitMenuLayout;
    private PreferenceGroup mPreferenceGroup;
    ComboPreferences mPreferences;
    private RelativeLayout mPreviewFrameLayout;
    /**
     * Preview size chosen by updateCameraParametersPreference. It sizes the callback buffers in
     * startPreview and the expected frame length in onPreviewFrame.
     */
    Camera.Size mPreviewSize;
    /**
     * Texture size from onSurfaceTextureAvailable. It stays zero until then, and preview sizing
     * uses the display size instead.
     */
    int mPreviewTexHeight;
    int mPreviewTexWidth;
    /**
     * Non-null only between texture-available and texture-destroyed. While it is null,
     * START_PREVIEW_THREAD, START_PREVIEW_SETUP and UPDATE_CAMERA_PREFERENCE retry every 100 ms.
     */
    private SurfaceTexture mPreviewTexture;
    private RenderOverlay mRenderOverlay;
    private SnapshotAniView mReviewImage;
    View mRootView;
    /**
     * Output location from EXTRA_OUTPUT, or a fresh image path for GET_CONTENT without extras.
     * ImageProcessCompleteRunnable writes the result there.
     */
    Uri mSaveUri;
    MediaScannerConnection mScanner;
    SelectCameraModeFragment mSelectCameraModeFragment;
    SelectCameraSettingFragment mSelectCameraSettingFragment;
    private SensorManager mSensorManager;
    View mShutterAnimationView;
    private long mShutterCallbackTime;
    /**
     * Milliseconds from mCaptureStartTime to the shutter callback; it is only logged.
     */
    private long mShutterLag;
    ImageView mTakePicture;
    TextureView mTextView;
    private ImageView mTimerCountImage;
    private View mTimerCountLayout;
    private View mTouchAreaBgLand;
    private View mTouchAreaBgPort;
    String mUboxMediaPath;
    private View mZoomLandIconMinus;
    private View mZoomLandIconPlus;
    private View mZoomLayoutLand;
    private View mZoomLayoutPort;
    private TextView mZoomLevelLand;
    private TextView mZoomLevelPort;
    private int mZoomMax;
    private View mZoomPortIconMinus;
    private View mZoomPortIconPlus;
    /**
     * Zoom ratios from the parameters, indexed by zoom value, in hundredths (100 is 1x).
     */
    private List<Integer> mZoomRatios;
    private SeekBar mZoomSelectLand;
    private SeekBar mZoomSelectPort;
    /**
     * Current zoom index into mZoomRatios, and also the progress of both zoom seek bars.
     */
    private int mZoomValue;
    /**
     * Width-to-height ratio that pictures should match. updateCameraParametersPreference and
     * getOptimalPictureSize overwrite it from the preview size, e.g. 1280x720 gives 1.777.
     */
    private double mPictureTargetRatio = 1.3;
    /**
     * Current camera state, changed through setCameraState, which also gates gestures and layout
     * touches.
     */
    int mCameraState = PREVIEW_STOPPED;
    private boolean mSnapshotOnIdle = false;
    /**
     * Camera id for the next switchCamera. -1 means no switch is pending; switchCamera resets it
     * to -1 after reading it, and pause clears it too.
     */
    private int mPendingSwitchCameraId = -1;
    /**
     * Stored under pref_camera_shutter_mute_key. When true, takePic passes no shutter callback, so
     * the shutter animation and the loading popup are not shown.
     */
    private boolean mIsShutterMuteOn = false;
    /**
     * Orientation quadrant from onOrientationChanged, or -1 before the first reading. isPortrait
     * treats 0, 2 and -1 as portrait and 1 and 3 as landscape.
     */
    private int mRotationIndex = -1;
    /**
     * Angle last applied to the rotating buttons, 0 or 90. Popups use it to choose an orientation
     * of 0 or 270.
     */
    float mCurrentAngle = 0f;
    /**
     * True only from onResumeAfterSuper until pause. While it is false, onChangeLayoutOrientation
     * re-posts itself every 300 ms instead of rotating.
     */
    private boolean mRotateEnable = false;
    /**
     * Touch mode: a tap on the preview focuses and then captures, through autoFocus and
     * AutoFocusCallbackFromTouch.
     */
    boolean mIsTouchMode = false;
    /**
     * True from takePic or the snapshot animation start until the animation ends or
     * ENABLE_SHUTTER_BUTTON fires. Taps, zoom, camera switches and new captures are refused
     * meanwhile.
     */
    boolean mSnapshotInProgress = false;
    /**
     * True while a filter other than the original is selected. TakePictureRunnable then filters
     * the saved file before completing.
     */
    private boolean mIsImagefiltering = false;
    /**
     * Busy flag for a capture. doWork sets it; every early exit of the capture chain clears it, as
     * do GIF completion, the end of the snapshot animation and ENABLE_SHUTTER_BUTTON. While it is
     * set, orientation changes and taps are ignored.
     */
    private Boolean mIsWorking = false;
    /**
     * Gate for tap-to-focus. takePic clears it, and imageProcessComplete, a storage failure in
     * takePic, or resume set it again.
     */
    private Boolean mIsEnableFocus = false;
    // Holds off starting the preview until the layout is ready.
    private ConditionVariable mStartPreviewPrerequisiteReady = new ConditionVariable();
    private final ShutterCallback mShutterCallback = new ShutterCallback();
    private final AutoFocusCallbackFromBtn mAutoFocusCallbackFromBtn = new AutoFocusCallbackFromBtn();
    private final AutoFocusCallbackFromTouch mAutoFocusCallbackFromTouch = new AutoFocusCallbackFromTouch();
    /**
     * Created only where the platform has the auto-focus-move callback, so the JELLY_BEAN-only
     * class is built only there; otherwise the field is null.
     */
    private final Object mAutoFocusMoveCallback =
            ApiHelper.HAS_AUTO_FOCUS_MOVE_CALLBACK ? new AutoFocusMoveCallback() : null;
    private final CameraErrorCallback mErrorCallback = new CameraErrorCallback();
    /**
     * Visible rectangle of the preview texture in window coordinates. onSingleTapUp ignores taps
     * outside it.
     */
    Rect mPreviewRect = new Rect();
    /**
     * Built as a field initializer, so it uses the looper of the thread that constructs the
     * module. Its handleMessage drives startup, preview restarts, the timer and the shutter.
     */
    final MainHandler mHandler = new MainHandler();
    /**
     * True after a focus has completed for the coming shot. doWork and onTakeButtonDown skip a new
     * autofocus while it is set, and takePic clears it for the next shot.
     */
    boolean mHasFocusing = false;
    private boolean mIsLandscape = true;
    boolean mIsStillImageIntent = false;
    /**
     * Seconds chosen in timer mode; it stays 0 outside timer mode, so doWork shoots at once.
     */
    private int mTimerCount = 0;
    /**
     * Seconds left in the running countdown. It is reset to mTimerCount when the countdown ends,
     * stops or is paused.
     */
    private int mCurrentTimer = 0;
    /**
     * Tenths counter inside the current second, counting from 10 down to 0 before mCurrentTimer
     * drops by one.
     */
    private int mCurrentMilliTimer = 10;
    /**
     * Anti-shake counter. 0 means anti-shake mode is off. In that mode it starts at 1000, climbs
     * with motion and falls while the device is still, and a capture fires when it reaches 0.
     */
    private float mAntiShakeThreshold = 0;
    /**
     * Previous accelerometer reading; onSensorChanged compares each sample with it to measure
     * motion.
     */
    private float[] mLastAcceleration = new float[3];
    /**
     * Set once the user picks a filter from the list. switchCamera then keeps that choice instead
     * of applying the camera's default filter.
     */
    private boolean mChangedFilter = false;
    /**
     * Picture resolution per camera id 0 and 1. init loads it from StoryPreferences, the first
     * open fills an empty entry with the highest size, and the settings screen can change it.
     */
    private Point[] mOverrideResolution = new Point[2];

    private final SnapshotAniView.OnSnapshotAniListener mOnSnapshotAniListener = new SnapshotAniView.OnSnapshotAniListener() {

        public void onAniStart(SnapshotAniView v) {
        }

        // Runs when the review animation ends and returns the screen to a ready state. It
        // re-enables the menus, clears the busy flags, resets zoom and touch focus, closes the
        // filter list and queues a preview restart.
        @Override
        public void onSnapshotAniCompleted() {
            setEnableMenu(true);
            resetScreenOn();
            updateThumbnail();
            mSnapshotInProgress = false;
            mIsWorking = false;
            resetZoomProgress(true);
            if (mFocusManager != null) {
                mFocusManager.resetTouchFocus();
            }
            mAutoFocused = false;
            if (mFilterListLayoutPort.getVisibility() == View.VISIBLE) {
                mFilterListLayoutPort.setVisibility(View.GONE);
                mFilterListLayoutLand.setVisibility(View.GONE);
                mBtnFilter.setVisibility(View.VISIBLE);
            }
            enableTouchEventOnLayout();
            // The capture left the state at SNAPSHOT_IN_PROGRESS. SETUP_PREVIEW leads to
            // START_PREVIEW_SETUP, which restarts the preview once a texture exists and then sets
            // IDLE.
            mHandler.sendEmptyMessage(SETUP_PREVIEW);
        }
    };

    private boolean mIsFlashBtnOpen = false;

    private SeekBar.OnSeekBarChangeListener mZoomSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags change zoom. updateZoomValue and setZoomProgress call setProgress on
            // the other bar, which fires this callback too; without this check the two bars would
            // keep echoing each other.
            if (fromUser) {
                updateZoomValue(seekBar.getId(), progress);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Last accepted orientation snapped to a multiple of 90. It is ORIENTATION_UNKNOWN until the
     * first reading, and that case accepts any reading.
     */
    private int orientationHistory = OrientationEventListener.ORIENTATION_UNKNOWN;
    /**
     * Mode chosen in the mode picker; it decides preview sizing, frame routing and what the
     * shutter does.
     */
    int mCurrentCameraMode = SelectCameraModeFragment.CAMERA_MODE_NORMAL;
    /**
     * Set when switchSutBtnState shows the GIF stop button, and cleared by selecting normal mode.
     * If it is still set at resume, GIF mode is selected again.
     */
    private boolean mIsGifProgress = false;

    private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_filter:
                    if (isEnabledFilter()) {
                        // Toggles both the portrait and the landscape lists together so they stay
                        // in step. Nothing happens while a capture, pause or anti-shake wait
                        // blocks filtering.
                        int visibility = mFilterListLayoutPort.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                        mFilterListLayoutPort.setVisibility(visibility);
                        mFilterListLayoutLand.setVisibility(visibility);
                    }
                    break;
                case R.id.image_view:
                    startGalleryActivity();
                    break;
                case R.id.btn_photo_change_front_camera_landscape:
                case R.id.btn_photo_change_front_camera_portrait:
                    changeStateCameraSwitch();
                    break;
                case R.id.btn_photo_change_flash_portrait:
                case R.id.btn_photo_change_flash_landscape:
                    // Opens the flash choice menu with all three options. The stored mode only
                    // matters for the closed layout.
                    changeFlashBtnState(true, mPreferences.getString("pref_camera_photo_flashmode_key", "off"));
                    break;
                case R.id.btn_photo_change_flash_on_land:
                case R.id.btn_photo_change_flash_on_port:
                    selectFlashState("on");
                    break;
                case R.id.btn_photo_change_flash_off_land:
                case R.id.btn_photo_change_flash_off_port:
                    selectFlashState("off");
                    break;
                case R.id.btn_photo_change_flash_auto_land:
                case R.id.btn_photo_change_flash_auto_port:
                    selectFlashState("auto");
                    break;
                case R.id.btn_photo_camera_shutter_portrait:
                case R.id.btn_photo_camera_shutter_landscape:
                    changeShutterMuteState();
                    break;
                case R.id.camera_photo_module_take_picture:
                    // The in-layout shutter used by capture intents and mFromUBox goes through the
                    // same single-queued message as the hardware keys.
                    mHandler.sendInstanceMessage(HANDLER_MESSAGE_DOWORK);
                    break;
                case R.id.photo_module_anti_shake_info:
                    mAntiShakeInfo.setVisibility(View.GONE);
                    break;
                case R.id.photo_module_filter_info:
                case R.id.photo_module_filter_info_landscape:
                case R.id.photo_module_filter_info_close:
                case R.id.photo_module_filter_info_close_land:
                    hideHelpPopup();
                    break;
                case R.id.photo_module_gif_info:
                case R.id.photo_module_gif_info_land:
                    hideGifPopup();
                    break;
                default:
                    // Settings, mode picker and filter market.
                    new ControlsClickListener(PhotoModule.this).onClick(v);
                    break;
            }
        }
    };

    /**
     * JPEG callback. Decoding, rotating, mirroring and saving run in a TakePictureRunnable on
     * TaskExecutor, not in the camera callback.
     */
    private Camera.PictureCallback mPicutureListener = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(final byte[] data, final Camera camera) {
            TaskExecutor.getInstance().execute(new TakePictureRunnable(data));
        }
    };

    private FilterManager.FilterProcessListener mImageFilteringListener = new FilterManager.FilterProcessListener() {

        @Override
        public void onFilterProcessedForBurst(byte taskCount, int requestedCount) {
        }

        @Override
        public void onFilterProcessed(byte taskCount, String filterName) {
        }

        @Override
        public void onFilterProcessed(byte[] data) {
        }

        // Called when whole-image filtering finishes. It moves to the UI thread because
        // imageProcessComplete changes views.
        @Override
        public void onFilterProcessed() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imageProcessComplete();
                }
            });
        }
    };

    /**
     * Point of the last ACTION_DOWN. dispatchTouchEvent uses (0,0) to mean no gesture in progress
     * and resets it on UP or CANCEL.
     */
    private PointF mLastTouchDown = new PointF();

    /**
     * Returning true swallows double taps, flings and scrolls, so dispatchTouchEvent does not pass
     * them to the preview gestures. Downs and single taps return false and go on to the gestures.
     */
    private GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    };

    /**
     * Feeds detected faces with the current parameters to AutoCurveAdjuster. It is only registered
     * in IA mode on the back camera, through startFaceDetection.
     */
    private Camera.FaceDetectionListener mFaceDetectionListener = new Camera.FaceDetectionListener() {
        @Override
        public void onFaceDetection(Camera.Face[] faces, Camera camera) {
            AutoCurveAdjuster.getInstance(mActivity.getApplicationContext()).feedFaceData(faces, camera.getParameters());
        }
    };

    /**
     * Whether face detection is running, so that stopFaceDetection only stops a session that was
     * started.
     */
    private Boolean mFaceDetectionStarted = false;

    /**
     * Builds a thumbnail of the saved photo at half the preview frame width and posts it as
     * SHOW_SNAPSHOT_ANIMATION. Callers on background threads therefore never touch the review view
     * directly.
     */
    private void showSnapshotPreview(String photoPath) {
        boolean flip = CameraHolder.instance().getCameraInfo()[mCameraId].facing == Camera.CameraInfo.CAMERA_FACING_FRONT;

        Bitmap bitmap = Thumbnail.createSnapshotThumbnailBitmapPortrait(photoPath, mPreviewFrameLayout.getWidth() / 2, flip);
        Bitmap previewBitmap;
        if (bitmap != null && flip) {
            // Front-camera thumbnails taken in landscape quadrants 1 or 3 are turned 180 degrees;
            // quadrants 0, 2 and -1 use 0.
            previewBitmap = Util.rotate(bitmap, (mRotationIndex != 0 && mRotationIndex != 2 && mRotationIndex != -1) ? 180 : 0);
            // When rotation produced a separate bitmap, the source is recycled. When it returned
            // the same object, that object is kept.
            if (!bitmap.equals(previewBitmap)) {
                bitmap.recycle();
            } else {
                previewBitmap = bitmap;
            }
        } else {
            previewBitmap = bitmap;
        }

        Message message = new Message();
        message.what = SHOW_SNAPSHOT_ANIMATION;
        message.obj = previewBitmap;
        mHandler.sendMessage(message);
    }

    /**
     * Main-thread part: it marks a snapshot in progress, disables the menus and starts the review
     * animation, and mOnSnapshotAniListener undoes both when the animation ends. A null bitmap
     * does nothing and leaves the flags unchanged.
     */
    private void showSnapshotPreview(Bitmap imageData) {
        if (imageData != null) {
            mSnapshotInProgress = true;
            setEnableMenu(false);
            if (mIsLandscape) {
                mReviewImage.setAniTransDirection(0);
            } else {
                mReviewImage.setAniTransDirection(2);
            }
            mReviewImage.setImageBitmap(imageData);
            mReviewImage.startAni();
        }
    }

    /**
     * Enables or disables each menu button that exists, closes the flash choice menu and toggles
     * the activity shutter. The null checks allow calls before the widgets are bound.
     */
    final void setEnableMenu(boolean enabled) {
        if (mBtnFilter != null) {
            mBtnFilter.setEnabled(enabled);
        }
        if (mBtnGallery != null) {
            mBtnGallery.setEnabled(enabled);
        }
        if (mBtnCameraChangePort != null) {
            mBtnCameraChangePort.setEnabled(enabled);
        }
        if (mBtnCameraChangeLand != null) {
            mBtnCameraChangeLand.setEnabled(enabled);
        }
        if (mBtnTouchModePort != null) {
            mBtnTouchModePort.setEnabled(enabled);
        }
        if (mBtnTouchModeLand != null) {
            mBtnTouchModeLand.setEnabled(enabled);
        }
        if (mBtnFlashPort != null) {
            mBtnFlashPort.setEnabled(enabled);
        }
        if (mBtnFlashLand != null) {
            mBtnFlashLand.setEnabled(enabled);
        }
        closeFlashMenuBtn();

        mActivity.setShutterEnable(enabled);
    }

    /** Touch to Focus */
    private void takePicWithAutoFocus() {
        // AutoFocusCallbackFromBtn takes the picture when focus ends. Without a camera, or while a
        // focus is already running, the capture is dropped and mIsWorking is cleared so the next
        // shutter press is accepted.
        if (mCameraDevice != null && mCameraState != FOCUSING) {
            setCameraState(FOCUSING);
            mAutoFocused = false;
            mCameraDevice.autoFocus(mAutoFocusCallbackFromBtn);
        } else {
            synchronized (mIsWorking) {
                mIsWorking = false;
            }
        }
    }

    /**
     * Entry point from the focus overlay. In touch mode it focuses and then captures; without
     * focus-area support it waits 300 ms and captures directly. Outside touch mode it only
     * focuses, and AutoFocusCallbackFromTouch then returns to IDLE.
     */
    @Override
    public void autoFocus() {
        if (mIsTouchMode) {
            if (mFocusAreaSupported) {
                takePicWithAutoFocus();
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again after the delay because the camera may have closed or
                        // started focusing in the meantime.
                        if (mCameraDevice != null && mCameraState != FOCUSING) {
                            takePic();
                        }
                    }
                }, 300);
            }
        } else if (mCameraDevice != null && mCameraState != FOCUSING) {
            setCameraState(FOCUSING);
            mCameraDevice.autoFocus(mAutoFocusCallbackFromTouch);
        }
    }

    /**
     * The one place where state changes also gate input. IDLE re-enables layout touches and
     * gestures. PREVIEW_STOPPED blocks layout touches and then, like the other busy states,
     * disables gestures. The popup tag records the gesture state that dismissPopup restores.
     */
    final void setCameraState(int state) {
        Log.v(TAG, "setCameraState():state=" + state);
        if (state == PREVIEW_STOPPED) {
            Log.d(TAG, "aaa");
        }
        mCameraState = state;
        switch (state) {
            case PREVIEW_STOPPED:
                disiableTouchEventOnLayout();
                // falls through
            case FOCUSING:
            case SNAPSHOT_IN_PROGRESS:
            case SWITCHING_CAMERA:
                if (mGestures != null) {
                    mGestures.setEnabled(false);
                    if (mPopup != null) {
                        mPopup.setTag(false);
                    }
                }
                break;
            case IDLE:
                enableTouchEventOnLayout();
                if (mGestures != null) {
                    mGestures.setEnabled(true);
                    if (mPopup != null) {
                        mPopup.setTag(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts the preview on the open camera. It stops a running preview, sets the orientation and
     * parameters, attaches the texture, queues the callback buffers and starts the preview
     * asynchronously, then starts or stops face detection by mode. Callers must have a texture;
     * the START_PREVIEW_* handlers make sure of that.
     */
    private void startPreview() {
        Log.v(TAG, "startPreview():mCameraState=" + mCameraState);

        if (mFocusManager != null) {
            mFocusManager.resetTouchFocus();
        }

        if (mCameraDevice == null) {
            return;
        }
        mCameraDevice.setErrorCallback(mErrorCallback);
        // Only a running preview is stopped first. PREVIEW_STOPPED and SNAPSHOT_IN_PROGRESS go
        // straight to the restart.
        if (mCameraState != PREVIEW_STOPPED
                && mCameraState != SNAPSHOT_IN_PROGRESS) {
            stopPreview();
        }

        setDisplayOrientation();
        // mSnapshotOnIdle is initialized to false, so in continuous-picture focus mode any pending
        // autofocus is cancelled before the restart.
        if (!mSnapshotOnIdle) {
            if (mFocusManager != null && Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(mFocusManager.getFocusMode())) {
                mCameraDevice.cancelAutoFocus();
            }
        }
        // The full rebuild (initialize, zoom, preference) is skipped after a snapshot, and the
        // parameters from the capture are reused.
        if (mCameraState != SNAPSHOT_IN_PROGRESS) {
            setCameraParameters(UPDATE_PARAM_ALL);
        }
        // For the device model matched here, the rotation is computed from the current display
        // rotation and the sensor orientation (getNexus5XPreviewRotate) instead of using
        // mDisplayOrientation.
        if (Build.MODEL.equals("Nexus 5X")) {
            mCameraDevice.setDisplayOrientation(getNexus5XPreviewRotate(mCameraId));
        } else {
            mCameraDevice.setDisplayOrientation(mDisplayOrientation);
        }

        mCameraDevice.setPreviewTextureAsync(mPreviewTexture);

        Log.v(TAG, "startPreview");
        if (mCameraDevice != null) {
            mCameraDevice.setPreviewCallbackWithBuffer(this);
            if (mPreviewSize != null) {
                // NV21 uses 12 bits per pixel, so a 1280x720 preview needs 1280*720*12/8 =
                // 1,382,400 bytes per buffer. With setPreviewCallbackWithBuffer, frames only
                // arrive while queued buffers exist.
                int previewBufferSize = mPreviewSize.width * mPreviewSize.height
                        * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
                mPreviewBufferHolder.addBuffer(mCameraDevice, previewBufferSize);
            }
            mCameraDevice.startPreviewAsync();
        }
        mLiveFilterController.setDisplayOrientation(mCameraDisplayOrientation);

        // In IA mode the adjuster is locked when the front camera is active, and face detection
        // only starts on the back camera (see startFaceDetection).
        if (mCurrentCameraMode == SelectCameraModeFragment.CAMERA_MODE_IA) {
            AutoCurveAdjuster.getInstance(mActivity.getApplicationContext()).setLocked(isFrontCamera());
            startFaceDetection();
        } else {
            stopFaceDetection();
        }
        // Tells the GIF frame cache which camera is active, since front frames are handled
        // differently there.
        if (mCurrentCameraMode == SelectCameraModeFragment.CAMERA_MODE_GIF) {
            FrameCache.getInstance(mActivity.getApplicationContext()).setFrontCamera(isFrontCamera());
        }
    }

    public boolean isGifMode() {
        return mCurrentCameraMode == SelectCameraModeFragment.CAMERA_MODE_GIF;
    }

    /**
     * Landscape uses a rotation of -90 for mDisplayOrientation. mCameraDisplayOrientation always
     * uses 0, giving the angle that the filter and GIF orientation are built on.
     */
    private void setDisplayOrientation() {
        Log.v(TAG, "setDisplayOrientation()");
        if (OrientationUtils.isLandscape()) {
            mDisplayRotation = -90;
        } else {
            mDisplayRotation = 0;
        }
        mDisplayOrientation = Util.getDisplayOrientation(mDisplayRotation,
                mCameraId);
        mCameraDisplayOrientation = Util.getDisplayOrientation(0, mCameraId);
    }

    /**
     * Posts instead of starting directly, so the work runs on the handler thread and waits there
     * for the texture.
     */
    private void setupPreview() {
        mHandler.sendEmptyMessage(START_PREVIEW_SETUP);
    }

    /**
     * Detaches the buffer callback before stopping, so no frame is delivered after the preview
     * ends. The state becomes PREVIEW_STOPPED even when no camera is open.
     */
    private void stopPreview() {
        if (mCameraDevice != null && mCameraState != PREVIEW_STOPPED) {
            Log.v(TAG, "stopPreview");
            stopFaceDetection();
            mCameraDevice.setPreviewCallbackWithBuffer(null);
            mCameraDevice.stopPreview();
        }
        setCameraState(PREVIEW_STOPPED);
    }

    /**
     * Runs once per module: it acquires the media provider client and registers an idle handler.
     * Later resumes call initializeSecondTime instead.
     */
    private void initializeFirstTime() {
        if (mFirstTimeInitialized) {
            return;
        }
        keepMediaProviderInstance();
        mFirstTimeInitialized = true;
        addIdleHandler();
    }

    private void addIdleHandler() {
        MessageQueue queue = Looper.myQueue();
        queue.addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                return true;
            }
        });
    }

    private void keepMediaProviderInstance() {
        // We want to keep a reference to MediaProvider in camera's lifecycle.
        if (mMediaProviderClient == null) {
            mMediaProviderClient = mContentResolver
                    .acquireContentProviderClient(MediaStore.AUTHORITY);
        }
    }

    /**
     * Main-thread setup after CAMERA_OPEN_DONE. It creates the focus-ring renderer and the gesture
     * handler once, attaches the renderer 100 ms later, and loads preferences and zoom for the
     * newly opened camera.
     */
    private void initializeAfterCameraOpen() {
        Log.v(TAG, "initializeAfterCameraOpen()");
        if (mPieRenderer == null) {
            mPieRenderer = new PieRenderer(mActivity);
            mPieRenderer.setPortraitIcon(mRotationIndex != -1 && mRotationIndex != 0 && mRotationIndex != 2);
        }
        if (mGestures == null) {
            mGestures = new PhotoPreviewGestures(mActivity, this);
            mGestures.setEnabled(true);
            setGesturesTouchReceiver();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initializeRenderOverlay();
            }
        }, 100);

        setPreviewFrameLayoutAspectRatio();
        if (mFocusManager != null) {
            // The width is passed for both dimensions, so the focus manager maps taps onto a
            // square of the root view's width.
            mFocusManager.setPreviewSize(mRootView.getWidth(),
                    mRootView.getWidth());
        }

        loadCameraPreferences();

        initializeZoom();
    }

    /**
     * Rebuilds the list of views whose touches skip the preview gestures: the main bar, the flash
     * toggles, the info popups and the filter lists, plus the dummy edge strips for the current
     * orientation.
     */
    private void setGesturesTouchReceiver() {
        if (mGestures != null) {
            mGestures.clearTouchReceivers();
            mGestures.addTouchReceiver(mBlockerMain);
            mGestures.addTouchReceiver(mBtnFlashLand);
            mGestures.addTouchReceiver(mBtnFlashPort);
            mGestures.addTouchReceiver(mAntiShakeInfo);
            mGestures.addTouchReceiver(mFilterInfoHelpPopup);
            mGestures.addTouchReceiver(mFilterInfoHelpPopupLand);
            mGestures.addTouchReceiver(mGifInfoHelpPopup);
            mGestures.addTouchReceiver(mGifInfoHelpPopupLand);
            mGestures.addTouchReceiver(mFilterListLayoutPort);
            mGestures.addTouchReceiver(mFilterListLayoutLand);
            setGestureTouchReceiver(isPortrait());
        }
    }

    /**
     * Portrait adds the left and right strips and removes the top and bottom ones; landscape does
     * the reverse. The capture-intent branches do exactly the same as the others.
     */
    private void setGestureTouchReceiver(boolean portrait) {
        if (mGestures != null) {
            if (portrait) {
                if (mFromUBox || mIsImageCaptureIntent) {
                    mGestures.addTouchReceiver(mRootView
                            .findViewById(R.id.dummy_left));
                    mGestures.addTouchReceiver(mRootView
                            .findViewById(R.id.dummy_right));
                    mGestures.removeTouchReceiver(mRootView
                            .findViewById(R.id.dummy_top));
                    mGestures.removeTouchReceiver(mRootView
                            .findViewById(R.id.dummy_bottom));
                } else {
                    mGestures.addTouchReceiver(mRootView
                            .findViewById(R.id.dummy_left));
                    mGestures.addTouchReceiver(mRootView
                            .findViewById(R.id.dummy_right));
                    mGestures.removeTouchReceiver(mRootView
                            .findViewById(R.id.dummy_top));
                    mGestures.removeTouchReceiver(mRootView
                            .findViewById(R.id.dummy_bottom));
                }
            } else {
                if (mFromUBox || mIsImageCaptureIntent) {
                    mGestures.removeTouchReceiver(mRootView
                            .findViewById(R.id.dummy_left));
                    mGestures.removeTouchReceiver(mRootView
                            .findViewById(R.id.dummy_right));
                    mGestures.addTouchReceiver(mRootView
                            .findViewById(R.id.dummy_top));
                    mGestures.addTouchReceiver(mRootView
                            .findViewById(R.id.dummy_bottom));
                } else {
                    mGestures.removeTouchReceiver(mRootView
                            .findViewById(R.id.dummy_left));
                    mGestures.removeTouchReceiver(mRootView
                            .findViewById(R.id.dummy_right));
                    mGestures.addTouchReceiver(mRootView
                            .findViewById(R.id.dummy_top));
                    mGestures.addTouchReceiver(mRootView
                            .findViewById(R.id.dummy_bottom));
                }
            }
        }
    }

    /**
     * Attaches the pie renderer to the overlay and gives it to the focus manager as its focus
     * renderer. It needs mFocusManager, which CameraStartUpThread creates before posting
     * CAMERA_OPEN_DONE. It creates the gestures if they are still missing.
     */
    final void initializeRenderOverlay() {
        Log.v(TAG, "initializeRenderOverlay()");
        if (mPieRenderer != null) {
            mRenderOverlay.addRenderer(mPieRenderer);
            mFocusManager.setFocusRenderer(mPieRenderer);
        }
        if (mGestures == null) {
            mGestures = new PhotoPreviewGestures(mActivity, this);
            mGestures.setEnabled(true);
            setGesturesTouchReceiver();
        }
        mRenderOverlay.requestLayout();
    }

    /**
     * Rebuilds the preference group from mInitialParams for the current camera id; setCameraId
     * reads pref_camera_id_key from this group.
     */
    private void loadCameraPreferences() {
        CameraSettings settings = new CameraSettings(mActivity,
                mInitialParams, mCameraId, CameraHolder.instance()
                .getCameraInfo());
        mPreferenceGroup = settings.getPreferenceGroup(R.xml.camera_preferences);
    }

    private void setPreviewFrameLayoutAspectRatio() {
        Camera.Size size = mParameters.getPictureSize();
    }

    /**
     * Shows the tap-to-focus hint and stores false under the first-use hint key.
     */
    private void showTapToFocusToast() {
        new RotateTextToast(mActivity, R.string.tap_to_focus, 0).show();
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("pref_camera_first_use_hint_shown_key", false);
        editor.apply();
    }

    /**
     * Clears the device listeners, releases the camera through CameraHolder and resets the
     * snapshot state. It does nothing when no camera is open. Forcing PREVIEW_STOPPED also blocks
     * layout touches until the next IDLE.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void closeCamera() {
        if (mCameraDevice != null) {
            mCameraDevice.setZoomChangeListener(null);
            if (ApiHelper.HAS_FACE_DETECTION) {
                mCameraDevice.setFaceDetectionListener(null);
            }
            mCameraDevice.setErrorCallback(null);

            CameraHolder.instance().release();
            mCameraDevice = null;
            setCameraState(PREVIEW_STOPPED);
            mSnapshotInProgress = false;
            if (mFocusManager != null) {
                mFocusManager.onCameraReleased();
            }
        }
    }

    /**
     * Stores the id in pref_camera_id_key. An IllegalArgumentException is ignored. A
     * NullPointerException (group or preference missing) reloads the group and retries the write
     * once, skipping it if the preference is still absent.
     */
    private void setCameraId(int cameraId) {
        ListPreference pref = mPreferenceGroup.findPreference("pref_camera_id_key");
        try {
            pref.setValue("" + cameraId);
        } catch (IllegalArgumentException e) {
        } catch (NullPointerException e) {
            loadCameraPreferences();
            ListPreference reloadedPref = mPreferenceGroup.findPreference("pref_camera_id_key");
            if (reloadedPref != null) {
                reloadedPref.setValue("" + cameraId);
            }
        }
    }

    /**
     * Switches to mPendingSwitchCameraId on the main thread. It updates the filter lists and
     * default filter, closes and reopens the camera synchronously, refreshes capabilities and
     * focus parameters, then queues a preview restart. It is ignored while paused, during a
     * snapshot, or with nothing pending.
     */
    private void switchCamera() {
        if (mPaused) {
            return;
        }
        if (mSnapshotInProgress || mPendingSwitchCameraId == -1) {
            return;
        }
        // Stores the message code SWITCH_CAMERA in the state field. onPreviewFrame hands frames
        // straight back while it is set, and the next setCameraState replaces it.
        mCameraState = SWITCH_CAMERA;
        Log.v(TAG, "Start to switch camera. id=" + mPendingSwitchCameraId);
        mCameraId = mPendingSwitchCameraId;
        mPendingSwitchCameraId = -1;
        setCameraId(mCameraId);
        // Any camera other than 0 shows the hidden filters in both lists.
        mListAdapterLandscape.setShowHiddenFilter(mCameraId != 0);
        mListAdapterPortrait.setShowHiddenFilter(mCameraId != 0);
        mListAdapterLandscape.reloadFilters();
        mListAdapterPortrait.reloadFilters();
        // Without a user choice the filter falls back to the camera default: none for camera 0 or
        // while VideoCreationService is creating, otherwise the filter with mServerId 201. A
        // chosen 201 filter is dropped when switching back to camera 0.
        if (!mChangedFilter) {
            if (mCameraId == 0 || VideoCreationService.isCreating()) {
                setImageFilteringInfo(null);
            } else {
                for (FilterData data : FilterManagerWrapper.getInstance(mActivity.getApplicationContext()).getFilterdataList()) {
                    if (data.mServerId == 201) {
                        setImageFilteringInfo(data);
                        break;
                    }
                }
            }
        } else if (mCameraId == 0 && mFilterData != null && mFilterData.mServerId == 201) {
            setImageFilteringInfo(null);
        }

        closeCamera();

        collapseCameraControls();

        // Points the local preferences at the new camera id and upgrades them before the device
        // opens.
        mPreferences.setLocalId(mActivity, mCameraId);
        CameraSettings.upgradeLocalPreferences(mPreferences.getLocal());
        try {
            mCameraDevice = Util.openCamera(mActivity, mCameraId);
            mParameters = mCameraDevice.getParameters();
            // The first open of this camera id fills its resolution from the highest size among
            // the aspect-ratio sizes.
            if (mOverrideResolution[mCameraId] == null && mParameters != null) {
                mOverrideResolution[mCameraId] = SelectCameraSettingFragment.getHighResolution(CameraSizeUtils.getAspectRatioSizes(mParameters));
            }

            if (mFocusManager != null) {
                mFocusManager.setParameters(mParameters);
            }
        } catch (CameraHardwareException e) {
            Util.showErrorAndFinish(mActivity, R.string.cannot_connect_camera);
            return;
        } catch (CameraDisabledException e) {
            Util.showErrorAndFinish(mActivity, R.string.camera_disabled);
            return;
        }
        // Refreshes mInitialParams and the support flags from the new device, then
        // FLASH_BTN_STATE_INIT reapplies the stored flash mode.
        initializeCapabilities();
        mHandler.sendEmptyMessage(FLASH_BTN_STATE_INIT);
        // The focus manager receives mInitialParams, which initializeCapabilities has just
        // refreshed.
        mFocusManager.setParameters(mInitialParams);

        setupPreview();
        loadCameraPreferences();
        initializeZoom();
        // Touch mode needs focus areas, so it is turned off for a camera without them.
        if (!mFocusAreaSupported) {
            resetTouchMode();
        }
    }

    /**
     * Treats every id other than 0 as front. Other methods check the real facing in CameraInfo.
     */
    private boolean isFrontCamera() {
        return mCameraId != 0;
    }

    /**
     * Re-posts SET_CAMERA_PARAMETERS_WHEN_IDLE once a second while a camera exists and is not
     * idle, without ever queuing two copies.
     */
    private void setCameraParametersWhenIdle(int additionalUpdateSet) {
        if ((mCameraDevice != null) && (!isCameraIdle()) && (!mHandler.hasMessages(SET_CAMERA_PARAMETERS_WHEN_IDLE))) {
            mHandler.sendEmptyMessageDelayed(SET_CAMERA_PARAMETERS_WHEN_IDLE, 1000);
        }
    }

    private boolean isCameraIdle() {
        return mCameraState == IDLE;
    }

    /**
     * Also sets mSaveUri and mIsStillImageIntent as side effects. With any extras, the save URI is
     * EXTRA_OUTPUT, which may be null; only GET_CONTENT without extras gets a fresh image path.
     * Returns true for still-image, image-capture and GET_CONTENT actions.
     */
    private boolean isImageCaptureIntent() {
        final String action = mActivity.getIntent().getAction();

        Bundle myExtras = mActivity.getIntent().getExtras();
        if (myExtras != null) {
            mSaveUri = (Uri) myExtras.getParcelable(MediaStore.EXTRA_OUTPUT);
        } else if (Intent.ACTION_GET_CONTENT.equals(action)) {
            mSaveUri = Uri.fromFile(new File(ImageStorage.getInstance(mActivity.getApplicationContext()).nextImagePath()));
        }

        mIsStillImageIntent = MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA
                .equals(action);
        return mIsStillImageIntent
                || MediaStore.ACTION_IMAGE_CAPTURE.equals(action)
                || Intent.ACTION_GET_CONTENT.equals(action);
    }

    /**
     * Re-reads mInitialParams from the device and derives focus-area, metering, continuous-focus
     * and flash support. If no parameters can be read, the flags keep their earlier values.
     */
    private void initializeCapabilities() {
        if (mCameraDevice != null) {
            mInitialParams = mCameraDevice.getParameters();
        }
        if (mInitialParams == null) {
            return;
        }

        mFocusAreaSupported = Util.isFocusAreaSupported(mInitialParams);
        mMeteringAreaSupported = Util.isMeteringAreaSupported(mInitialParams);
        mContinousFocusSupported = mInitialParams.
                getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

        List<String> supported = mInitialParams.getSupportedFlashModes();
        if (supported != null) {
            // A single mode of off counts as no flash. For example, [off] gives false, [off, on,
            // auto] gives true, and a null or empty list gives false.
            if (supported.size() == 1 && "off".equalsIgnoreCase(supported.get(0))) {
                mFlashSupported = false;
            } else {
                if (supported.size() > 0) {
                    mFlashSupported = true;
                } else {
                    mFlashSupported = false;
                }
            }
        } else {
            mFlashSupported = false;
        }
    }

    /**
     * Runs the update steps selected by bit flag on mParameters, then pushes them to the device
     * once. For example, UPDATE_PARAM_PREFERENCE (4) runs only the preference step, and
     * UPDATE_PARAM_ALL (-1) runs all three.
     */
    final void setCameraParameters(int updateSet) {
        if ((updateSet & UPDATE_PARAM_INITIALIZE) != 0) {
            updateCameraParametersInitialize();
        }
        if ((updateSet & UPDATE_PARAM_ZOOM) != 0) {
            updateCameraParametersZoom();
        }
        if ((updateSet & UPDATE_PARAM_PREFERENCE) != 0) {
            updateCameraParametersPreference();
        }
        if (mCameraDevice != null && mParameters != null) {
            Log.e("PhotoModule", "setCameraParameters " + updateSet + " setParameter");
            mCameraDevice.setParameters(mParameters);
        }
    }

    /**
     * Flash changes are pushed to the device at once instead of waiting for a full parameter
     * update.
     */
    private void updateCameraParametesFlash(String value) {
        if (mParameters != null) {
            mParameters.setFlashMode(value);
        }
        Log.e("PhotoModule", "updateCameraParametesFlash setParameter");
        if (mCameraDevice != null && mParameters != null) {
            mCameraDevice.setParameters(mParameters);
        }
    }

    private void updateCameraParametersZoom() {
        if (mParameters.isZoomSupported()) {
            mParameters.setZoom(mZoomValue);
        }
    }

    /**
     * Focus areas come from the focus manager's last tap. They are only set when the camera
     * supports them.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setFocusAreasIfSupported(Camera.Parameters parameters) {
        if (mFocusAreaSupported) {
            parameters.setFocusAreas(mFocusManager.getFocusAreas());
        }
    }

    /**
     * Computes the preview size, fps range, picture size, JPEG quality, exposure and focus mode
     * into mParameters. It needs the texture, so without one it retries through
     * UPDATE_CAMERA_PREFERENCE every 100 ms and changes nothing now.
     */
    private void updateCameraParametersPreference() {
        if (mPreviewTexture == null) {
            Log.v(TAG, "updateCameraParametersPreference waiting surface...");
            mHandler.sendEmptyMessageDelayed(UPDATE_CAMERA_PREFERENCE, 100);
            return;
        }
        // Drops any queued retry, since this call does the work now.
        mHandler.removeMessages(UPDATE_CAMERA_PREFERENCE);
        Log.v(TAG, "updateCameraParametersPreference()");
        Camera.Parameters parameters = mParameters;
        if (parameters == null) {
            return;
        }

        setFocusAreasIfSupported(parameters);

        if (parameters != null && mPreviewTexture != null) {

            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            // Sorted with SizeAreaComparator, so list positions follow area; the filtered branch
            // below relies on that order when it skips the lower part of the list.
            TreeSet<Camera.Size> sortedSizes = new TreeSet<Camera.Size>(new CameraSizeUtils.SizeAreaComparator());
            sortedSizes.addAll(sizes);
            List<Camera.Size> sizeList = new ArrayList<Camera.Size>(sortedSizes);

            Log.i(TAG, "cameraID :  " + mCameraId);

            int width = mPreviewTexWidth;
            int height = mPreviewTexHeight;
            // Uses the display size when the texture has not reported its size yet.
            if (width == 0 || height == 0) {
                if (mDisplay == null) {
                    mDisplay = mActivity.getWindowManager().getDefaultDisplay();
                }
                Point point = new Point();
                mDisplay.getSize(point);

                width = point.x;
                height = point.y;
            }

            double ratio;
            // The preview shape follows the chosen picture resolution when one is set, e.g.
            // 4000x3000 gives 1.333. Otherwise it is the texture's height divided by its width.
            if (mOverrideResolution[mCameraId] != null) {
                ratio = (double) mOverrideResolution[mCameraId].x / mOverrideResolution[mCameraId].y;
            } else {
                ratio = (double) height / width;
            }
            Camera.Size optimalSize = Util.getOptimalPreviewSize(mActivity, sizeList, ratio);

            int listIndexByCaluatedOptimalSize = sizeList.indexOf(optimalSize);

            Camera.CameraInfo info =
                    CameraHolder.instance().getCameraInfo()[mCameraId];
            if (mCurrentCameraMode == SelectCameraModeFragment.CAMERA_MODE_GIF) {
                // GIF mode uses the preview size closest to 640 wide, preferring 640x480.
                Camera.Size selectedSize = null;
                double calValueInMaxSize = Double.MAX_VALUE;
                double originalSize = 640;
                // Picks 640x480 when it exists, otherwise the first size whose width is nearest
                // 640. Example with [320x240, 640x360, 640x480, 800x600]: 640x360 replaces
                // 320x240, 640x480 is then forced in, and 800x600 is skipped because a distance of
                // 160 is not below 0.
                for (Camera.Size size : sizeList) {
                    if (size.width == 640 && size.height == 480) {
                        selectedSize = size;
                    }
                    if (selectedSize != null
                            && (Math.abs(size.width - originalSize)) >= Math.abs(selectedSize.width - originalSize)) {
                        continue;
                    }
                    selectedSize = size;
                }
                if (selectedSize == null) {
                    for (Camera.Size size : sizeList) {
                        if ((Math.abs(size.width - originalSize)) < calValueInMaxSize) {
                            calValueInMaxSize = Math.abs(size.width - originalSize);
                        } else {
                            continue;
                        }
                        selectedSize = size;
                    }
                }
                optimalSize = selectedSize;
            } else if ((mFilterData != null && mFilterData.mServerId != 1) || mCurrentCameraMode == SelectCameraModeFragment.CAMERA_MODE_IA
                    || Build.MODEL.contains("LG-F500")) {
                // Filtered shots, IA mode and one device model search only the upper part of the
                // area-sorted list, starting halfway between the computed index and the middle.
                // For example, 10 sizes with the optimum at index 6 start the search at (6 + 5) /
                // 2 = 5.
                int searchStart = (listIndexByCaluatedOptimalSize + sizeList.size() / 2) / 2;
                optimalSize = Util.getOptimalPreviewSize(mActivity, sizeList.subList(searchStart, sizeList.size()), ratio);
            }

            Camera.Size size = parameters.getPreviewSize();

            // The size is written only when it changes. A new size re-queues the flash state and
            // refreshes the focus manager's parameters.
            if (!size.equals(optimalSize) && mCameraDevice != null) {
                parameters.setPreviewSize(optimalSize.width, optimalSize.height);
                mHandler.sendEmptyMessage(FLASH_BTN_STATE_INIT);
                if (parameters != null && mFocusManager != null) {
                    mFocusManager.setParameters(parameters);
                }
            }

            mPreviewSize = optimalSize;
            // The picture ratio follows the preview, e.g. 1280x720 gives 1.777;
            // getOptimalPictureSize recomputes it from the parameters.
            mPictureTargetRatio = (double) mPreviewSize.width / mPreviewSize.height;

            Log.i(TAG, "SurfaceView size is " + mPreviewTexWidth + "x" + mPreviewTexHeight);
            Log.i(TAG, "Original Preview size is " + size.width + "x" + size.height);
            Log.i(TAG, "Caculate Preview size is " + optimalSize.width + "x" + optimalSize.height);
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                }
            }, 10);
            // Uses the supported fps range closest to 30, when there is one.
            int[] fpsRange = CameraSizeUtils.findClosestFpsRange(30, parameters);
            if (fpsRange != null) {
                parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
            }
        }
        // Runs after the preview size is set, because getOptimalPictureSize reads the preview size
        // back from the parameters.
        initialCameraPictureSize(parameters);
        if (parameters != null) {
            parameters.setRecordingHint(false);
            // Set JPEG quality.
            int jpegQuality = CameraProfile.getJpegEncodingQualityParameter(mCameraId,
                    CameraProfile.QUALITY_HIGH);
            parameters.setJpegQuality(jpegQuality);

            // Set exposure compensation
            int value = CameraSettings.readExposure(mPreferences);
            int max = parameters.getMaxExposureCompensation();
            int min = parameters.getMinExposureCompensation();
            // An out-of-range exposure value is logged and not applied, so the device keeps its
            // current compensation.
            if (value >= min && value <= max) {
                parameters.setExposureCompensation(value);
            } else {
                Log.w(TAG, "invalid exposure range: " + value);
            }
            // Uses the focus manager's mode when the camera supports it. Otherwise the manager
            // picks a mode from the supported ones, and a null result leaves the current mode
            // unchanged.
            if (mFocusManager != null) {
                if (Util.isSupported(mFocusManager.getFocusMode(),
                        parameters.getSupportedFocusModes())) {
                    parameters.setFocusMode(mFocusManager.getFocusMode());
                } else {
                    final String mode = mFocusManager.getFocusMode(parameters);
                    if (mode != null) {
                        parameters.setFocusMode(mode);
                    }
                }
            }
            if (mContinousFocusSupported && ApiHelper.HAS_AUTO_FOCUS_MOVE_CALLBACK) {
                updateAutoFocusMoveCallback(mIsTouchMode, parameters);
            }
        }

        if (parameters != null) {
            mParameters = parameters;
        }
    }

    /**
     * Touch mode never uses the focus-move callback. Otherwise the callback is attached only in
     * continuous-picture focus, so the focus overlay can follow lens movement.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateAutoFocusMoveCallback(boolean touchMode,
            Camera.Parameters parameters) {
        if (mCameraDevice != null && mCameraDevice.getCamera() != null) {
            if (touchMode) {
                mCameraDevice.setAutoFocusMoveCallback(null);
            } else {
                if (parameters.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    mCameraDevice.setAutoFocusMoveCallback((AutoFocusMoveCallback) mAutoFocusMoveCallback);
                } else {
                    mCameraDevice.setAutoFocusMoveCallback(null);
                }
            }
        }
    }

    /**
     * Initiate the capture of an image. In GIF mode this starts the burst capture instead.
     */
    final synchronized void takePic() {
        // Clears the per-shot focus flags up front so the next shot focuses again, and blocks
        // tap-to-focus until processing completes.
        mHasFocusing = false;
        mIsEnableFocus = false;

        // Every refusal clears mIsWorking so that doWork accepts the next press.
        // collapseCameraControls always returns false, so it never blocks here.
        if (mPaused || collapseCameraControls()
                || mSnapshotInProgress || mCameraState == SWITCHING_CAMERA || mCameraState == PREVIEW_STOPPED) {
            synchronized (mIsWorking) {
                mIsWorking = false;
            }
            return;
        }

        // A full storage hint cancels the shot and restores focus and the shutter at once, since
        // no completion path will run.
        if (mActivity.updateStorageSpaceAndHint()) {
            // Storage is full, cannot take a picture.
            LogUtil.verbose(TAG, "Storage issue, ignore the start request");
            synchronized (mIsWorking) {
                mIsWorking = false;
            }
            mIsEnableFocus = true;
            mPieRenderer.setBlockFocus(false);
            mActivity.setShutterEnable(true);
            return;
        }

        if (mCameraDevice == null) {
            synchronized (mIsWorking) {
                mIsWorking = false;
            }
            return;
        }

        // Sends a separate analytics event for mFromUBox launches.
        if (mFromUBox) {
            AppMain.sendClickEvent(mActivity, mActivity.getString(R.string.screens_code_camera), mActivity.getString(R.string.events_code_camera_photo_shoot_from_ubox));
        } else {
            AppMain.sendClickEvent(mActivity, mActivity.getString(R.string.screens_code_camera), mActivity.getString(R.string.events_code_camera_photo_shoot));
        }

        // GIF mode starts a burst in FrameCache instead of taking a still; onPreviewFrame then
        // feeds it frames. Flash set to on is given as torch during the burst.
        if (mCurrentCameraMode == SelectCameraModeFragment.CAMERA_MODE_GIF) {
            hideGifPopup();
            if ("on".equals(mPreferences.getString("pref_camera_photo_flashmode_key", "off"))) {
                updateCameraParametesFlash("torch");
            }

            // Hides the side menus and the zoom bar during the burst. onPauseBeforeSuper or the
            // GIF preview result shows them again.
            mRootView.findViewById(R.id.layout_btn_menu_right_portrait).setVisibility(View.INVISIBLE);
            mRootView.findViewById(R.id.layout_btn_menu_left_portrait).setVisibility(View.INVISIBLE);
            mRootView.findViewById(R.id.layout_seekbar_zoom_select_landscape).setVisibility(View.INVISIBLE);
            mRootView.findViewById(R.id.layout_btn_menu_left_landscape).setVisibility(View.INVISIBLE);
            // The frame orientation adds 90 per quadrant, e.g. a base of 90 in quadrant 3 gives 90
            // + 270 = 360. An unknown orientation (-1) uses the base alone.
            if (mRotationIndex >= 0 && mRotationIndex <= 3) {
                FrameCache.getInstance(mActivity.getApplicationContext()).setOrientation(mCameraDisplayOrientation + mRotationIndex * 90);
            } else {
                FrameCache.getInstance(mActivity.getApplicationContext()).setOrientation(mCameraDisplayOrientation);
            }
            FrameCache.getInstance(mActivity.getApplicationContext()).start();
            // Switches the shutter to the stop image and sets mIsGifProgress.
            switchSutBtnState(SelectCameraModeFragment.CAMERA_MODE_GIF_PROGRESS);
        } else {
            // The muted path passes no shutter callback, so there is no sound animation or loading
            // popup. Both paths pass the current state and focus state (-1 without a focus
            // manager) to takePicture2.
            if (mIsShutterMuteOn) {
                mCameraDevice.takePicture2(null, null, null,
                        mPicutureListener, mCameraState, (mFocusManager != null ? mFocusManager.getFocusState() : -1));
            } else {
                mCameraDevice.takePicture2(mShutterCallback, null, null,
                        mPicutureListener, mCameraState, (mFocusManager != null ? mFocusManager.getFocusState() : -1));
            }

            mPieRenderer.setBlockFocus(false);
            // Marks the snapshot busy until the review animation finishes or ENABLE_SHUTTER_BUTTON
            // fires.
            setCameraState(SNAPSHOT_IN_PROGRESS);
            mSnapshotInProgress = true;
        }
    }

    /**
     * In normal mode it uses the per-camera override resolution. GIF, IA and filtered shots ignore
     * it and pick a size that matches the preview ratio.
     */
    private void initialCameraPictureSize(Camera.Parameters parameters) {
        if (parameters == null) {
            return;
        }
        Point resolution = mOverrideResolution[mCameraId];

        Point targetResolution = resolution;

        if (mCurrentCameraMode == SelectCameraModeFragment.CAMERA_MODE_GIF ||
                mCurrentCameraMode == SelectCameraModeFragment.CAMERA_MODE_IA ||
                (mFilterData != null && mFilterData.mServerId != 1)) {
            targetResolution = null;
        }
        if (targetResolution != null) {
            parameters.setPictureSize(mOverrideResolution[mCameraId].x, mOverrideResolution[mCameraId].y);
            // On devices that need it, and only for camera 0, a JPEG thumbnail size with exactly
            // the picture's ratio is set when one exists.
            if (DeviceUtils.isJpegThumbnailSizeRequired() && (mCameraId == 0)) {
                Camera.Size size = getJpegThumbnailSize(mOverrideResolution[mCameraId], parameters);
                if (size != null) {
                    parameters.setJpegThumbnailSize(size.width, size.height);
                }
            }
        } else {
            List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
            if (sizes == null) {
                return;
            }
            Camera.Size optimalSize = getOptimalPictureSize(sizes);
            if (optimalSize != null) {
                parameters.setPictureSize(optimalSize.width, optimalSize.height);
            }
        }

        Camera.Size size = parameters.getPictureSize();
        Log.i(TAG, "Picture size is " + size.width + "x" + size.height);
    }

    /**
     * Returns the first supported thumbnail size whose ratio equals the picture ratio exactly, or
     * null. For example, 4000x3000 matches 320x240, since both divide to the same 1.333.
     */
    private Camera.Size getJpegThumbnailSize(Point targetResolution, Camera.Parameters parameters) {
        Camera.Size thumbnailSize = null;

        List<Camera.Size> thumbnailSizeList = parameters.getSupportedJpegThumbnailSizes();

        double pictureRatio = (double) targetResolution.x / targetResolution.y;
        double thumbnailRatio = 0;

        Iterator<Camera.Size> i = thumbnailSizeList.iterator();
        while (i.hasNext()) {
            Camera.Size size = i.next();
            thumbnailRatio = (double) size.width / size.height;
            if (pictureRatio == thumbnailRatio) {
                thumbnailSize = size;
                Logger.debug("picture ratio : " + pictureRatio + ", thumb ratio : " + thumbnailRatio +
                        ", picture size (" + targetResolution.x + ", " + targetResolution.y + ")" +
                        " thumb size (" + size.width + ", " + size.height + ")");
                break;
            }
        }

        return thumbnailSize;
    }

    /**
     * Reads the parameters if none exist yet. It turns off recording-hint when set, except on
     * models matched by name, and turns off video stabilization when supported.
     */
    private void updateCameraParametersInitialize() {
        Log.v(TAG, "updateCameraParametersInitialize()");
        if (mParameters == null && mCameraDevice != null) {
            mParameters = mCameraDevice.getParameters();
        }

        if ("true".equals(mParameters.get("recording-hint")) && !Build.MODEL.contains("T210L") && !Build.MODEL.contains("t210l")) {
            mParameters.set("recording-hint", "false");
        }
        String videoStabExtra = "video-stabilization";
        String videoStabSupport = videoStabExtra + "-supported";
        String videoStabOff = "false";
        if ("true".equals(mParameters.get(videoStabSupport))) {
            mParameters.set(videoStabExtra, videoStabOff);
        }
    }

    /**
     * Called once by the activity before resume. It reads the intent flags, resolves the camera
     * id, loads the override resolutions, then inflates the layout, which also starts
     * CameraStartUpThread, and binds the controls.
     */
    @Override
    public void init(final CameraActivity activity, View parent) {
        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        mAccelerormeterSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        mActivity = activity;

        OrientationUtils.updateOrientation(mActivity);
        Intent intent = mActivity.getIntent();
        if (intent != null) {
            mFromUBox = intent.getBooleanExtra("intent_extra_from_ubox", false);
            mFromCollage = intent.getBooleanExtra("extra_from_collage", false);

            mUboxMediaPath = intent.getStringExtra("intent_extra_ubox_media_path");
            mIsImageCaptureIntent = isImageCaptureIntent();
        }
        mRootView = parent;
        mPreferences = new ComboPreferences(mActivity);
        // An explicit facing extra in the intent wins over the stored preference.
        mCameraId = getPreferredCameraId(mPreferences);
        mPreferences.setLocalId(mActivity, mCameraId);
        // Fills mOverrideResolution in place from stored preferences; the null entries are filled
        // on first open.
        StoryPreferences.getInstance(mActivity.getApplicationContext()).loadOverrideResolution(mOverrideResolution);
        if (mDisplay == null) {
            mDisplay = mActivity.getWindowManager().getDefaultDisplay();
        }

        initPhotoUiWidgets();
        initializeMiscControls();
    }

    private int getPreferredCameraId(ComboPreferences preferences) {
        int intentCameraId = Util.getCameraFacingIntentExtras(mActivity);
        if (intentCameraId != -1) {
            return intentCameraId;
        } else {
            return CameraSettings.readPreferredCameraId(preferences);
        }
    }

    /**
     * Creates the focus manager once, mirrored for a front-facing camera, and later calls only
     * clear its pending messages. Callers are CameraStartUpThread and onConfigurationChanged; the
     * manager is given the main looper either way.
     */
    private void initializeFocusManager() {
        mRenderOverlay = (RenderOverlay) mRootView.findViewById(R.id.render_overlay);
        if (mFocusManager != null) {
            mFocusManager.removeMessages();
        } else {
            Camera.CameraInfo info = CameraHolder.instance().getCameraInfo()[mCameraId];
            boolean mirror = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
            String[] defaultFocusModes = mActivity.getResources().getStringArray(R.array.pref_camera_focusmode_default_array);
            mFocusManager = new FocusOverlayManager(mPreferences, defaultFocusModes, mParameters, this, mirror, mActivity.getMainLooper());
        }
    }

    /**
     * Binds the preview frame, the texture view (with this module as its surface listener) and the
     * review animation view.
     */
    private void initializeMiscControls() {
        Log.v(TAG, "initializeMiscControls()");
        mPreviewFrameLayout = (RelativeLayout) mRootView.findViewById(R.id.frame);

        mTextView = (TextureView) mRootView.findViewById(R.id.surface_view);
        mTextView.setSurfaceTextureListener(this);

        mReviewImage = (SnapshotAniView) mRootView.findViewById(R.id.review_image);
        mReviewImage.setListener(mOnSnapshotAniListener);
    }

    /**
     * Starts the camera open before inflating, so both run at the same time. The opener thread
     * waits on mStartPreviewPrerequisiteReady, which is opened right after inflation, before it
     * reads capabilities.
     */
    private void initPhotoUiWidgets() {
        mContentResolver = mActivity.getContentResolver();
        mCameraStartUpThread = new CameraStartUpThread();
        mCameraStartUpThread.start();
        LayoutInflater inflater = mActivity.getLayoutInflater();
        inflater.inflate(R.layout.obrara_activity_camera_photo_module, (ViewGroup) mRootView);

        mPhotoModuleLayout = (FrameLayout) mRootView.findViewById(R.id.camera_photo_module_layout);
        mFocusMove = (TouchFocusImageView) mRootView.findViewById(R.id.photo_module_focus_move);
        mStartPreviewPrerequisiteReady.open();
        mBtnThumbnail = (ThumbnailButton) mRootView.findViewById(R.id.image_view);

        mBtnFilter = mRootView.findViewById(R.id.btn_filter_layout);
        mBtnFilterImg = (CustomThumbnailButton) mRootView.findViewById(R.id.btn_filter);
        mBtnFilterImg.setOnClickListener(mBtnClickListener);

        mLiveFilterController = LiveFilterController.getInstance(mActivity, false);
        // For one device model matched by name below Android M, the filter's script runs on the
        // main thread.
        if (Build.MODEL.contains("LG-F620") && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mLiveFilterController.setIsRenderScriptMainThread(true);
        }
        // The live filter draws into the format_view, and the auto-curve adjuster shares that
        // controller and its two indicator views.
        mLiveFilterController.setupView((CameraFilterView) mRootView.findViewById(R.id.format_view));
        AutoCurveAdjuster.getInstance(mActivity.getApplicationContext()).setFilterController(mLiveFilterController);
        AutoCurveAdjuster.getInstance(mActivity.getApplicationContext()).setViews(
                (ImageView) mRootView.findViewById(R.id.photo_module_ia_portrait), (ImageView) mRootView.findViewById(R.id.photo_module_ia_landscape));

        mBtnGallery = mRootView.findViewById(R.id.btn_gallery);
        mBtnThumbnail.setOnClickListener(mBtnClickListener);

        mBlockerMain = mRootView.findViewById(R.id.layout_main_fixed);
        mIconCenter = (ImageView) mRootView.findViewById(R.id.icon_center_focus);
        mIconCenterTouchPort = (ImageView) mRootView.findViewById(R.id.icon_center_touch_port);
        mIconCenterTouchLand = (ImageView) mRootView.findViewById(R.id.icon_center_touch_land);

        mZoomLayoutLand = mRootView.findViewById(R.id.seekbar_zoom_layout_landscape);
        mZoomLayoutPort = mRootView.findViewById(R.id.seekbar_zoom_layout_portriat);
        mZoomSelectLand = (SeekBar) mRootView.findViewById(R.id.seekbar_zoom_select_landscape);
        mZoomSelectLand.setOnSeekBarChangeListener(mZoomSeekBarListener);
        mZoomSelectLand.setThumbOffset(30);
        mZoomSelectPort = (SeekBar) mRootView.findViewById(R.id.seekbar_zoom_select_portriat);
        mZoomSelectPort.setOnSeekBarChangeListener(mZoomSeekBarListener);
        mLandscapeMenuLayout = mRootView.findViewById(R.id.layout_main_variable_landscape);
        mPoraitMenuLayout = mRootView.findViewById(R.id.layout_main_variable_portrait);
        mZoomLevelLand = (TextView) mRootView.findViewById(R.id.text_zoom_level_landscape);
        mZoomLevelPort = (TextView) mRootView.findViewById(R.id.text_zoom_level_portrait);
        Typeface boldTypeface = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Roboto-Bold.ttf");

        mZoomLevelLand.setTypeface(boldTypeface);
        mZoomLevelPort.setTypeface(boldTypeface);

        mZoomLandIconMinus = mRootView.findViewById(R.id.icon_minus);
        mZoomLandIconPlus = mRootView.findViewById(R.id.icon_plus);
        mZoomPortIconMinus = mRootView.findViewById(R.id.icon_minus_portrait);
        mZoomPortIconPlus = mRootView.findViewById(R.id.icon_plus_portrait);

        mBtnCameraChangeLand = mRootView.findViewById(R.id.btn_photo_change_front_camera_landscape);
        mBtnCameraChangeLand.setOnClickListener(mBtnClickListener);
        mBtnCameraChangePort = mRootView.findViewById(R.id.btn_photo_change_front_camera_portrait);
        mBtnCameraChangePort.setOnClickListener(mBtnClickListener);

        mBtnTouchModePort = mRootView.findViewById(R.id.btn_photo_touch_mode_portrait);
        mBtnTouchModePort.setOnClickListener(mBtnClickListener);
        mBtnTouchModeLand = mRootView.findViewById(R.id.btn_photo_toucn_mode_up_landscape);
        mBtnTouchModeLand.setOnClickListener(mBtnClickListener);
        // Collage launches cannot change mode, so the mode buttons are dimmed and disabled.
        if (mFromCollage) {
            mBtnTouchModePort.setEnabled(false);
            mBtnTouchModeLand.setEnabled(false);
            mBtnTouchModeLand.setBackgroundResource(R.drawable.btn_photo_mode_dim);
            mBtnTouchModePort.setBackgroundResource(R.drawable.btn_photo_mode_dim);
        }

        mBtnFlashPort = mRootView.findViewById(R.id.btn_photo_change_flash_portrait);
        mBtnFlashPort.setOnClickListener(mBtnClickListener);
        mBtnFlashLand = mRootView.findViewById(R.id.btn_photo_change_flash_landscape);
        mBtnFlashLand.setOnClickListener(mBtnClickListener);

        mBtnFlashOffLand = mRootView.findViewById(R.id.btn_photo_change_flash_off_land);
        mBtnFlashOffLand.setOnClickListener(mBtnClickListener);
        mBtnFlashOnLand = mRootView.findViewById(R.id.btn_photo_change_flash_on_land);
        mBtnFlashOnLand.setOnClickListener(mBtnClickListener);
        mBtnFlashAutoLand = mRootView.findViewById(R.id.btn_photo_change_flash_auto_land);
        mBtnFlashAutoLand.setOnClickListener(mBtnClickListener);
        mFlashGapLand1 = mRootView.findViewById(R.id.photo_flash_dummy_gap_land_1);
        mFlashGapLand2 = mRootView.findViewById(R.id.photo_flash_dummy_gap_land_2);

        mBtnFlashOffPort = mRootView.findViewById(R.id.btn_photo_change_flash_off_port);
        mBtnFlashOffPort.setOnClickListener(mBtnClickListener);
        mBtnFlashOnPort = mRootView.findViewById(R.id.btn_photo_change_flash_on_port);
        mBtnFlashOnPort.setOnClickListener(mBtnClickListener);
        mBtnFlashAutoPort = mRootView.findViewById(R.id.btn_photo_change_flash_auto_port);
        mBtnFlashAutoPort.setOnClickListener(mBtnClickListener);

        mFlashGapPort1 = mRootView.findViewById(R.id.photo_flash_dummy_gap_port_1);
        mFlashGapPort2 = mRootView.findViewById(R.id.photo_flash_dummy_gap_port_2);

        mTouchAreaBgPort = mRootView.findViewById(R.id.layout_touch_area_port);
        mTouchAreaBgLand = mRootView.findViewById(R.id.layout_touch_area_land);
        // Front camera hides the zoom and flash menus.
        if (mCameraId == 1) {
            hideZoomMenu(false);
            hideFlashMenuBtn();
            resetZoomProgress(false);
        } else {
            hideZoomMenu(true);
        }

        mTakePicture = (ImageView) mRootView.findViewById(R.id.camera_photo_module_take_picture);
        mTakePicture.setOnClickListener(mBtnClickListener);
        // Normal launches use the activity's shutter and show the gallery. Capture intents and
        // mFromUBox show the in-layout shutter instead, and keep the gallery visible only for the
        // still-image action.
        if (!mFromUBox && !mIsImageCaptureIntent) {
            mBtnGallery.setVisibility(View.VISIBLE);
            mTakePicture.setVisibility(View.GONE);
        } else {
            if (mIsStillImageIntent) {
                mBtnGallery.setVisibility(View.VISIBLE);
            } else {
                mBtnGallery.setVisibility(View.INVISIBLE);
            }
            mTakePicture.setVisibility(View.VISIBLE);
        }

        mTimerCountImage = (ImageView) mRootView.findViewById(R.id.photo_module_timer_image);
        mTimerCountLayout = mRootView.findViewById(R.id.photo_module_timer_image_layout);

        mAntiShakeView = (ViewGroup) mRootView.findViewById(R.id.photo_module_anti_shake);
        mAntiShakeLayout = (ViewGroup) mRootView.findViewById(R.id.photo_module_anti_shake_layout);
        // AntiShakeController owns the progress views shown while anti-shake waits for stillness.
        mAntiShakeController = new AntiShakeController(mAntiShakeView, mAntiShakeLayout);
        mAntiShakeInfo = mRootView.findViewById(R.id.photo_module_anti_shake_info);
        mAntiShakeInfo.setOnClickListener(mBtnClickListener);
        mAntiShakeInfoLayout = mRootView.findViewById(R.id.photo_module_anti_shake_info_layout);

        mFilterInfoHelpPopup = mRootView.findViewById(R.id.photo_module_filter_info);
        mFilterInfoHelpPopup.setOnClickListener(mBtnClickListener);
        mFilterInfoHelpPopupLand = mRootView.findViewById(R.id.photo_module_filter_info_landscape);
        mFilterInfoHelpPopupLand.setOnClickListener(mBtnClickListener);
        mGifInfoHelpPopup = mRootView.findViewById(R.id.photo_module_gif_info);
        mGifInfoHelpPopup.setOnClickListener(mBtnClickListener);
        mGifInfoHelpPopupLand = mRootView.findViewById(R.id.photo_module_gif_info_land);
        mGifInfoHelpPopupLand.setOnClickListener(mBtnClickListener);
        mRootView.findViewById(R.id.photo_module_filter_info_close_land).setOnClickListener(mBtnClickListener);
        mRootView.findViewById(R.id.photo_module_filter_info_close).setOnClickListener(mBtnClickListener);

        mFilterListLayoutPort = mRootView.findViewById(R.id.photo_module_filter_list_layout_portrait);
        mFilterListLayoutLand = mRootView.findViewById(R.id.photo_module_filter_list_layout_landscape);
        mFilterListViewPort = (HorizontalListView) mRootView.findViewById(R.id.photo_module_filter_list_portrait);
        mListAdapterPortrait = new FilterThumbnailAdapter(mActivity, true);
        mFilterListViewPort.setListAdapter(mListAdapterPortrait);
        mFilterListViewPort.setOnItemClickListener(this);

        mListAdapterLandscape = new FilterThumbnailAdapter(mActivity, false);
        mFilterListViewLand = (ListView) mRootView.findViewById(R.id.photo_module_filter_list_landscape);
        mFilterListViewLand.setAdapter(mListAdapterLandscape);
        mFilterListViewLand.setOnItemClickListener(this);

        // Same default as switchCamera: any camera other than 0 lists the hidden filters.
        mListAdapterLandscape.setShowHiddenFilter(mCameraId != 0);
        mListAdapterPortrait.setShowHiddenFilter(mCameraId != 0);
        mListAdapterPortrait.reloadFilters();
        mListAdapterLandscape.reloadFilters();

        for (View v : new View[]{mRootView.findViewById(R.id.photo_module_filter_market_portrait),
                mRootView.findViewById(R.id.photo_module_filter_market_landscape)}) {
            v.setOnClickListener(mBtnClickListener);
        }

        mCameraSettingsPort = mRootView.findViewById(R.id.btn_photo_camera_setting_portrait);
        mCameraSettingsLand = mRootView.findViewById(R.id.btn_photo_camera_setting_landscape);
        mCameraSettingsPort.setOnClickListener(mBtnClickListener);
        mCameraSettingsLand.setOnClickListener(mBtnClickListener);

        mCameraShutterMutePort = mRootView.findViewById(R.id.btn_photo_camera_shutter_portrait);
        mCameraShutterMuthLand = mRootView.findViewById(R.id.btn_photo_camera_shutter_landscape);
        mCameraShutterMutePort.setOnClickListener(mBtnClickListener);
        mCameraShutterMuthLand.setOnClickListener(mBtnClickListener);
        // Restores the stored mute choice and its button image.
        mIsShutterMuteOn = mPreferences.getBoolean("pref_camera_shutter_mute_key", false);
        setShutterMuteState(mIsShutterMuteOn);
        mShutterAnimationView = mRootView.findViewById(R.id.photo_module_shutter_animation);

        // Draws the closed flash menu for the stored mode, default off.
        changeFlashBtnState(false, mPreferences.getString("pref_camera_photo_flashmode_key", "off"));

        mGestureDetector = new GestureDetector(mActivity, mSimpleOnGestureListener);

        // Same default filter rule as switchCamera: none for camera 0 or during video creation,
        // otherwise the filter with mServerId 201.
        if (mCameraId == 0 || VideoCreationService.isCreating()) {
            setImageFilteringInfo(null);
        } else {
            for (FilterData data : FilterManagerWrapper.getInstance(mActivity.getApplicationContext()).getFilterdataList()) {
                if (data.mServerId == 201) {
                    setImageFilteringInfo(data);
                    break;
                }
            }
        }
        mGifController = new GifController(mRootView.findViewById(R.id.photo_module_gif_info_portrait),
                mRootView.findViewById(R.id.photo_module_gif_info_landscape));
    }

    /**
     * Waits until the landscape bar's parent has been laid out, retrying every 100 ms, then fixes
     * the parent's height and sets the landscape seek bar's width to that height.
     */
    @SuppressLint("NewApi")
    final void showZoomMenu() {
        if (((ViewGroup) mZoomSelectLand.getParent()).getHeight() <= 0) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showZoomMenu();
                }
            }, 100);
            return;
        }

        mZoomSelectPort.setVisibility(View.VISIBLE);
        mZoomLevelPort.setVisibility(View.VISIBLE);
        mZoomPortIconMinus.setVisibility(View.VISIBLE);
        mZoomPortIconPlus.setVisibility(View.VISIBLE);

        ViewGroup parentViewGroup = ((ViewGroup) mZoomSelectLand.getParent());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) parentViewGroup.getLayoutParams();
        // A weight of 0 makes the parent keep the fixed height set on the next line.
        layoutParams.weight = 0;
        parentViewGroup.getLayoutParams().height = parentViewGroup.getHeight();
        mZoomSelectLand.setVisibility(View.VISIBLE);
        mZoomSelectLand.getLayoutParams().width = parentViewGroup.getHeight();
        // Centers the thumb offset on JELLY_BEAN and later, where getThumb exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mZoomSelectLand.setThumbOffset(mZoomSelectLand.getThumb().getIntrinsicWidth() / 2);
        }
        mZoomSelectLand.requestLayout();

        mZoomLandIconMinus.setVisibility(View.VISIBLE);
        mZoomLandIconPlus.setVisibility(View.VISIBLE);
        mZoomLevelLand.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the bars and the plus and minus icons. The zoom level text stays visible when
     * showZoomLevel is true.
     */
    private void hideZoomMenu(boolean showZoomLevel) {
        mZoomSelectPort.setVisibility(View.INVISIBLE);
        mZoomPortIconMinus.setVisibility(View.INVISIBLE);
        mZoomPortIconPlus.setVisibility(View.INVISIBLE);
        mZoomSelectLand.setVisibility(View.INVISIBLE);
        mZoomLandIconMinus.setVisibility(View.INVISIBLE);
        mZoomLandIconPlus.setVisibility(View.INVISIBLE);
        if (!showZoomLevel) {
            mZoomLevelPort.setVisibility(View.INVISIBLE);
            mZoomLevelLand.setVisibility(View.INVISIBLE);
        }
    }

    private void resetTouchMode() {
        mIsTouchMode = false;
        switchTouchMode(false);
    }

    private void showFlashMenuBtn() {
        if (mFlashSupported) {
            mBtnFlashPort.setVisibility(View.VISIBLE);
            mBtnFlashLand.setVisibility(View.VISIBLE);
        }
    }

    private void hideFlashMenuBtn() {
        mBtnFlashPort.setVisibility(View.GONE);
        mBtnFlashLand.setVisibility(View.GONE);
    }

    /**
     * Collapses the flash menu through FLASH_BTN_STATE_INIT, which reapplies the stored mode and
     * draws the closed layout.
     */
    final void closeFlashMenuBtn() {
        if (mIsFlashBtnOpen) {
            mHandler.sendEmptyMessage(FLASH_BTN_STATE_INIT);
        }
    }

    /**
     * Pushes a new flash mode only when it differs from the current one (case-insensitive), then
     * draws the closed flash menu and stores the choice. A null or empty mode is not stored.
     */
    final void selectFlashState(String mode) {
        String cur = null;
        if (mParameters != null) {
            cur = mParameters.getFlashMode();
        }
        if (mode != null && cur != null) {
            if (!mode.equalsIgnoreCase(cur)) {
                updateCameraParametesFlash(mode);
            }
        }
        changeFlashBtnState(false, mode);
        if (!TextUtils.isEmpty(mode)) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString("pref_camera_photo_flashmode_key", mode);
            editor.apply();
        }
    }

    /**
     * Open: all three choices are shown and clickable and the toggles are not. Closed: only the
     * choice matching defaultMode shows and the toggles are clickable again; an unknown mode
     * leaves the choice visibilities unchanged. Without flash, or in GIF mode, both toggles are
     * hidden.
     */
    final void changeFlashBtnState(boolean bOpen,
            String defaultMode) {

        mIsFlashBtnOpen = bOpen;
        if (mFlashSupported && mCurrentCameraMode != SelectCameraModeFragment.CAMERA_MODE_GIF) {
            mBtnFlashLand.setVisibility(View.VISIBLE);
            mBtnFlashPort.setVisibility(View.VISIBLE);
            if (bOpen) {
                mBtnFlashPort.setClickable(false);
                mBtnFlashLand.setClickable(false);
                mBtnFlashOnLand.setClickable(true);
                mBtnFlashOffLand.setClickable(true);
                mBtnFlashAutoLand.setClickable(true);
                mBtnFlashOnPort.setClickable(true);
                mBtnFlashOffPort.setClickable(true);
                mBtnFlashAutoPort.setClickable(true);
                mBtnFlashOnLand.setVisibility(View.VISIBLE);
                mBtnFlashOffLand.setVisibility(View.VISIBLE);
                mBtnFlashAutoLand.setVisibility(View.VISIBLE);
                mFlashGapLand1.setVisibility(View.VISIBLE);
                mFlashGapLand2.setVisibility(View.VISIBLE);

                mBtnFlashOnPort.setVisibility(View.VISIBLE);
                mBtnFlashOffPort.setVisibility(View.VISIBLE);
                mBtnFlashAutoPort.setVisibility(View.VISIBLE);
                mFlashGapPort1.setVisibility(View.VISIBLE);
                mFlashGapPort2.setVisibility(View.VISIBLE);
            } else {
                mBtnFlashPort.setClickable(true);
                mBtnFlashLand.setClickable(true);

                mBtnFlashOnLand.setClickable(false);
                mBtnFlashOffLand.setClickable(false);
                mBtnFlashAutoLand.setClickable(false);
                mBtnFlashOnPort.setClickable(false);
                mBtnFlashOffPort.setClickable(false);
                mBtnFlashAutoPort.setClickable(false);
                if ("on".equalsIgnoreCase(defaultMode)) {
                    mBtnFlashOnLand.setVisibility(View.VISIBLE);
                    mBtnFlashOffLand.setVisibility(View.GONE);
                    mBtnFlashAutoLand.setVisibility(View.GONE);

                    mBtnFlashOnPort.setVisibility(View.VISIBLE);
                    mBtnFlashOffPort.setVisibility(View.GONE);
                    mBtnFlashAutoPort.setVisibility(View.GONE);
                } else if ("off".equalsIgnoreCase(defaultMode)) {
                    mBtnFlashOnLand.setVisibility(View.GONE);
                    mBtnFlashOffLand.setVisibility(View.VISIBLE);
                    mBtnFlashAutoLand.setVisibility(View.GONE);

                    mBtnFlashOnPort.setVisibility(View.GONE);
                    mBtnFlashOffPort.setVisibility(View.VISIBLE);
                    mBtnFlashAutoPort.setVisibility(View.GONE);
                } else if ("auto".equalsIgnoreCase(defaultMode)) {
                    mBtnFlashOnLand.setVisibility(View.GONE);
                    mBtnFlashOffLand.setVisibility(View.GONE);
                    mBtnFlashAutoLand.setVisibility(View.VISIBLE);

                    mBtnFlashOnPort.setVisibility(View.GONE);
                    mBtnFlashOffPort.setVisibility(View.GONE);
                    mBtnFlashAutoPort.setVisibility(View.VISIBLE);
                }
                mFlashGapLand1.setVisibility(View.GONE);
                mFlashGapLand2.setVisibility(View.GONE);

                mFlashGapPort1.setVisibility(View.GONE);
                mFlashGapPort2.setVisibility(View.GONE);
            }
        } else {
            mBtnFlashLand.setVisibility(View.GONE);
            mBtnFlashPort.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles mute, shows a toast and sends an analytics event only when turning it on, and stores
     * the new value in either case.
     */
    final void changeShutterMuteState() {
        mIsShutterMuteOn = !mIsShutterMuteOn;
        setShutterMuteState(mIsShutterMuteOn);
        if (mIsShutterMuteOn) {
            AppMain.sendActionEvent(mActivity, mActivity.getString(R.string.events_code_camera), mActivity.getString(R.string.events_code_camera_mute), null);
            Toast.makeText(mActivity, mActivity.getString(R.string.camera_shutter_mute), Toast.LENGTH_SHORT).show();
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("pref_camera_shutter_mute_key", mIsShutterMuteOn);
        editor.apply();
    }

    private void setShutterMuteState(boolean bMute) {
        if (bMute) {
            ViewBackgroundUtils.setBackgroundDrawable(mCameraShutterMutePort, mActivity.getResources().getDrawable(R.drawable.obrara_d_btn_photo_sound_mute));
            ViewBackgroundUtils.setBackgroundDrawable(mCameraShutterMuthLand, mActivity.getResources().getDrawable(R.drawable.obrara_d_btn_photo_sound_mute));
        } else {
            ViewBackgroundUtils.setBackgroundDrawable(mCameraShutterMutePort, mActivity.getResources().getDrawable(R.drawable.obrara_d_btn_photo_sound));
            ViewBackgroundUtils.setBackgroundDrawable(mCameraShutterMuthLand, mActivity.getResources().getDrawable(R.drawable.obrara_d_btn_photo_sound));
        }
    }

    @Override
    public void showToast(int msg) {
        showToastMsg(msg);
    }

    /**
     * Landscape quadrants (1 or 3) use the rotated toast.
     */
    private void showToastMsg(int msg) {
        if (mRotationIndex != 0 && mRotationIndex != 2 && mRotationIndex != -1) {
            CustomToast.showRotated(mActivity, msg, Toast.LENGTH_SHORT);
        } else {
            CustomToast.show(mActivity, msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Both menu layouts start INVISIBLE, and the first orientation change makes one of them
     * visible.
     */
    private boolean isMenuInitialized() {
        return mLandscapeMenuLayout.getVisibility() != View.INVISIBLE
                || mPoraitMenuLayout.getVisibility() != View.INVISIBLE;
    }

    /**
     * Swaps the two menu layouts for mRotationIndex, rotates the round buttons to 0 or 90 degrees,
     * and updates the gesture edges, the shutter image and any popup. Until resume completes it
     * re-posts itself every 300 ms.
     */
    final void onChangeLayoutOrientation() {

        // On the first call the layout about to be replaced is made visible, so before is true and
        // no fade or rotation animation runs.
        if (!isMenuInitialized()) {
            if (isPortrait()) {
                mLandscapeMenuLayout.setVisibility(View.VISIBLE);
            } else {
                mPoraitMenuLayout.setVisibility(View.VISIBLE);
            }
        }
        boolean before = (isPortrait() ? mLandscapeMenuLayout
                : mPoraitMenuLayout).getVisibility() == View.VISIBLE;
        // Quadrants 0 and 2 rotate the icons to 0 degrees; 1, 3 and -1 rotate them to 90.
        float degree = 90;

        if (mRotationIndex == 0) {
            degree = 0;
        } else if (mRotationIndex == 2) {
            degree = 0;
        }
        if (mRotateEnable) {

            // When isPortrait() is true this shows mLandscapeMenuLayout and sets mIsLandscape, and
            // the reverse otherwise.
            if (isPortrait()) {
                mPoraitMenuLayout.setVisibility(View.INVISIBLE);
                mLandscapeMenuLayout.setVisibility(View.VISIBLE);
                if (!before) {
                    mPoraitMenuLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out));
                    mLandscapeMenuLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in));
                }
                if (mPieRenderer != null) {
                    mPieRenderer.setPortraitIcon(false);
                }
                setGestureTouchReceiver(true);
                mIsLandscape = true;
            } else {
                mPoraitMenuLayout.setVisibility(View.VISIBLE);
                mLandscapeMenuLayout.setVisibility(View.INVISIBLE);
                if (!before) {
                    mPoraitMenuLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in));
                    mLandscapeMenuLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out));
                }
                if (mPieRenderer != null) {
                    mPieRenderer.setPortraitIcon(true);
                }
                setGestureTouchReceiver(false);
                mIsLandscape = false;
            }
            mAntiShakeInfoLayout.setRotation(degree);
            // Animates only once the buttons are laid out and the layout really changed. The
            // static rotation is first set to 0 because each animation runs from mCurrentAngle to
            // degree.
            if (mBtnThumbnail.getWidth() > 0 && !before) {
                mBtnThumbnail.setRotation(0);
                mBtnFilterImg.setRotation(0);
                mIconCenter.setRotation(0);
                mTakePicture.setRotation(0);

                Animation rotate = RotateAnimations.createRotateAnimation(mBtnThumbnail, mCurrentAngle, degree);
                rotate.setFillAfter(false);
                rotate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                mBtnThumbnail.setAnimation(rotate);

                Animation filterRotate = RotateAnimations.createRotateAnimation(mBtnFilterImg, mCurrentAngle, degree);
                filterRotate.setFillAfter(false);
                filterRotate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                mBtnFilterImg.setAnimation(filterRotate);

                mIconCenter.setAnimation(RotateAnimations.createRotateAnimation(mIconCenter, mCurrentAngle, degree));

                Animation takePictureRotate = RotateAnimations.createRotateAnimation(mTakePicture, mCurrentAngle, degree);
                takePictureRotate.setFillAfter(false);
                takePictureRotate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mTakePicture.setClickable(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    // The shutter is unclickable during its animation and gets its final static
                    // rotation when it ends.
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mTakePicture.clearAnimation();
                        mTakePicture.setClickable(true);
                        mTakePicture.setRotation(mCurrentAngle);
                    }
                });
                mTakePicture.setAnimation(takePictureRotate);

            } else {
                // Without an animation the target angle is applied directly.
                mBtnThumbnail.setRotation(degree);
                mBtnFilterImg.setRotation(degree);
                mIconCenter.setRotation(degree);
                mTakePicture.setRotation(degree);
            }
            // The shutter image depends on orientation, so it is picked again for the current
            // mode.
            switchSutBtnState(mCurrentCameraMode);

            mCurrentAngle = degree;
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onChangeLayoutOrientation();
                }
            }, 300);
        }
        // Keeps any open popup in line with the new angle, and rotates the GIF counter views.
        setOrientationForPhotoShare();
        mGifController.rotate(isPortrait());
    }

    /**
     * Records the texture and its size for preview sizing and the focus mapping. If the camera is
     * already open, the preview start is queued; otherwise CameraStartUpThread queues it after
     * opening.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
            int height) {
        mPreviewTexture = surface;
        mPreviewTexWidth = width;
        mPreviewTexHeight = height;
        // Taps inside this area focus (onSingleTapUp), now that the preview is laid out.
        mTextView.getGlobalVisibleRect(mPreviewRect);
        if (mFocusManager != null) {
            mFocusManager.setPreviewSize(mRootView.getWidth(), mRootView.getWidth());
        }
        if (mCameraDevice != null) {
            mHandler.sendEmptyMessage(START_PREVIEW_THREAD);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
            int height) {
    }

    /**
     * Returning true lets the TextureView release the texture. Clearing the field makes preview
     * starts wait for a new one.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mPreviewTexture = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Among sizes within 0.1 of the preview ratio, picks the width nearest 1600. For example, with
     * preview 1280x720 and sizes 4000x3000, 1920x1080 and 1600x900, it returns 1600x900. If none
     * match, it picks the height nearest the display's short side.
     */
    private Camera.Size getOptimalPictureSize(List<Camera.Size> sizes) {

        Camera.Size optimalSize = null;
        if (sizes != null) {

            mPictureTargetRatio = (double) mParameters.getPreviewSize().width / mParameters.getPreviewSize().height;
            if (optimalSize == null) {
                for (Camera.Size size : sizes) {
                    double ratio = (double) size.width / size.height;
                    if (!(Math.abs(ratio - mPictureTargetRatio) < 0.1f)) {
                        continue;
                    }
                    if (optimalSize != null
                            && (Math.abs(size.width
                                    - PICTURE_DEFAULT_WIDTH)) >=
                            Math.abs(optimalSize.width - PICTURE_DEFAULT_WIDTH))
                        continue;
                    optimalSize = size;
                }
            }
            if (optimalSize == null) {
                // Cannot find one that matches the aspect ratio; pick the one closest to the screen's short side.
                Log.w(TAG, "No preview size match the aspect ratio");
                if (mDisplay == null) {
                    mDisplay = mActivity.getWindowManager().getDefaultDisplay();
                }
                Point point = new Point();
                mDisplay.getSize(point);

                // Holds the display's short side; e.g. a 1080x1920 display picks the size whose
                // height is nearest 1080.
                int minDiff = Math.min(point.x, point.y);
                double minDiffDb = Double.MAX_VALUE;
                for (Camera.Size size : sizes) {
                    if (Math.abs(size.height - minDiff) < minDiffDb) {
                        minDiffDb = Math.abs(size.height - minDiff);
                        optimalSize = size;
                    }
                }
            }
        }
        return optimalSize;
    }

    /**
     * Zoom ratios are in hundredths. For example, 250 becomes 25 and prints 2.5x, and 133 becomes
     * 13 and prints 1.3x, so the value is shown to one decimal.
     */
    private void setZoomText(int currentZoomValue) {
        if (mZoomLevelLand == null || mZoomLevelPort == null) {
            return;
        }
        currentZoomValue /= 10;
        mZoomLevelLand.setText("" + (currentZoomValue / 10) + "." + (currentZoomValue % 10) + "x");
        mZoomLevelPort.setText("" + (currentZoomValue / 10) + "." + (currentZoomValue % 10) + "x");
    }

    private void setZoomProgress(int value) {
        mZoomSelectLand.setProgress(value);
        mZoomSelectPort.setProgress(value);
    }

    @Override
    public void onStop() {
    }

    /**
     * Turns raw sensor degrees into a quadrant 0 to 3 and relayouts on a change. An unknown
     * reading after the menus exist keeps the current index. While a capture runs the history
     * updates but the layout does not rotate, and 0 is returned.
     */
    @Override
    public int onOrientationChanged(int orientation) {
        int rotateIndex = 0;
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN && isMenuInitialized()) {
            return mRotationIndex;
        } else {
            boolean isValid;
            // A new reading must differ from the last accepted one by at least 50 degrees around
            // the circle. For example, 350 against 10 gives min(340, 20) = 20, which is too small,
            // unless the quadrant differs anyway.
            if (orientationHistory == OrientationEventListener.ORIENTATION_UNKNOWN || mRotationIndex == OrientationEventListener.ORIENTATION_UNKNOWN) {
                isValid = true;
            } else {
                int delta = Math.abs(orientation - orientationHistory);
                isValid = Math.min(delta, 360 - delta) >= 50;
            }

            if (isValid || OrientationUtils.toQuadrant(orientation) != mRotationIndex) {
                // Rounds to the nearest multiple of 90, e.g. 130 becomes 175 / 90 * 90 = 90 and
                // 320 becomes 360 % 360 = 0.
                orientationHistory = ((orientation + 45) / 90 * 90) % 360;
                if (!mIsWorking) {
                    rotateIndex = OrientationUtils.toQuadrant(orientationHistory);
                    if (mRotationIndex != rotateIndex) {
                        mRotationIndex = rotateIndex;
                        onChangeLayoutOrientation();
                    }
                }
            } else {
                rotateIndex = mRotationIndex;
            }
        }
        return rotateIndex;
    }

    /**
     * Camera modes: 0 normal, 1 touch, 2 timer, 3 anti-shake, 4 GIF, 5 auto adjust.
     */
    final void selectCameraMode(int mode, int timer) {
        // Moving between normal and GIF must redraw the flash menu, because GIF mode hides it.
        boolean clearFlash = (mode == SelectCameraModeFragment.CAMERA_MODE_NORMAL && mCurrentCameraMode == SelectCameraModeFragment.CAMERA_MODE_GIF) || (mCurrentCameraMode == SelectCameraModeFragment.CAMERA_MODE_NORMAL && mode == SelectCameraModeFragment.CAMERA_MODE_GIF);
        if (mode == SelectCameraModeFragment.CAMERA_MODE_NORMAL) {
            mIsGifProgress = false;
        }
        // Selecting the current mode again is ignored, except for normal mode or while a GIF burst
        // is marked in progress. In that case the mode is reapplied and flash is refreshed.
        if (!mIsGifProgress) {
            if (mCurrentCameraMode == mode && mode != SelectCameraModeFragment.CAMERA_MODE_NORMAL) {
                return;
            }
        } else {
            clearFlash = true;
        }
        // Leaving GIF or IA, or selecting normal again, restarts the preview so sizes are
        // recomputed for the new mode. This is skipped during a camera switch, which restarts the
        // preview itself.
        if ((mCurrentCameraMode == SelectCameraModeFragment.CAMERA_MODE_GIF || mCurrentCameraMode == SelectCameraModeFragment.CAMERA_MODE_IA
                || (mCurrentCameraMode == SelectCameraModeFragment.CAMERA_MODE_NORMAL && mode == SelectCameraModeFragment.CAMERA_MODE_NORMAL)) && mCameraState != SWITCH_CAMERA) {
            setupPreview();
        }
        // Each mode starts from a clean state: no timer, no anti-shake, no overlay, no GIF
        // counter, no filter and no touch mode.
        mCurrentCameraMode = mode;
        AutoCurveAdjuster.getInstance(mActivity.getApplicationContext()).setOverlayVisible(false);
        mTimerCount = 0;
        mCurrentTimer = 0;
        mAntiShakeThreshold = 0.0f;
        mGifController.setVisible(false);

        mBtnFilter.setVisibility(View.VISIBLE);

        setImageFilteringInfo(null);
        if (mIsTouchMode) {
            mIsTouchMode = false;
            switchTouchMode(mIsTouchMode);
        }

        if (mFilterListLayoutPort.getVisibility() == View.VISIBLE) {
            mFilterListLayoutPort.setVisibility(View.GONE);
            mFilterListLayoutLand.setVisibility(View.GONE);
        }

        switchSutBtnState(mCurrentCameraMode);
        switch (mode) {
            case SelectCameraModeFragment.CAMERA_MODE_NORMAL: {
                if (mFromCollage) {
                    mBtnTouchModePort.setEnabled(false);
                    mBtnTouchModeLand.setEnabled(false);
                    mBtnTouchModeLand.setBackgroundResource(R.drawable.btn_photo_mode_dim);
                    mBtnTouchModePort.setBackgroundResource(R.drawable.btn_photo_mode_dim);
                } else {
                    mBtnTouchModeLand.setBackgroundResource(R.drawable.obrara_d_btn_photo_mode);
                    mBtnTouchModePort.setBackgroundResource(R.drawable.obrara_d_btn_photo_mode);
                }
                break;
            }
            case SelectCameraModeFragment.CAMERA_MODE_TOUCH: {
                mBtnTouchModeLand.setBackgroundResource(R.drawable.obrara_d_btn_photo_touch);
                mBtnTouchModePort.setBackgroundResource(R.drawable.obrara_d_btn_photo_touch);
                mIsTouchMode = true;
                switchTouchMode(mIsTouchMode);
                break;
            }
            case SelectCameraModeFragment.CAMERA_MODE_TIMER: {
                mBtnTouchModeLand.setBackgroundResource(R.drawable.obrara_d_btn_photo_timer);
                mBtnTouchModePort.setBackgroundResource(R.drawable.obrara_d_btn_photo_timer);
                // Timer mode stores the chosen seconds; doWork starts the countdown from
                // mCurrentTimer.
                mTimerCount = timer;
                mCurrentTimer = mTimerCount;
                break;
            }
            case SelectCameraModeFragment.CAMERA_MODE_ANTI_SHAKE: {
                mAntiShakeInfo.setVisibility(View.VISIBLE);
                mBtnTouchModeLand.setBackgroundResource(R.drawable.obrara_d_btn_photo_essential);
                mBtnTouchModePort.setBackgroundResource(R.drawable.obrara_d_btn_photo_essential);
                // A non-zero counter is what makes doWork arm the accelerometer.
                mAntiShakeThreshold = ANTI_SHAKE_THRESHOLD;
                break;
            }
            case SelectCameraModeFragment.CAMERA_MODE_GIF: {
                mGifController.setVisible(true);
                mBtnFilter.setVisibility(View.INVISIBLE);
                mBtnTouchModeLand.setBackgroundResource(R.drawable.obrara_d_btn_photo_gif);
                mBtnTouchModePort.setBackgroundResource(R.drawable.obrara_d_btn_photo_gif);
                // The GIF help popup is shown only while StoryPreferences says it should be.
                if (StoryPreferences.getInstance(mActivity.getApplicationContext()).shouldShow("showGifHelpPopup")) {
                    showGifHelpPopup();
                }
                // GIF and IA restart the preview so their own preview and picture sizes apply.
                setupPreview();
                break;
            }
            case SelectCameraModeFragment.CAMERA_MODE_IA: {
                AutoCurveAdjuster.getInstance(mActivity.getApplicationContext()).resetCurves();
                AutoCurveAdjuster.getInstance(mActivity.getApplicationContext()).setOverlayVisible(true);
                mBtnFilter.setVisibility(View.INVISIBLE);
                mBtnTouchModeLand.setBackgroundResource(R.drawable.obrara_d_btn_photo_ia);
                mBtnTouchModePort.setBackgroundResource(R.drawable.obrara_d_btn_photo_ia);
                setupPreview();
                break;
            }
            default:
                break;
        }

        if (clearFlash) {
            mHandler.sendEmptyMessage(FLASH_BTN_STATE_INIT);
        }
    }

    /**
     * Collapses the flash menu and queues exactly one SWITCH_CAMERA, dropping any earlier request.
     */
    final void changeStateCameraSwitch() {
        closeFlashMenuBtn();
        mHandler.removeMessages(SWITCH_CAMERA);
        mHandler.sendEmptyMessage(SWITCH_CAMERA);
    }

    /**
     * Updates the touch-area background and the focus manager's touch mode, then relayouts. The
     * first-time setup is also queued after 100 ms.
     */
    private void switchTouchMode(boolean bTouch) {
        mIsTouchMode = bTouch;
        switchTouchBtnState();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                initializeFirstTime();
            }
        }, 100);

        if (mFocusManager != null) {
            mFocusManager.setTouchMode(mIsTouchMode);
        }

        onChangeLayoutOrientation();
    }

    private void switchTouchBtnState() {
        if (mIsTouchMode) {
            mTouchAreaBgLand.setVisibility(View.VISIBLE);
            mTouchAreaBgPort.setVisibility(View.VISIBLE);
        } else {
            mTouchAreaBgLand.setVisibility(View.GONE);
            mTouchAreaBgPort.setVisibility(View.GONE);
        }
    }

    /**
     * Quadrants 0 and 2, and the unknown -1, count as portrait.
     */
    final boolean isPortrait() {
        return mRotationIndex == 0 || mRotationIndex == 2 || mRotationIndex == -1;
    }

    /**
     * Picks the shutter image for the mode and orientation. Landscape variants go only to the
     * activity's shutter; the in-layout button of capture intents and mFromUBox always gets the
     * portrait image. GIF_PROGRESS also sets mIsGifProgress.
     */
    private void switchSutBtnState(int mode) {
        int resId = R.drawable.obrara_d_seek_btn_photo_sliderbar_camera;
        switch (mode) {
            case SelectCameraModeFragment.CAMERA_MODE_NORMAL:
                resId = isPortrait() ? resId : mFromUBox || mIsImageCaptureIntent ? R.drawable.obrara_d_seek_btn_photo_sliderbar_camera : R.drawable.obrara_d_seek_btn_photo_sliderbar_camera_land;
                break;
            case SelectCameraModeFragment.CAMERA_MODE_TOUCH:
                resId = isPortrait() ? R.drawable.obrara_d_seek_btn_photo_sliderbar_touch : mFromUBox || mIsImageCaptureIntent ? R.drawable.obrara_d_seek_btn_photo_sliderbar_touch : R.drawable.obrara_d_seek_btn_photo_sliderbar_touch_land;
                break;
            case SelectCameraModeFragment.CAMERA_MODE_TIMER:
                resId = isPortrait() ? R.drawable.obrara_d_seek_btn_photo_sliderbar_timer : mFromUBox || mIsImageCaptureIntent ? R.drawable.obrara_d_seek_btn_photo_sliderbar_timer : R.drawable.obrara_d_seek_btn_photo_sliderbar_timer_land;
                break;
            case SelectCameraModeFragment.CAMERA_MODE_ANTI_SHAKE:
                resId = isPortrait() ? R.drawable.obrara_d_seek_btn_photo_sliderbar_essential : mFromUBox || mIsImageCaptureIntent ? R.drawable.obrara_d_seek_btn_photo_sliderbar_essential : R.drawable.obrara_d_seek_btn_photo_sliderbar_essential_land;
                break;
            case SelectCameraModeFragment.CAMERA_MODE_GIF:
                resId = isPortrait() ? R.drawable.obrara_d_seek_btn_photo_sliderbar_gif : mFromUBox || mIsImageCaptureIntent ? R.drawable.obrara_d_seek_btn_photo_sliderbar_gif : R.drawable.obrara_d_seek_btn_photo_sliderbar_gif_land;
                break;
            case SelectCameraModeFragment.CAMERA_MODE_IA:
                resId = isPortrait() ? R.drawable.obrara_d_seek_btn_photo_sliderbar_ai : mFromUBox || mIsImageCaptureIntent ? R.drawable.obrara_d_seek_btn_photo_sliderbar_ai : R.drawable.obrara_d_seek_btn_photo_sliderbar_ai_land;
                break;
            case SelectCameraModeFragment.CAMERA_MODE_GIF_PROGRESS:
                // GIF capture in progress: show the stop button.
                mIsGifProgress = true;
                resId = isPortrait() ? R.drawable.btn_photo_slidebar_stop_selector : mFromUBox || mIsImageCaptureIntent ? R.drawable.btn_photo_slidebar_stop_selector : R.drawable.obrara_d_btn_photo_slidebar_stop_selector_land;
                break;
            default:
                break;
        }
        if (mFromUBox || mIsImageCaptureIntent) {
            mTakePicture.setImageResource(resId);
        } else {
            mActivity.setShutterImage(resId);
        }
        mIconCenter.setBackgroundResource(0);
    }

    /**
     * Null, or mServerId 1, means the original live image with no filter.
     */
    private boolean isOriginalLiveFilter() {
        return mFilterData == null || mFilterData.mServerId == 1;
    }

    /**
     * For the back camera, 180 is added and 360 wraps to 0: 90 becomes 270, 180 becomes 0, and -90
     * becomes 90. Front rotations pass through unchanged.
     */
    private int getNexus5XRotate(int rotation) {
        boolean isFrontCamera = CameraHolder.instance().getCameraInfo()[mCameraId].facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (!isFrontCamera) {
            rotation += 180;
            if (rotation >= 360) {
                rotation = 0;
            }
        }
        return rotation;
    }

    /**
     * Standard preview rotation from sensor orientation and display rotation. For example, a front
     * sensor at 270 with display rotation 0 gives (360 - 270) % 360 = 90, and a back sensor at 90
     * with display rotation 90 gives 0.
     */
    private int getNexus5XPreviewRotate(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees;
        switch (mActivity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: degrees = 0; break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        if (result >= 360) {
            result = 0;
        }
        return result;
    }

    /**
     * On Android N and later, re-encodes the JPEG rotated by the given angle when a filter is
     * active or the front camera is used; all other cases return the data unchanged. The decoded
     * bitmap must be non-null here.
     */
    private byte[] getNexus5XCaptureData(byte[] data, int rotation) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return data;
        } else {
            boolean isFront = CameraHolder.instance().getCameraInfo()[mCameraId].facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            if ((!isOriginalLiveFilter())
                    || (isOriginalLiveFilter() && isFront)) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                Bitmap speculateBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                int w = speculateBitmap.getWidth();
                int h = speculateBitmap.getHeight();
                Matrix matrix = new Matrix();
                if (rotation == 270 || rotation == -90) {
                    matrix.postRotate(-90);
                } else if (rotation == 180) {
                    matrix.postRotate(180);
                } else if (rotation == 90) {
                    matrix.postRotate(90);
                }
                Bitmap bitmap = Bitmap.createBitmap(speculateBitmap, 0, 0, w, h, matrix, true);
                return BitmapUtils.toJpegBytes(bitmap);
            } else {
                return data;
            }
        }
    }

    /**
     * Compares canonical paths, so symlinks and '..' segments that lead back into the app's data
     * directory are caught. A null path, or a failure to resolve, counts as inside, and the caller
     * then refuses to write.
     */
    private boolean isInsideAppDataDir(String path) {
        if (path == null) {
            return true;
        }
        try {
            String dataDir = new File(mActivity.getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Adding the separator keeps a sibling such as dataDir followed by -other from
            // matching the prefix.
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Scans the copied file so it shows in the media store, then finishes the activity when the
     * scan completes and disconnects the scanner.
     */
    private void scanMediaAndFinish(final String filePath) {
        mScanner = new MediaScannerConnection(mActivity, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
                mScanner.scanFile(filePath, null);
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                mActivity.finish();
                if (mScanner != null) {
                    mScanner.disconnect();
                    mScanner = null;
                }
            }
        });
        mScanner.connect();
    }

    /**
     * Filters the saved file at PICTURE_DEFAULT_WIDTH, by server id; mImageFilteringListener calls
     * imageProcessComplete when it is done.
     */
    private void imageFiltering(int serverId) {
        FilterManagerWrapper.getInstance(mActivity.getApplicationContext()).applyFilterImage(mLastFilePath, PICTURE_DEFAULT_WIDTH, serverId, mImageFilteringListener, null);
    }

    /**
     * Same as above, but with a filter object; used for IA captures.
     */
    private void imageFiltering(Filter filter) {
        FilterManagerWrapper.getInstance(mActivity.getApplicationContext()).applyFilterImage(mLastFilePath, PICTURE_DEFAULT_WIDTH, filter, mImageFilteringListener, null);
    }

    /**
     * Last step after saving and filtering. Direct preview (mFromUBox or the preference, but not
     * from collage) opens the preview dialog; otherwise the image is saved to storage or returned
     * to the caller. Both run as background tasks.
     */
    final void imageProcessComplete() {
        mIsEnableFocus = true;
        mFocusMove.setVisibility(View.GONE);
        String tmpPath = mLastFilePath;
        mIconCenter.setSelected(false);
        if (!mFromCollage && (mFromUBox || PreferenceUtil.isDirectPreviewEnabled())) {
            TaskExecutor.getInstance().execute(new StartPreviewRunnable());
        } else {
            TaskExecutor.getInstance().execute(new ImageProcessCompleteRunnable());
        }
    }

    /**
     * Refreshes the gallery button 200 ms later, giving the saved file time to appear.
     */
    final void updateThumbnail() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBtnThumbnail.updateThumbnail();
            }
        }, 200);
    }

    final void startGalleryActivity() {
        if (mActivity != null && mActivity instanceof CameraActivity) {
            mActivity.startGalleryActivity();
        }
    }

    /**
     * Before the activity pauses, it stops any running burst, anti-shake wait or countdown and
     * restores the views they hid. It then marks the module paused, blocks relayout, dismisses
     * popups, re-enables the shutter and closes the camera.
     */
    @Override
    public void onPauseBeforeSuper() {
        if (FrameCache.getInstance(mActivity.getApplicationContext()).isCapturing()) {
            mRootView.findViewById(R.id.layout_btn_menu_right_portrait).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.layout_btn_menu_left_portrait).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.layout_seekbar_zoom_select_landscape).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.layout_btn_menu_left_landscape).setVisibility(View.VISIBLE);
            FrameCache.getInstance(mActivity.getApplicationContext()).stop();
            if (mGifController != null) {
                mGifController.stop();
            }
            // Turns off the torch used as GIF flash.
            updateCameraParametesFlash("off");
        }
        if (mAntiShakeController != null && mAntiShakeController.isProgress()) {
            stopAntiShake();
        }
        if (mTimerCountLayout.getVisibility() == View.VISIBLE) {
            stopTimer();
        }
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        mPaused = true;
        mRotateEnable = false;
        if (mPopup != null) {
            dismissPopup();
        }
        if (!mActivity.isShutterEnable()) {
            mActivity.setShutterEnable(true);
        }

        closeCamera();
    }

    /**
     * Waits for any camera open in progress, then stops and closes again, because the opener may
     * have set mCameraDevice after onPauseBeforeSuper closed it. Finally it removes all pending
     * lifecycle messages so none run while paused.
     */
    @Override
    public void onPauseAfterSuper() {
        waitCameraStartUpThread();
        Logger.info("camera state : " + mCameraState);
        if (mCameraDevice != null && mCameraState != PREVIEW_STOPPED) {
            mCameraDevice.cancelAutoFocus();
        }
        stopPreview();
        closeCamera();
        resetScreenOn();

        collapseCameraControls();

        mHandler.removeMessages(SETUP_PREVIEW);
        mHandler.removeMessages(FIRST_TIME_INIT);
        mHandler.removeMessages(CHECK_DISPLAY_ROTATION);
        mHandler.removeMessages(SWITCH_CAMERA);
        mHandler.removeMessages(SWITCH_CAMERA_START_ANIMATION);
        mHandler.removeMessages(CAMERA_OPEN_DONE);
        mHandler.removeMessages(START_PREVIEW_DONE);
        mHandler.removeMessages(OPEN_CAMERA_FAIL);
        mHandler.removeMessages(CAMERA_DISABLED);
        mHandler.removeMessages(START_PREVIEW_THREAD);
        mHandler.removeMessages(UPDATE_CAMERA_PREFERENCE);
        mPendingSwitchCameraId = -1;
        if (mFocusManager != null) mFocusManager.removeMessages();
        if (mPieRenderer != null) mPieRenderer.clearBitmap();
    }

    private void waitCameraStartUpThread() {
        if (mCameraStartUpThread != null) {
            // Flags the thread as cancelled and waits for it to end, so an open already in progress
            // completes before the camera is closed. The state is set to IDLE regardless.
            mCameraStartUpThread.cancel();
            try {
                mCameraStartUpThread.join();
            } catch (InterruptedException e) {
            }
            mCameraStartUpThread = null;
            // Sets IDLE even when the thread was cancelled before opening anything.
            setCameraState(IDLE);
        }
    }

    @Override
    public void onResumeBeforeSuper() {
        mPaused = false;
    }

    /**
     * Resumes unless an earlier open failed or the camera is disabled. It resets zoom, starts a
     * new opener if needed, finishes setup, keeps the screen on and re-arms the shutter. A GIF
     * mode still in progress is selected again and its shutter enabled at once.
     */
    @Override
    public void onResumeAfterSuper() {
        mIsEnableFocus = true;

        if (mOpenCameraFail) {
            Log.i(TAG, "onResumeAfterSuper() mOpenCameraFail : " + mOpenCameraFail);
        } else if (mCameraDisabled) {
            Log.i(TAG, "onResumeAfterSuper() mCameraDisabled : " + mCameraDisabled);
        } else {
            mZoomValue = 0;
            // A preview still marked active is treated as stopped here, and autofocus is
            // cancelled.
            if (mCameraState != PREVIEW_STOPPED) {
                // If preview is still active, we can abort the preview
                cancelAutoFocus();
                mCameraState = PREVIEW_STOPPED;
            }

            // Starts a new opener only when none exists; init starts the first one.
            if (mCameraState == PREVIEW_STOPPED && mCameraStartUpThread == null) {
                mCameraStartUpThread = new CameraStartUpThread();
                mCameraStartUpThread.start();
            }

            if (!mFirstTimeInitialized) {
                mHandler.sendEmptyMessage(FIRST_TIME_INIT);
            } else {
                initializeSecondTime();
            }

            keepScreenOnAwhile();

            updateThumbnail();

            resetZoomProgress(true);
            if (!mPaused && mPieRenderer != null) {
                mPieRenderer.loadBitmap(mActivity.getResources());
            }
            mRotateEnable = true;
            Logger.info("mIsGifProgress : " + mIsGifProgress);
            if (mIsGifProgress) {
                selectCameraMode(SelectCameraModeFragment.CAMERA_MODE_GIF, 0);
                mHandler.removeMessages(ENABLE_SHUTTER_BUTTON);
                mHandler.sendEmptyMessage(ENABLE_SHUTTER_BUTTON);
            } else {
                // Otherwise the shutter stays disabled until ENABLE_SHUTTER_BUTTON fires after six
                // seconds, or until START_PREVIEW_DONE is handled.
                mHandler.removeMessages(ENABLE_SHUTTER_BUTTON);
                mHandler.sendEmptyMessageDelayed(ENABLE_SHUTTER_BUTTON, SHUTTER_BUTTON_TIMEOUT);
            }
            // Reapplies the selected filter to the live filter after resume.
            if (mFilterData != null) {
                mLiveFilterController.setFilterData(mFilterData.mFilter);
            }
        }
    }

    private void initializeSecondTime() {
        initializeZoom();
        keepMediaProviderInstance();
    }

    /**
     * Hides zoom for camera 1 or when zoom is unsupported. Otherwise it sets both bars' range to
     * getMaxZoom and shows the current ratio.
     */
    private void initializeZoom() {
        if ((mParameters == null) || !mParameters.isZoomSupported() || (mCameraId == 1)) {
            hideZoomMenu(false);
            return;
        } else {
            showZoomMenu();
        }

        if ((mParameters == null)) {
            return;
        }

        mZoomMax = mParameters.getMaxZoom();
        mZoomRatios = mParameters.getZoomRatios();

        mZoomSelectLand.setMax(mZoomMax);
        mZoomSelectPort.setMax(mZoomMax);
        setZoomText(mZoomRatios.get(mParameters.getZoom()));
    }

    /**
     * Cancels the pending clear and removes the keep-screen-on flag now.
     */
    private void resetScreenOn() {
        mHandler.removeMessages(CLEAR_SCREEN_DELAY);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Keeps the screen on and schedules CLEAR_SCREEN_DELAY after two minutes, replacing any
     * earlier schedule. Each user interaction restarts the two minutes.
     */
    private void keepScreenOnAwhile() {
        mHandler.removeMessages(CLEAR_SCREEN_DELAY);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mHandler.sendEmptyMessageDelayed(CLEAR_SCREEN_DELAY, SCREEN_DELAY);
    }

    /**
     * Keeps the screen on with no timeout.
     */
    private void keepScreenOn() {
        mHandler.removeMessages(CLEAR_SCREEN_DELAY);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * After a configuration change it recomputes orientations, refreshes the focus manager,
     * rebinds the preview views and reloads preferences.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        Log.v(TAG, "onConfigurationChanged");
        setDisplayOrientation();
        initializeFocusManager();
        initializeMiscControls();
        loadCameraPreferences();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);
    }

    @Override
    public void installIntentFilter() {
    }

    /**
     * Shows the hidden menus and animates each view's y or x position back to its layout top or
     * left over 300 ms.
     */
    private void showMenu() {
        ViewGroup group = (ViewGroup) mRootView.getParent();
        View selectMode = group.findViewById(R.id.layout_seekbar_mode_select);
        View btnMenuRight = mRootView.findViewById(R.id.layout_btn_menu_right_portrait);
        btnMenuRight.setVisibility(View.VISIBLE);

        View btnMenuLeft = mRootView.findViewById(R.id.layout_btn_menu_left_portrait);
        btnMenuLeft.setVisibility(View.VISIBLE);

        View seekBarZoom = mRootView.findViewById(R.id.layout_seekbar_zoom_select_landscape);
        seekBarZoom.setVisibility(View.VISIBLE);

        View btnMenuLeftLand = mRootView.findViewById(R.id.layout_btn_menu_left_landscape);
        btnMenuLeftLand.setVisibility(View.VISIBLE);

        ObjectAnimator bgAni = ObjectAnimator.ofFloat(mBlockerMain, "y", new float[]{mBlockerMain.getTop()});
        ObjectAnimator portrait_selectMode = ObjectAnimator.ofFloat(selectMode, "y", new float[]{selectMode.getTop()});
        ObjectAnimator portrait_right = ObjectAnimator.ofFloat(btnMenuRight, "y", new float[]{btnMenuRight.getTop()});
        ObjectAnimator portrait_left = ObjectAnimator.ofFloat(btnMenuLeft, "y", new float[]{btnMenuLeft.getTop()});

        ObjectAnimator land_left = ObjectAnimator.ofFloat(btnMenuLeftLand, "x", new float[]{btnMenuLeftLand.getLeft()});
        ObjectAnimator land_seek = ObjectAnimator.ofFloat(seekBarZoom, "x", new float[]{seekBarZoom.getLeft()});

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(bgAni,
                portrait_selectMode,
                portrait_right, portrait_left,
                land_left,
                land_seek);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Results of editing screens started from the preview dialog are forwarded to it while
            // it is still attached.
            case Constants.REQ_CODE_STIKER_SELECT:
            case Constants.REQ_CODE_FILTER_SELECT:
            case Constants.REQ_CODE_EDIT_ROTATION:
            case Constants.REQ_CODE_EDIT_RATIO:
            case Constants.REQ_CODE_BEAUTY_EFFECT:
            case Constants.REQ_CODE_FRAME_EFFECT:
            case Constants.REQ_CODE_DRAWING_EFFECT:
                if (mImageCameraPreviewActivity != null && mImageCameraPreviewActivity.isAdded()) {
                    mImageCameraPreviewActivity.onActivityResult(requestCode, resultCode, data);
                }
                break;

            // The filter market may have added filters, so both lists reload.
            case Constants.REQ_CODE_MARKET_FILTER_LIST:
                mListAdapterPortrait.reloadFilters();
                mListAdapterLandscape.reloadFilters();
                break;

            case Constants.REQ_CODE_PHOTO_SAVE:
                if (resultCode == Activity.RESULT_OK) {
                    mActivity.setResult(Activity.RESULT_OK, data);
                    mActivity.finish();
                }
                break;

            // Applies the mode and timer seconds returned by the mode picker.
            case Constants.REQ_CODE_SELECT_CAMERA_MODE:
                if (resultCode == Activity.RESULT_OK) {
                    int cameraMode = data.getIntExtra("extra_camera_mode", 0);
                    int timerOption = data.getIntExtra("extra_camera_mode_timer_option", 0);
                    selectCameraMode(cameraMode, timerOption);
                }
                break;

            // Both preview screens come back here and restore the menus hidden during capture; the
            // camera preview uses the animated showMenu.
            case Constants.REQ_CODE_CAMERA_PREVIEW:
            case Constants.REQ_CODE_GIF_CAMERA_PREVIEW:
                // The GIF preview started in onPreviewFrame returns here. It restores the
                // menus hidden when the burst began.
                if (requestCode == Constants.REQ_CODE_CAMERA_PREVIEW) {
                    showMenu();
                } else {
                    mRootView.findViewById(R.id.layout_btn_menu_right_portrait).setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.layout_btn_menu_left_portrait).setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.layout_seekbar_zoom_select_landscape).setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.layout_btn_menu_left_landscape).setVisibility(View.VISIBLE);
                }
                updateThumbnail();

                if (mIsTouchMode) {
                    mIconCenterTouchPort.setVisibility(View.VISIBLE);
                    mIconCenterTouchLand.setVisibility(View.VISIBLE);
                }

                if (resultCode == Activity.RESULT_OK) {
                    // Capture intents other than the still-image action return the saved file as a
                    // file URI, or just OK when no path came back, then finish.
                    if (mIsImageCaptureIntent && !mIsStillImageIntent) {
                        String filePath = data != null ? data.getStringExtra("extra_image_path") : null;
                        if (!TextUtils.isEmpty(filePath)) {
                            mActivity.setResult(Activity.RESULT_OK, new Intent(null, Uri.fromFile(new File(filePath))));
                        } else {
                            mActivity.setResult(Activity.RESULT_OK);
                        }
                        mActivity.finish();
                        break;
                    }
                    // mFromUBox launches pass the preview result straight through to their caller.
                    if (mFromUBox) {
                        mActivity.setResult(Activity.RESULT_OK, data);
                        mActivity.finish();
                    }
                }
                break;

            case Constants.REQ_CODE_SELECT_CAMERA_SETTING:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    switch (data.getIntExtra("extra_current_mode", 0)) {
                        case SelectCameraSettingFragment.MODE_RESOLUTION: {
                            Point picSize = (Point) data.getParcelableExtra("extra_camera_picture_sizes");
                            if (mParameters != null) {
                                Camera.Size size = mParameters.getPictureSize();
                                // A size equal to the current one needs no action. Otherwise the
                                // override is saved and the preview restarted, so picture and
                                // preview sizes are computed again.
                                if (size.width == picSize.x && size.height == picSize.y) {
                                    break;
                                }
                                mOverrideResolution[mCameraId] = picSize;
                                StoryPreferences.getInstance(mActivity.getApplicationContext()).saveOverrideResolution(mOverrideResolution);
                                setupPreview();
                            }
                            break;
                        }
                        // ISO and white balance are written straight to the device. A null value,
                        // or no camera, leaves them unchanged.
                        case SelectCameraSettingFragment.MODE_ISO: {
                            String iso = data.getStringExtra("extra_camera_iso");
                            if (iso != null && mParameters != null && mCameraDevice != null) {
                                mParameters.set("iso", iso);
                                Log.e("PhotoModule", "MODE_ISO setParameter");
                                mCameraDevice.setParameters(mParameters);
                            }
                            break;
                        }
                        case SelectCameraSettingFragment.MODE_WHITE_BALANCE: {
                            String wb = data.getStringExtra("extra_camera_white_balance");
                            if (wb != null && mParameters != null && mCameraDevice != null) {
                                mParameters.setWhiteBalance(wb);
                                Log.e("PhotoModule", "MODE_WHITE_BALANCE setParameter");
                                mCameraDevice.setParameters(mParameters);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                break;

            case Constants.REQ_CODE_OEM_MODE:
                try {
                    // Pauses the main thread for 500 ms before reading the returned path.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
                // Treats the returned image like a fresh capture and runs the normal completion
                // step.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    mLastFilePath = data.getData().getPath();
                    imageProcessComplete();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The filter list accepts changes only when idle, not paused, not capturing and not waiting
     * for anti-shake.
     */
    final boolean isEnabledFilter() {
        return !mIsWorking && mCameraState == IDLE && !mPaused && !mAntiShakeController.isProgress();
    }

    /**
     * Marks the filter in both lists. The live filter and the button thumbnail get the filter, or
     * null for none and for the original.
     */
    private void setImageFilteringInfo(FilterData pFilterData) {
        mListAdapterLandscape.selectFilter(pFilterData);
        mListAdapterPortrait.selectFilter(pFilterData);
        if (pFilterData != null && pFilterData.mServerId != 1) {
            mLiveFilterController.setFilterData(pFilterData.mFilter);
            setFilterBtnThumbImage(pFilterData);
        } else {
            mLiveFilterController.setFilterData(null);
            setFilterBtnThumbImage(null);
        }
    }

    /**
     * Normalizes the original (mServerId 1) to null, so mFilterData is either null or a real
     * filter, and sets mIsImagefiltering to match.
     */
    private void setFilterBtnThumbImage(FilterData pFilterData) {
        if (pFilterData == null || pFilterData.mServerId == 1) {
            mFilterData = null;
            mIsImagefiltering = false;
            setFilterSampleImg(null);
        } else {
            mFilterData = pFilterData;
            mIsImagefiltering = true;
            setFilterSampleImg(pFilterData);
        }
    }

    /**
     * Uses the bundled thumbnail img_filter_thumb_<id> when that resource exists. Otherwise it
     * renders the filter onto the base sample asynchronously into the button. Null or the original
     * shows the base sample with the default label.
     */
    private void setFilterSampleImg(FilterData data) {
        if (data != null && BitmapLoader.getResourceId(mActivity, "img_filter_thumb_" + String.valueOf(data.mServerId)) != 0) {
            Bitmap bmps = BitmapFactory.decodeResource(mActivity.getResources(),
                    BitmapLoader.getResourceId(mActivity, "img_filter_thumb_" + String.valueOf(data.mServerId)));
            mBtnFilterImg.setThumbnailBitmap(bmps);
            // mFilterData is the same object as data here, because setFilterBtnThumbImage assigns
            // it first.
            mBtnFilterImg.setTitle(mFilterData.mTitle);
        } else if (data != null && data.mServerId != 1) {
            // No bundled thumbnail: render one by applying the filter to the original sample.
            FilterManagerWrapper
                    .getInstance(mActivity)
                    .applyFilterImage(BitmapFactory.decodeResource(mActivity.getResources(), BitmapLoader.getResourceId(mActivity, "img_filter_thumb_1")),
                            data.mServerId, new FilterManager.FilterProcessListener() {

                                @Override
                                public void onFilterProcessedForBurst(byte taskCount, int requestedCount) {
                                }

                                @Override
                                public void onFilterProcessed(byte taskCount, String filterName) {
                                }

                                @Override
                                public void onFilterProcessed(byte[] data) {
                                }

                                @Override
                                public void onFilterProcessed() {
                                }
                            }, mBtnFilterImg);
            mBtnFilterImg.setTitle(mFilterData.mTitle);
        } else {
            mBtnFilterImg.setThumbnailBitmap(BitmapFactory.decodeResource(mActivity.getResources(), BitmapLoader.getResourceId(mActivity, "img_filter_thumb_1")));
            mBtnFilterImg.setText(R.string.filter);
        }
    }

    /**
     * The hardware shutter keys queue one DOWORK when the shutter is enabled. They are consumed
     * even when it is disabled, so volume keys never change the volume on this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA:
                if (mActivity.isShutterEnable()) {
                    mHandler.sendInstanceMessage(HANDLER_MESSAGE_DOWORK);
                }
                return true;

            default:
                break;
        }

        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA:
                return true;

            default:
                break;
        }

        return false;
    }

    /**
     * Starts focusing when the shutter is pressed down, so the capture on release can skip its own
     * focus. It is skipped during a GIF burst, while focusing, after a completed focus, or in
     * continuous-picture mode.
     */
    public void onTakeButtonDown() {
        if ((mCurrentCameraMode != SelectCameraModeFragment.CAMERA_MODE_GIF || !FrameCache.getInstance(mActivity.getApplicationContext()).isCapturing())
                && !mHasFocusing && mCameraState != FOCUSING && mCameraDevice != null
                && !Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(mFocusManager.getFocusMode())) {
            setCameraState(FOCUSING);
            mFocusMove.setVisibility(View.VISIBLE);
            mFocusMove.startFocusAnimation();
            mCameraDevice.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean focused, Camera camera) {
                    // Marks focus as done so that doWork shoots without focusing again.
                    mHasFocusing = true;
                    setCameraState(IDLE);
                }
            });
        }
    }

    /**
     * Tap-to-focus. It is ignored while focus is blocked, while busy, paused or capturing. A tap
     * closes the filter list, dismisses an outside-touchable popup, or, inside the preview with
     * touch mode or focus areas, sends the tap to the focus manager.
     */
    @Override
    public void onSingleTapUp(View view, int x, int y) {

        Logger.info("mIsEnableFocus =" + mIsEnableFocus + ", mIsWorking = " + mIsWorking + ", mPaused = " + mPaused + ", mSnapshotInProgress = " + mSnapshotInProgress);

        if (!mIsEnableFocus || mIsWorking || mPaused || mSnapshotInProgress) {
            return;
        }
        // In touch mode the layout stops taking touches until the capture that follows re-enables
        // them.
        if (mIsTouchMode) {
            disiableTouchEventOnLayout();
        }
        if (mFilterListLayoutPort.getVisibility() == View.VISIBLE) {
            mFilterListLayoutPort.setVisibility(View.GONE);
            mFilterListLayoutLand.setVisibility(View.GONE);
        }
        if (mPopup != null) {
            if (mPopup.isOutsideTouchable()) {
                dismissPopup(true);
            }
        } else if (mIsTouchMode || mFocusAreaSupported) {
            if (mPreviewRect.contains(x, y)) {
                // Reapplies the stored flash mode before focusing.
                selectFlashState(mPreferences.getString("pref_camera_photo_flashmode_key", "off"));
                if (mIsTouchMode) {
                    mIconCenterTouchPort.setVisibility(View.INVISIBLE);
                    mIconCenterTouchLand.setVisibility(View.INVISIBLE);
                } else {
                    mIconCenter.setVisibility(View.INVISIBLE);
                }

                if (mRotationIndex == 0 || mRotationIndex == 2 || mRotationIndex == -1) {
                    if (mPieRenderer != null) {
                        mPieRenderer.setPortraitIcon(false);
                    }
                } else {
                    if (mPieRenderer != null) {
                        mPieRenderer.setPortraitIcon(true);
                    }
                }
                mFocusManager.setCameraId(mCameraId);
                mFocusManager.onSingleTapUp(x, y);
            }
        }
    }

    /**
     * Drops touches while switching cameras. A down that checkReceivers accepts takes the normal
     * view path. Other events may first be swallowed by the gesture detector, and the rest go to
     * the preview gestures or, without a render overlay, to normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean dispatched = true;
        if (mCameraState == SWITCHING_CAMERA) {
            return dispatched;
        }

        if (mGestures == null) {
            dispatched = mActivity.superDispatchTouchEvent(event);
        } else {

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mLastTouchDown.set(event.getX(), event.getY());
                    break;
                default:
                    break;
            }

            // (0,0) means no down was recorded, which is treated like a down outside every
            // receiver.
            if ((mLastTouchDown.x == 0 && mLastTouchDown.y == 0) || !mGestures.checkReceivers(mLastTouchDown)) {

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mLastTouchDown.set(0f, 0f);
                        break;
                    default:
                        break;
                }
                // Events not consumed by the gesture detector go to the preview gestures.
                if (mGestures == null
                        || mGestures.isInside(event, mBlockerMain)
                        || mGestures.isInside(event, mTimerCountLayout)
                        || (isPortrait()
                                && !mGestures.isInside(event, mFilterListLayoutPort)
                                && !mGestures.isInside(mLastTouchDown, mZoomLayoutPort)
                                ? !mGestureDetector.onTouchEvent(event)
                                : isPortrait()
                                        || mGestures.isInside(event, mFilterListLayoutLand)
                                        || mGestures.isInside(mLastTouchDown, mZoomLayoutLand)
                                        || !mGestureDetector.onTouchEvent(event))) {
                    // In portrait outside the portrait filter list and zoom bar, and in landscape
                    // outside the landscape ones, the detector sees the event first; events it
                    // swallows stop here and report true. On the main bar, the timer and those
                    // areas, events go straight on.
                    if (mGestures != null && mRenderOverlay != null) {
                        dispatched = mGestures.dispatchTouch(event);
                    } else {
                        dispatched = mActivity.superDispatchTouchEvent(event);
                    }
                }
            } else {
                dispatched = mActivity.superDispatchTouchEvent(event);
            }
        }

        return dispatched;
    }

    @Override
    public void onPreviewTextureCopied() {
    }

    @Override
    public void onCaptureTextureCopied() {
    }

    /**
     * Each user interaction restarts the two-minute keep-screen-on window, unless the activity is
     * finishing.
     */
    @Override
    public void onUserInteraction() {
        if (!mActivity.isFinishing()) keepScreenOnAwhile();
    }

    @Override
    public boolean updateStorageHintOnResume() {
        return false;
    }

    @Override
    public void updateCameraAppView() {
    }

    @Override
    public boolean collapseCameraControls() {
        return false;
    }

    /**
     * Stops listening to the accelerometer, resets the progress view and the counter to 1000, and
     * re-enables the shutter.
     */
    private void stopAntiShake() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        mAntiShakeController.stop();
        mAntiShakeThreshold = ANTI_SHAKE_THRESHOLD;
        if (mActivity != null) {
            mActivity.setShutterEnable(true);
        }
    }

    /**
     * Cancels the pending tick, hides the countdown, rewinds the seconds for the next shot and
     * re-enables the shutter.
     */
    private void stopTimer() {
        mHandler.removeMessages(HANDLER_MESSAGE_TIMER);
        if (mTimerCountLayout != null) {
            mTimerCountLayout.setVisibility(View.GONE);
        }
        mCurrentTimer = mTimerCount;
        mCurrentMilliTimer = 10;
        if (mActivity != null) {
            mActivity.setShutterEnable(true);
        }
    }

    private void changeCameraModeNormal() {
        selectCameraMode(SelectCameraModeFragment.CAMERA_MODE_NORMAL, 0);
        enableTouchEventOnLayout();
    }

    /**
     * First cancels an anti-shake wait or a countdown and returns to normal mode. Otherwise a
     * capture intent finishes the activity, and an idle camera dismisses an open popup. The result
     * is false when nothing was dismissed while idle.
     */
    @Override
    public boolean onBackPressed() {
        boolean consumed = true;
        if (mAntiShakeController != null && mAntiShakeController.isProgress()) {
            stopAntiShake();
            changeCameraModeNormal();
        } else if (mTimerCountLayout.getVisibility() == View.VISIBLE) {
            stopTimer();
            changeCameraModeNormal();
        } else {
            if (mPaused) {
                return consumed;
            }

            if (mIsImageCaptureIntent) {
                if (!removeTopLevelPopup()) {
                    doCancel();
                }
            } else if (isCameraIdle()) {
                if (mPopup != null) {
                    if (!mPopup.onCancelDismiss()) {
                        consumed = dismissPopup();
                    }
                } else {
                    consumed = removeTopLevelPopup();
                }
            }
        }
        return consumed;
    }

    private void doCancel() {
        mActivity.finish();
    }

    private boolean removeTopLevelPopup() {
        return false;
    }

    public int getCurrentCameraState() {
        return mCameraState;
    }

    /**
     * Shutter handler. It refuses when storage is full or the preview is stopped, finishes a
     * running GIF burst with the frames it has, requeues itself while focusing, arms the
     * accelerometer in anti-shake mode, starts the countdown in timer mode, and otherwise takes
     * the picture, focusing first when needed.
     */
    @Override
    public void doWork() {

        if (mActivity.updateStorageSpaceAndHint()) {
            // Storage is full, cannot take a picture.
            LogUtil.verbose(TAG, "Storage issue, ignore the start request");
            mActivity.setShutterEnable(true);
            return;
        }
        // A new press cancels the pending shutter fallback; this method re-arms it further down.
        mHandler.removeMessages(ENABLE_SHUTTER_BUTTON);
        if (mCameraState == PREVIEW_STOPPED) {
            return;
        }
        mActivity.setShutterEnable(false);
        // A second press during a GIF burst ends it with the frames collected so far.
        if (FrameCache.getInstance(mActivity.getApplicationContext()).getFrameCount() > 0 && mCurrentCameraMode == SelectCameraModeFragment.CAMERA_MODE_GIF
                && FrameCache.getInstance(mActivity.getApplicationContext()).isCapturing()) {
            FrameCache.getInstance(mActivity.getApplicationContext()).finishCapture(FrameCache.getInstance(mActivity.getApplicationContext()).getFrameCount());
            return;
        } else if (mCameraState == FOCUSING) {
            // Re-sends itself until the focus callback moves the state out of FOCUSING.
            mHandler.sendInstanceMessage(HANDLER_MESSAGE_DOWORK);
            return;
        } else if (mCameraState != IDLE) {
            // Any other busy state drops the press; GIF mode re-enables the shutter so the press
            // can be repeated.
            if (isGifMode()) {
                mActivity.setShutterEnable(true);
            }
            return;
        }

        if (mAntiShakeInfo.getVisibility() == View.VISIBLE) {
            mAntiShakeInfo.setVisibility(View.GONE);
        }
        if (mFilterListLayoutPort.getVisibility() == View.VISIBLE) {
            mFilterListLayoutPort.setVisibility(View.GONE);
            mFilterListLayoutLand.setVisibility(View.GONE);
        }
        if (mAntiShakeThreshold != 0.0f && mAccelerormeterSensor != null) {
            // Anti-shake mode: the picture is taken from onSensorChanged once the device is steady.
            mSensorManager.registerListener(this, mAccelerormeterSensor, SensorManager.SENSOR_DELAY_UI);
        } else {
            // Outside anti-shake mode the accelerometer is released before any capture path.
            mSensorManager.unregisterListener(this);
            if (mCurrentTimer > 0) {
                if (mTimerCountLayout.getVisibility() != View.VISIBLE) {
                    // The countdown starts only when no countdown is shown and nothing blocks a
                    // capture; when it reaches zero it sends DOWORK again.
                    if (!mIsWorking && !mPaused && !mSnapshotInProgress && mCameraState != SWITCHING_CAMERA && mCameraState != PREVIEW_STOPPED) {
                        mHandler.sendEmptyMessage(HANDLER_MESSAGE_TIMER);
                    }
                }
            } else {
                // Rewinds the timer fields so the next shot in timer mode counts down from the
                // full value.
                mCurrentTimer = mTimerCount;
                mCurrentMilliTimer = 10;
                Log.i(TAG, "doWork() : mIsWorking = " + mIsWorking);
                synchronized (mIsWorking) {
                    // Only one capture may run at a time. The busy flag set here is cleared by the
                    // completion or failure paths.
                    if (!mIsWorking && !mSnapshotInProgress) {
                        Log.i(TAG, "synchronized : mIsWorking = " + mIsWorking);
                        disiableTouchEventOnLayout();
                        mIsWorking = true;
                        closeFlashMenuBtn();
                        // Focuses before shooting only when not in continuous-picture mode, not
                        // already focused by onTakeButtonDown, and only with focus-area support.
                        if (!Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(mFocusManager.getFocusMode()) && !mHasFocusing && mFocusAreaSupported) {
                            mPieRenderer.setBlockFocus(true);
                            mFocusMove.setVisibility(View.VISIBLE);
                            mFocusMove.startFocusAnimation();
                            takePicWithAutoFocus();
                        } else {
                            takePic();
                        }
                    }
                    // GIF re-enables the shutter at once so the same button can end the burst.
                    // Other modes wait for the completion path or the six-second fallback.
                    if (mCurrentCameraMode == SelectCameraModeFragment.CAMERA_MODE_GIF) {
                        mActivity.setShutterEnable(true);
                    } else {
                        mHandler.sendEmptyMessageDelayed(ENABLE_SHUTTER_BUTTON, SHUTTER_BUTTON_TIMEOUT);
                    }
                }
            }
        }
    }

    public void enableTouchEventOnLayout() {
        if (mPhotoModuleLayout != null) {
            mPhotoModuleLayout.setOnTouchListener(null);
        }
    }

    /**
     * Installs a listener that consumes every touch on the module layout, blocking the controls
     * underneath until enableTouchEventOnLayout removes it.
     */
    public void disiableTouchEventOnLayout() {
        if (mPhotoModuleLayout != null) {
            mPhotoModuleLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    /**
     * Returns to IDLE first, so gestures and layout touches come back even without a camera, then
     * cancels any focus on the device.
     */
    @Override
    public void cancelAutoFocus() {
        setCameraState(IDLE);
        if (mCameraDevice != null) {
            mCameraDevice.cancelAutoFocus();
        }
        if (mGestures != null)
            mGestures.setEnabled(true);
    }

    @Override
    public boolean capture() {
        return false;
    }

    /**
     * Runs only on the back camera, and only when the hardware reports a face limit above zero. A
     * running session is stopped and started again with the listener.
     */
    public void startFaceDetection() {
        synchronized (mFaceDetectionStarted) {
            if (!isFrontCamera()
                    && mCameraDevice != null
                    && mCameraDevice.getParameters().getMaxNumDetectedFaces() > 0) {
                if (mFaceDetectionStarted) {
                    mCameraDevice.stopFaceDetection();
                }
                mCameraDevice.setFaceDetectionListener(mFaceDetectionListener);
                mCameraDevice.startFaceDetection();
                mFaceDetectionStarted = true;
            }
        }
    }

    /**
     * Stops the device session only if one was started and faces are supported, and always clears
     * the flag when a camera exists.
     */
    public void stopFaceDetection() {
        synchronized (mFaceDetectionStarted) {
            if (mCameraDevice != null) {
                if (mFaceDetectionStarted) {
                    if (mCameraDevice.getParameters().getMaxNumDetectedFaces() > 0) {
                        mCameraDevice.stopFaceDetection();
                    }
                    mFaceDetectionStarted = false;
                }
            }
        }
    }

    /**
     * The focus manager calls this after choosing areas; only the preference step runs, and it
     * applies focus areas and mode.
     */
    @Override
    public void setFocusParameters() {
        Log.d(TAG, "setFocusParameters()");
        setCameraParameters(UPDATE_PARAM_PREFERENCE);
    }

    /**
     * Popups follow the button angle: 270 when the buttons are turned to 90, otherwise 0.
     */
    private void setOrientationForPhotoShare() {
        if (mPopup != null) {
            mPopup.setOrientation(mCurrentAngle != 0 ? 270 : 0, true);
        }
    }

    /**
     * Returns false when there was no popup, which lets onBackPressed report the key as not
     * consumed.
     */
    final boolean dismissPopup() {
        if (mPopup != null) {
            dismissPopup(true);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void dismissPopup(boolean topPopupOnly) {
        dismissPopup(topPopupOnly, true);
    }

    /**
     * Leaves popup mode and restores the gesture-enabled state that showPopup saved in the popup's
     * tag; a missing tag disables gestures.
     */
    private void dismissPopup(boolean topPopupOnly, boolean fullScreen) {
        if (mGestures != null) {
            mGestures.setPopupMode(null);
        }
        if (mPopup != null) {
            if (mGestures != null) {
                mGestures.setEnabled(mPopup.getTag() == null ? false : (Boolean) mPopup.getTag());
            }
            mActivity.dismissPopup(mPopup);
            mPopup = null;
        }
    }

    @Override
    public void showPopup(AbstractSettingPopup popup, boolean fullScreen) {
        showPopup(popup, -1, -1, fullScreen);
    }

    /**
     * Saves the current gesture state in the popup's tag for dismissPopup, then enables gestures
     * in popup mode. The popup is centered when x and y are both -1 and placed at that margin
     * otherwise. Nothing happens while paused or before gestures exist.
     */
    private void showPopup(AbstractSettingPopup popup, int x, int y,
            boolean fullScreen) {
        if (!mPaused && mGestures != null) {
            try {
                // Any failure to dismiss the mode picker is ignored, for example when it was never
                // created.
                mSelectCameraModeFragment.dismiss();
            } catch (Exception e) {
            }
            popup.setTag(mGestures.getEnabled());
            mGestures.setEnabled(true);
            mGestures.setPopupMode(popup);

            mPopup = popup;
            mPopup.setOrientation(mCurrentAngle != 0 ? 270 : 0, false);
            mPopup.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams pp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (x == -1 && y == -1) {
                pp.gravity = Gravity.CENTER;
            } else {
                pp.setMargins(x, y, 0, 0);
            }
            mActivity.showPopup(mPopup, pp, fullScreen);
        }
    }

    /**
     * Does nothing if the loading popup is already showing; otherwise it replaces the current
     * popup with a full-screen loading circle.
     */
    private void showLoadingCirclePopup() {
        if (mPopup instanceof LodingCirclePopup) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LodingCirclePopup popup = (LodingCirclePopup) inflater.inflate(R.layout.camera_loading_circle_popup, null, false);
        popup.initialize();
        dismissPopup(true);
        mPopup = popup;
        showPopup(mPopup, true);
    }

    /**
     * Returns zoom to index 0 on the device and on both bars. The flag also enables or disables
     * the preview gestures.
     */
    private void resetZoomProgress(boolean bUpdateParameter) {
        if (mParameters != null && mZoomRatios != null) {
            mZoomValue = 0;
            mParameters.setZoom(mZoomValue);
            setZoomText(mZoomRatios.get(mParameters.getZoom()));
            setZoomProgress(0);
            if (mCameraDevice != null) {
                Log.e("PhotoModule", "resetZoomProgress " + bUpdateParameter + " setParameter");
                mCameraDevice.setParameters(mParameters);
            }
        }

        if (mGestures != null) {
            if (bUpdateParameter) {
                mGestures.setEnabled(true);
            } else {
                mGestures.setEnabled(false);
            }
        }
    }

    /**
     * Applies the user's zoom asynchronously and mirrors it on the other bar. It is ignored while
     * paused, switching, or before parameters exist.
     */
    final void updateZoomValue(int id, int zoom) {
        if (mPaused || mCameraState == SWITCHING_CAMERA || mParameters == null) {
            return;
        }
        mZoomValue = zoom;
        mParameters.setZoom(mZoomValue);
        setZoomText(mZoomRatios.get(mParameters.getZoom()));
        if (mCameraDevice != null) {
            mCameraDevice.setParametersAsync(mParameters);
        }
        // Mirrors the value on the other bar; the fromUser check in the listener stops the echo.
        if (R.id.seekbar_zoom_select_portriat == id) {
            mZoomSelectLand.setProgress(zoom);
        } else if (R.id.seekbar_zoom_select_landscape == id) {
            mZoomSelectPort.setProgress(zoom);
        }
    }

    /**
     * Fades in each help popup that is gone and hides it again after five seconds.
     */
    public void showFilterHelpPopup() {
        if (mFilterInfoHelpPopup.getVisibility() == View.GONE) {
            mFilterInfoHelpPopup.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in));
            mFilterInfoHelpPopup.setVisibility(View.VISIBLE);
            mFilterInfoHelpPopup.postDelayed(new Runnable() {

                @Override
                public void run() {
                    hideHelpPopup();
                }
            }, 5000);
        }
        if (mFilterInfoHelpPopupLand.getVisibility() == View.GONE) {
            mFilterInfoHelpPopupLand.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in));
            mFilterInfoHelpPopupLand.setVisibility(View.VISIBLE);
            mFilterInfoHelpPopupLand.postDelayed(new Runnable() {

                @Override
                public void run() {
                    hideHelpPopup();
                }
            }, 5000);
        }
    }

    public void hideHelpPopup() {
        if (mFilterInfoHelpPopup.getVisibility() == View.VISIBLE) {
            mFilterInfoHelpPopup.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out));
            mFilterInfoHelpPopup.setVisibility(View.GONE);
        }
        if (mFilterInfoHelpPopupLand.getVisibility() == View.VISIBLE) {
            mFilterInfoHelpPopupLand.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out));
            mFilterInfoHelpPopupLand.setVisibility(View.GONE);
        }
    }

    /**
     * Same as the filter help: fades in and hides automatically after five seconds.
     */
    public void showGifHelpPopup() {
        if (mGifInfoHelpPopup.getVisibility() == View.GONE) {
            mGifInfoHelpPopup.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in));
            mGifInfoHelpPopup.setVisibility(View.VISIBLE);
            mGifInfoHelpPopup.postDelayed(new Runnable() {

                @Override
                public void run() {
                    hideGifPopup();
                }
            }, 5000);
        }
        if (mGifInfoHelpPopupLand.getVisibility() == View.GONE) {
            mGifInfoHelpPopupLand.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in));
            mGifInfoHelpPopupLand.setVisibility(View.VISIBLE);
            mGifInfoHelpPopupLand.postDelayed(new Runnable() {

                @Override
                public void run() {
                    hideGifPopup();
                }
            }, 5000);
        }
    }

    public void hideGifPopup() {
        if (mGifInfoHelpPopup.getVisibility() == View.VISIBLE) {
            mGifInfoHelpPopup.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out));
            mGifInfoHelpPopup.setVisibility(View.GONE);
        }

        if (mGifInfoHelpPopupLand.getVisibility() == View.VISIBLE) {
            mGifInfoHelpPopupLand.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out));
            mGifInfoHelpPopupLand.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateZoomProgress(int progress) {
    }

    @Override
    public void endZoomProgress() {
    }

    @Override
    public void startZoomProgress() {
    }

    /**
     * Only camera 0 has zoom, so the fade callbacks do nothing for the other camera.
     */
    @Override
    public void showZoomLayer() {
        if (mCameraId == 0) {
            showZoomMenu();
        }
    }

    @Override
    public void hideZoomLayer() {
        if (mCameraId == 0) {
            hideZoomMenu(true);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Anti-shake wait. At most every 500 ms it measures motion since the last sample, lowers the
     * counter while the device is still and raises it on movement. It captures when the counter
     * reaches zero.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER
                && mAntiShakeThreshold != 0.0f) {
            mAntiShakeController.rotate(isPortrait());
            long curTime = System.currentTimeMillis();

            if ((curTime - mLastUpdate) >= ACCELERATION_UPDATE_INTERVAL) {
                long timeInterval = curTime - mLastUpdate;
                mLastUpdate = curTime;

                float[] values = new float[3];
                float delta = 0;
                for (int i = 0; i < 3; i++) {
                    values[i] = event.values[i];
                    delta += Math.abs(values[i] - mLastAcceleration[i]);
                }
                // Sums the change on the three axes and scales it by the elapsed time. For
                // example, a total change of 0.5 over 500 ms gives 0.5 / 500 * 10000 = 10.
                float speed = delta / timeInterval * 10000;
                for (int i = 0; i < 3; i++) {
                    mLastAcceleration[i] = event.values[i];
                }
                // The stillness limit shrinks with the counter: above 800 a speed under 23 counts
                // as still, then 17, 12 and 8, and 5 at 200 or below. The last steps therefore
                // need the most stillness.
                float threshold = 3;
                if (mAntiShakeThreshold > ANTI_SHAKE_THRESHOLD * 4 / 5) {
                    threshold = 23;
                } else if (mAntiShakeThreshold > ANTI_SHAKE_THRESHOLD * 3 / 5) {
                    threshold = 17;
                } else if (mAntiShakeThreshold > ANTI_SHAKE_THRESHOLD * 2 / 5) {
                    threshold = 12;
                } else if (mAntiShakeThreshold > ANTI_SHAKE_THRESHOLD / 5) {
                    threshold = 8;
                } else if (mAntiShakeThreshold <= ANTI_SHAKE_THRESHOLD / 5) {
                    threshold = 5;
                }
                if (speed < threshold) {
                    mAntiShakeThreshold = Math.max(0, mAntiShakeThreshold
                            - ANTI_SHAKE_DECREASE_VALUE);
                } else {
                    // Movement raises the counter by the speed, capped at 1000. A speed of 40 at
                    // 400 gives 440, for example.
                    mAntiShakeThreshold = Math
                            .min(ANTI_SHAKE_THRESHOLD, mAntiShakeThreshold + speed);
                }
                mAntiShakeController.onSensorChange(mAntiShakeThreshold);
                // At zero it captures through doWork, which sees a zero counter, releases the
                // sensor and takes the normal path. The counter is then reset to 1000 for the next
                // wait.
                if (mAntiShakeThreshold == 0.0f) {
                    mHandler.removeMessages(HANDLER_MESSAGE_DOWORK);
                    if (!mPaused) {
                        doWork();
                    }
                    mAntiShakeThreshold = ANTI_SHAKE_THRESHOLD;
                }
            }
        }
    }

    /**
     * Routes each preview frame by mode and hands the buffer back to the camera. While stopped or
     * switching, buffers are returned unused.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (mCameraState == PREVIEW_STOPPED || mCameraState == SWITCH_CAMERA) {
            if (mCameraDevice != null) {
                mCameraDevice.addCallbackBuffer(data);
            }
        } else if (data != null) {
            // Frames whose length does not match the current preview size are dropped, for example
            // right after a size change.
            int expectedLen = mPreviewSize.width * mPreviewSize.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
            if (expectedLen != data.length) {
                Log.e(TAG, "Mismatched size of buffer! " + "Expected ");
                return;
            }

            // Keeps the GIF counter showing how many frames are cached.
            if (mCurrentCameraMode == SelectCameraModeFragment.CAMERA_MODE_GIF) {
                mGifController.setCount(FrameCache.getInstance(mActivity.getApplicationContext()).getFrameCount());
            }

            if (mCurrentCameraMode == SelectCameraModeFragment.CAMERA_MODE_GIF
                    && FrameCache.getInstance(mActivity.getApplicationContext()).isCapturing()) {
                // addFrame returns true when the burst is complete. Flags and flash are then
                // reset, and the GIF preview opens.
                boolean resultFinal = FrameCache.getInstance(mActivity.getApplicationContext()).addFrame(data, camera);
                mGifController.start();
                // addFrame returned true, so the burst is complete. The busy flag, the shutter
                // image, the flash and the counter are reset, then the GIF preview opens with the
                // same capture-intent details.
                if (resultFinal) {
                    synchronized (mIsWorking) {
                        mIsWorking = false;
                    }
                    switchSutBtnState(mCurrentCameraMode);
                    updateCameraParametesFlash("off");
                    mGifController.stop();
                    Intent intent = new Intent(mActivity, GifCameraPreviewActivity.class);
                    intent.putExtra("extra_image_capture", mIsImageCaptureIntent);
                    intent.putExtra("extra_get_image", mIsStillImageIntent);
                    if (mSaveUri != null) {
                        intent.putExtra("extra_save_uri", mSaveUri);
                    }
                    intent.putExtra("intent_extra_from_ubox", mFromUBox);
                    intent.putExtra("intent_extra_ubox_media_path", mUboxMediaPath);
                    intent.putExtra("intent_extra_from_camera", true);
                    mActivity.startActivityForResult(intent, Constants.REQ_CODE_GIF_CAMERA_PREVIEW);
                    mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            } else {
                // Outside a GIF burst every frame feeds the live filter view.
                mLiveFilterController.onPreviewFrame(mPreviewSize.width, mPreviewSize.height, data, mCameraId);
            }
            if (mCurrentCameraMode == SelectCameraModeFragment.CAMERA_MODE_IA) {
                AutoCurveAdjuster.getInstance(mActivity.getApplicationContext()).onPreviewFrame(data, camera);
            }
            // Hands the buffer back so the camera can fill it again.
            if (mCameraDevice != null) {
                mCameraDevice.addCallbackBuffer(data);
            }
        }
    }

    /**
     * Picking a different filter scrolls it into view if it is off screen and applies it to the
     * live filter. If the old and new filters are in different server groups, the preview restarts
     * with sizes for the new filter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        if (isEnabledFilter() && (mFilterData == null || !mFilterData.equals(mListAdapterPortrait.getFilter(position)))) {
            mChangedFilter = true;
            if (isPortrait()) {
                View child = mFilterListViewPort.getChildAtPosition(position);
                // In portrait the list scrolls only when the item's view is missing or lies
                // outside the visible width.
                if (child == null || child.getRight() <= 0 || child.getLeft()
                        >= mFilterListViewPort.getWidth()) {
                    mFilterListViewPort.setSelection(position);
                }
            } else {
                // In landscape the list scrolls only when no visible row's FilterName tag equals
                // the position.
                boolean visible = false;
                for (int i = 0; i < mFilterListViewLand.getChildCount(); i++) {
                    View child = mFilterListViewLand.getChildAt(i);
                    View childName;
                    Object tag;
                    if (child != null && (childName = child.findViewById(R.id.FilterName)) != null) {
                        tag = childName.getTag();
                    } else {
                        tag = null;
                    }
                    if (tag != null && tag.equals(position)) {
                        visible = true;
                    }
                }
                if (!visible) {
                    mFilterListViewLand.setSelection(position);
                }
            }

            FilterData oldData = mFilterData;
            setImageFilteringInfo(mListAdapterPortrait.getFilter(position));

            // When the old and new filter are in different server groups, frame delivery is
            // detached and the preview restarted.
            if (CameraSizeUtils.isDifferentServerGroup(oldData, mFilterData)) {
                if (mCameraDevice != null) {
                    mCameraDevice.setPreviewCallbackWithBuffer(null);
                }
                setupPreview();
            }
        }
    }

    /**
     * Holds the camera callback buffers. When the size changes they are all replaced by four new
     * arrays; otherwise the same arrays are queued again.
     */
    private static class PreviewBufferHolder {
        int mBufferSize;
        final ArrayList<byte[]> mBuffers = new ArrayList<byte[]>(4);

        /**
         * Adds the preview buffers to the camera, reallocating them when the size changes.
         */
        void addBuffer(CameraManager.CameraProxy cam, int size) {
            // For example, a first call with 1,382,400 allocates four arrays of that length; a
            // later call with the same size only queues them again.
            if (mBufferSize != size) {
                mBufferSize = size;
                mBuffers.clear();
                for (int i = 0; i != 4; ++i) {
                    mBuffers.add(new byte[size]);
                }
            }
            for (byte[] b : mBuffers) {
                cam.addCallbackBuffer(b);
            }
        }
    }

    /**
     * Background step of direct preview. It decodes a scaled copy into BitmapCache, then on the UI
     * thread re-enables the menus, starts the review animation, and unless paused restarts the
     * preview and opens CameraPreviewDialog. A decode IOException skips all of this.
     */
    class StartPreviewRunnable extends BackgroundTask {

        public StartPreviewRunnable() {
            super(-1);
        }

        @Override
        public void run() {
            try {
                BitmapCache.getInstance().setBitmap(BitmapDecoder.decodeScaledBitmap(mLastFilePath, AppConstants.IMAGE_LOAD_SIZE, Bitmap.Config.ARGB_8888));
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        setEnableMenu(true);
                        showSnapshotPreview(mLastFilePath);
                        if (!mPaused) {
                            mHandler.sendEmptyMessage(SETUP_PREVIEW);
                            // The preview screen of the picture; its result comes back as 1012.
                            mImageCameraPreviewActivity = CameraPreviewDialog.newInstance(mFromUBox, mUboxMediaPath,
                                    mIsImageCaptureIntent && !mIsStillImageIntent,
                                    Intent.ACTION_GET_CONTENT.equals(mActivity.getIntent().getAction()), mSaveUri, mLastFilePath);
                            mImageCameraPreviewActivity.show(mActivity.getFragmentManager(), "preview");
                        }
                    }
                });
            } catch (IOException e) {
            }
        }
    }

    /**
     * Background save step. Capture intents copy the file to mSaveUri through a content stream or
     * a file path, or to a new path, and finish with the result. Normal launches save to storage
     * and show the review animation.
     */
    class ImageProcessCompleteRunnable extends BackgroundTask {

        public ImageProcessCompleteRunnable() {
            super(-1);
        }

        @Override
        public void run() {
            FileOutputStream outputStream = null;
            if (mIsImageCaptureIntent && !mIsStillImageIntent) {
                if (mSaveUri != null) {
                    // A non-file URI is written through the content resolver; any IOException
                    // cancels the result and finishes.
                    if (!"file".equalsIgnoreCase(mSaveUri.getScheme())) {
                        try {
                            outputStream = (FileOutputStream) mActivity.getContentResolver().openOutputStream(mSaveUri);
                            FileHelper.copyToStream(mLastFilePath, outputStream);
                        } catch (IOException e) {
                            mActivity.setResult(Activity.RESULT_CANCELED);
                            mActivity.finish();
                            return;
                        } finally {
                            Util.closeSilently(outputStream);
                        }
                    } else {
                        String savePath = mSaveUri.getPath();
                        // A file URI that resolves inside the app's own data directory is refused
                        // with a cancelled result.
                        if (isInsideAppDataDir(savePath)) {
                            mActivity.setResult(Activity.RESULT_CANCELED);
                            mActivity.finish();
                            return;
                        }
                        FileHelper.copyToPath(mLastFilePath, savePath);
                    }
                    mActivity.setResult(Activity.RESULT_OK, new Intent(null, mSaveUri));
                    mActivity.finish();
                } else {
                    // Without an output URI the image is copied to a new storage path, returned as
                    // a file URI, and the activity finishes after the media scan.
                    Uri uri = Uri.fromFile(new File(ImageStorage.getInstance(mActivity.getApplicationContext()).nextImagePath()));
                    FileHelper.copyToPath(mLastFilePath, uri.getPath());
                    mActivity.setResult(Activity.RESULT_OK, new Intent(null, uri));
                    scanMediaAndFinish(uri.getPath());
                }
            } else {
                try {
                    // Save errors are ignored, so no review animation is shown in that case.
                    ImageStorage.getInstance(mActivity.getApplicationContext()).saveImage(mLastFilePath);
                    showSnapshotPreview(mLastFilePath);
                    if (!mPaused) {
                        mHandler.sendEmptyMessage(SETUP_PREVIEW);
                    }
                } catch (Exception e) {
                }
            }

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mIconCenter.setSelected(false);
                }
            });
        }
    }

    /**
     * Runs on TaskExecutor with the JPEG from the camera. It picks the rotation, mirrors front
     * shots, saves the raw file, then filters it or completes directly.
     */
    class TakePictureRunnable extends BackgroundTask {
        private byte[] data;

        public TakePictureRunnable(byte[] data) {
            super(-1);
            // A null JPEG is kept as an empty array, so the steps below never receive null.
            if (data == null) {
                this.data = new byte[0];
            } else {
                this.data = data;
            }
        }

        @Override
        public void run() {
            // Rotation by quadrant and facing. Back camera: 0 or -1 gives 90, 1 gives 180, 2 gives
            // -90, 3 gives 0. Front camera: 0 or -1 gives -90, 1 gives 180, 2 gives 90, 3 gives 0.
            int rotation = 90;
            boolean isFrontCamera = CameraHolder.instance().getCameraInfo()[mCameraId].facing == Camera.CameraInfo.CAMERA_FACING_FRONT;

            if (mRotationIndex != 0 && mRotationIndex != -1) {
                if (mRotationIndex == 1) {
                    rotation = 180;
                } else if (mRotationIndex == 2) {
                    if (!isFrontCamera) {
                        rotation = -90;
                    }
                } else {
                    rotation = 0;
                }
            } else if (isFrontCamera) {
                rotation = -90;
            }
            // The device model matched by name gets its own back-camera adjustment
            // (getNexus5XRotate).
            if (Build.MODEL.contains("Nexus 5X")) {
                rotation = getNexus5XRotate(rotation);
            }
            if (isFrontCamera) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                // Front shots are decoded, mirrored with the rotation applied, and re-encoded.
                data = BitmapUtils.toJpegBytes(BitmapUtils.mirrorBitmap(BitmapFactory.decodeByteArray(data, 0, data.length, options), rotation));
            }
            if (Build.MODEL.contains("Nexus 5X")) {
                data = getNexus5XCaptureData(data, rotation);
            }
            try {
                // The file is saved with its rotation and the current picture size. A failure
                // leaves mLastFilePath null, and the filter branch below is skipped.
                mLastFilePath = ImageStorage.getInstance(mActivity.getApplicationContext()).saveRawImage(data, false, rotation, mParameters.getPictureSize());
                data = null;
            } catch (Exception e) {
                mLastFilePath = null;
            }
            // IA captures always apply the live filter's data. Other captures are filtered only
            // when a real filter is selected and saving succeeded; both paths end in
            // imageProcessComplete through mImageFilteringListener.
            if (mCurrentCameraMode == SelectCameraModeFragment.CAMERA_MODE_IA) {
                imageFiltering(mLiveFilterController.getFilterData());
            } else if (!TextUtils.isEmpty(mLastFilePath) && mIsImagefiltering && mFilterData != null && mFilterData.mServerId != 1) {
                imageFiltering(mFilterData.mServerId);
            } else {
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        imageProcessComplete();
                    }
                });
            }
        }
    }

    /**
     * Main-thread message loop for the module; it is bound to the looper of the thread that
     * creates the module.
     */
    class MainHandler extends Handler {
        private MainHandler() {
        }

        /**
         * Removes any queued copy first, so repeated requests collapse into one.
         */
        public void sendInstanceMessage(int what) {
            removeMessages(what);
            sendEmptyMessage(what);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SETUP_PREVIEW: {
                    setupPreview();
                    break;
                }
                case FIRST_TIME_INIT: {
                    initializeFirstTime();
                    break;
                }
                case CLEAR_SCREEN_DELAY: {
                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                }
                case SET_CAMERA_PARAMETERS_WHEN_IDLE: {
                    setCameraParametersWhenIdle(0);
                    break;
                }
                // Polls the display rotation every 100 ms for five seconds after the preview
                // starts, updating orientations when it changes.
                case CHECK_DISPLAY_ROTATION: {
                    // Set the display orientation if display rotation has changed.
                    if (Util.getDisplayRotation(mActivity) != mDisplayRotation) {
                        setDisplayOrientation();
                    }
                    if (SystemClock.uptimeMillis() - mOnResumeTime < 5000) {
                        mHandler.sendEmptyMessageDelayed(CHECK_DISPLAY_ROTATION, 100);
                    }
                    break;
                }
                case SHOW_TAP_TO_FOCUS_TOAST: {
                    showTapToFocusToast();
                    break;
                }
                // Toggles between ids 0 and 1. Going to 0 shows zoom and flash, and going to 1
                // hides them. The mode goes back to normal without touch mode, then the switch
                // runs.
                case SWITCH_CAMERA: {
                    if (mCameraId == 1) {
                        mPendingSwitchCameraId = 0;
                        showZoomMenu();
                        showFlashMenuBtn();
                        resetZoomProgress(true);
                    } else {
                        mPendingSwitchCameraId = 1;
                        hideZoomMenu(false);
                        hideFlashMenuBtn();
                        resetZoomProgress(false);
                    }
                    selectCameraMode(SelectCameraModeFragment.CAMERA_MODE_NORMAL, 0);
                    resetTouchMode();
                    switchCamera();
                    break;
                }
                case SWITCH_CAMERA_START_ANIMATION: {
                    mCameraState = SWITCHING_CAMERA;
                    break;
                }
                case CAMERA_OPEN_DONE: {
                    initializeAfterCameraOpen();
                    break;
                }
                // Startup is complete. The thread reference is cleared, the state becomes IDLE and
                // the texture is attached again. Unless the focus mode is continuous-picture, one
                // autofocus runs with the focus animation and returns to IDLE when done.
                case START_PREVIEW_DONE: {
                    mCameraStartUpThread = null;
                    setCameraState(IDLE);
                    if (mCameraDevice != null) {
                        mCameraDevice.setPreviewTextureAsync(mPreviewTexture);
                    }
                    if (StoryPreferences.getInstance(mActivity.getApplicationContext()).shouldShow("FilterHelpPopup")) {
                        mFilterInfoHelpPopup.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showFilterHelpPopup();
                            }
                        }, 100);
                    }
                    if (mFocusManager.getFocusMode() != Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) {
                        setCameraState(FOCUSING);
                        mFocusMove.setVisibility(View.VISIBLE);
                        mFocusMove.startFocusAnimation();
                        if (mCameraDevice != null) {
                            mCameraDevice.autoFocus(new Camera.AutoFocusCallback() {
                                @Override
                                public void onAutoFocus(boolean focused, Camera camera) {
                                    setCameraState(IDLE);
                                }
                            });
                        }
                    }
                    break;
                }
                // The opener gave up; the error is shown and the activity finishes, and the flag
                // stops resume from retrying.
                case OPEN_CAMERA_FAIL: {
                    mCameraStartUpThread = null;
                    mOpenCameraFail = true;
                    Util.showErrorAndFinish(mActivity, R.string.cannot_connect_camera);
                    break;
                }
                case CAMERA_DISABLED: {
                    mCameraStartUpThread = null;
                    mCameraDisabled = true;
                    Util.showErrorAndFinish(mActivity, R.string.camera_disabled);
                    break;
                }
                // Queued by the opener or by texture-available. It waits for the texture, starts
                // the preview, signals START_PREVIEW_DONE and begins the rotation polling window.
                case START_PREVIEW_THREAD: {
                    mHandler.removeMessages(START_PREVIEW_THREAD);
                    if (mPreviewTexture == null) {
                        Log.v(TAG, "START_PREVIEW_THREAD waiting surface...");
                        mHandler.sendEmptyMessageDelayed(START_PREVIEW_THREAD, 100);
                        break;
                    }
                    startPreview();
                    mHandler.sendEmptyMessage(START_PREVIEW_DONE);
                    mOnResumeTime = SystemClock.uptimeMillis();
                    mHandler.sendEmptyMessage(CHECK_DISPLAY_ROTATION);
                    break;
                }
                // Restart path used by setupPreview. Like START_PREVIEW_THREAD, but it goes
                // straight to IDLE without the first-focus step.
                case START_PREVIEW_SETUP: {
                    mHandler.removeMessages(START_PREVIEW_SETUP);
                    if (mPreviewTexture == null) {
                        Log.v(TAG, "START_PREVIEW_SETUP waiting surface...");
                        mHandler.sendEmptyMessageDelayed(START_PREVIEW_SETUP, 100);
                        break;
                    }
                    startPreview();
                    setCameraState(IDLE);
                    break;
                }
                case HANDLER_MESSAGE_TIMER: {
                    // Pausing cancels the countdown, rewinds the seconds and re-enables the
                    // shutter.
                    if (mPaused) {
                        mCurrentTimer = mTimerCount;
                        mActivity.setShutterEnable(true);
                        break;
                    }
                    if (mCurrentTimer > 0) {
                        // Picks digit and background images by name; for example, 3 seconds with
                        // tenth 7 loads timer_num_03 and timer_bg_07.
                        if (mCurrentTimer < 10) {
                            mTimerCountImage.setImageResource(BitmapLoader.getResourceId(mActivity, "timer_num_0" + mCurrentTimer));
                        } else {
                            mTimerCountImage.setImageResource(BitmapLoader.getResourceId(mActivity, "timer_num_" + mCurrentTimer));
                        }
                        if (mCurrentMilliTimer < 10) {
                            mTimerCountImage.setBackgroundResource(BitmapLoader.getResourceId(mActivity, "timer_bg_0" + mCurrentMilliTimer));
                        } else {
                            mTimerCountImage.setBackgroundResource(BitmapLoader.getResourceId(mActivity, "timer_bg_" + mCurrentMilliTimer));
                        }
                        if (isPortrait()) {
                            mTimerCountImage.setRotation(0);
                        } else {
                            mTimerCountImage.setRotation(90);
                        }
                        mTimerCountLayout.setVisibility(View.VISIBLE);
                        // Each displayed second takes eleven ticks of 100 ms, tenths 10 down to 0,
                        // before the seconds drop by one.
                        if (mCurrentMilliTimer == 0) {
                            mCurrentTimer--;
                            mCurrentMilliTimer = 10;
                        } else {
                            mCurrentMilliTimer--;
                        }
                        mHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_TIMER, 100);
                    } else {
                        // At zero the countdown hides and DOWORK captures. doWork then rewinds the
                        // timer because mCurrentTimer is 0.
                        mTimerCountLayout.setVisibility(View.GONE);
                        mHandler.sendInstanceMessage(HANDLER_MESSAGE_DOWORK);
                    }
                    break;
                }
                case FLASH_BTN_STATE_INIT: {
                    if (mParameters != null && mCameraDevice != null) {
                        selectFlashState(mPreferences.getString("pref_camera_photo_flashmode_key", "off"));
                    }
                    break;
                }
                // Shutter fallback: it re-enables the shutter and clears the busy and snapshot
                // flags even if no completion path ran.
                case ENABLE_SHUTTER_BUTTON: {
                    mActivity.setShutterEnable(true);
                    synchronized (mIsWorking) {
                        mIsWorking = false;
                        mSnapshotInProgress = false;
                    }
                    break;
                }
                case SHOW_SNAPSHOT_ANIMATION: {
                    if (msg.obj != null && msg.obj instanceof Bitmap) {
                        showSnapshotPreview((Bitmap) msg.obj);
                    }
                    break;
                }
                case HANDLER_MESSAGE_DOWORK: {
                    removeMessages(HANDLER_MESSAGE_DOWORK);
                    doWork();
                    break;
                }
                case UPDATE_CAMERA_PREFERENCE: {
                    removeMessages(UPDATE_CAMERA_PREFERENCE);
                    setCameraParameters(UPDATE_PARAM_PREFERENCE);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Holds preview-sized byte arrays that are reached by index.
     */
    private class ExpectedBuffer {
        ArrayList<byte[]> bufferList = new ArrayList<byte[]>();
        int size;

        public ExpectedBuffer() {
        }

        public ExpectedBuffer(int size) {
            this.size = size;
            initialize();
        }

        public void initialize() {
            free();
            for (int i = 0; i < 4; i++) {
                bufferList.add(new byte[size]);
                Logger.trace();
            }
        }

        private void free() {
            if (bufferList.size() > 0) {
                for (byte[] buffer : bufferList) {
                    Logger.trace();
                }
            }
        }

        public byte[] getBuffer(int index) {
            Logger.trace();
            return bufferList.get(index);
        }

        public int getSize() {
            Logger.trace();
            return size;
        }
    }

    /**
     * Passes lens-movement start and stop to the focus manager while continuous-picture focus is
     * active.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private final class AutoFocusMoveCallback
            implements Camera.AutoFocusMoveCallback {

        @Override
        public void onAutoFocusMoving(
                boolean start, Camera camera) {
            mFocusManager.onAutoFocusMoving(start);
        }
    }

    /**
     * Callback for focus started by autoFocus. It returns to IDLE and reports the result, then
     * captures in touch mode. When paused or capturing it only clears mIsWorking.
     */
    private final class AutoFocusCallbackFromTouch implements Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean focused, Camera camera) {
            if (!mPaused && !mSnapshotInProgress) {
                mHasFocusing = true;
                setCameraState(IDLE);
                mFocusManager.onAutoFocus(focused, false);

                if (mIsTouchMode) {
                    Log.d("test", "AutoFocusCallbackFromTouch");
                    takePic();
                }
            } else {
                synchronized (mIsWorking) {
                    mIsWorking = false;
                }
            }
        }
    }

    /**
     * Callback for the focus that doWork starts before a shot. It shows success or failure on the
     * focus ring for 500 ms, returns to IDLE and then takes the picture.
     */
    final class AutoFocusCallbackFromBtn implements Camera.AutoFocusCallback {
        private AutoFocusCallbackFromBtn() {
        }

        @Override
        public void onAutoFocus(boolean focused, Camera camera) {
            // Also ignores a repeated callback for the same press through mAutoFocused; each exit
            // clears mIsWorking.
            if (mPaused || mSnapshotInProgress || mAutoFocused) {
                synchronized (mIsWorking) {
                    mIsWorking = false;
                }
                return;
            }
            mAutoFocused = true;
            if (focused) {
                mFocusMove.setFocusComplete();
            } else {
                mFocusMove.setFocusFailed();
            }
            mFocusMove.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFocusMove.setVisibility(View.GONE);
                }
            }, 500);
            setCameraState(IDLE);
            mFocusManager.onAutoFocus(focused, false);
            mIconCenter.setSelected(true);
            takePic();
        }
    }

    /**
     * Plays the shutter flash animation and shows the loading popup while the JPEG is produced.
     * Not registered when the shutter is muted.
     */
    final class ShutterCallback implements Camera.ShutterCallback {
        private ShutterCallback() {
        }

        @Override
        public void onShutter() {
            mShutterCallbackTime = System.currentTimeMillis();
            mShutterLag = mShutterCallbackTime - mCaptureStartTime;
            Log.v(TAG, "mShutterLag = " + mShutterLag + "ms");

            final Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.obrara_shutter);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(final Animation animation) {
                    mShutterAnimationView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            mShutterAnimationView.setVisibility(View.VISIBLE);
            mShutterAnimationView.startAnimation(animation);

            showLoadingCirclePopup();
        }
    }

    /** Opens the camera device and stores the instance in {@link #mCameraDevice}. */
    private class CameraStartUpThread extends Thread {
        /**
         * Set from the main thread by cancel and read by run between steps; it is volatile so the
         * opener thread sees the change.
         */
        private volatile boolean mCancelled;
        int reconnectCount = 0;

        public void cancel() {
            mCancelled = true;
        }

        /**
         * Retries recursively on hardware or disabled errors, sharing one counter of five retries
         * across both kinds, then posts OPEN_CAMERA_FAIL or CAMERA_DISABLED. On success it stores
         * the device in mCameraDevice.
         */
        private synchronized void openCamera() {
            try {
                mCameraDevice = Util.openCamera(mActivity, mCameraId);
            } catch (CameraHardwareException e) {
                if (reconnectCount < 5) {
                    reconnectCount++;
                    openCamera();
                } else {
                    Log.e(TAG, "CameraStartUpThread OPEN_CAMERA_FAIL");
                    mHandler.sendEmptyMessage(OPEN_CAMERA_FAIL);
                }
            } catch (CameraDisabledException e) {
                if (reconnectCount < 5) {
                    reconnectCount++;
                    openCamera();
                } else {
                    Log.e(TAG, "CameraStartUpThread CAMERA_DISABLED");
                    mHandler.sendEmptyMessage(CAMERA_DISABLED);
                }
            }
        }

        /**
         * Opens the camera, reads its parameters and fills an empty override resolution. It waits
         * until the layout is inflated, then reads capabilities, creates the focus manager if
         * needed and applies all parameters. Finally it posts CAMERA_OPEN_DONE and
         * START_PREVIEW_THREAD, unless cancelled between steps.
         */
        @Override
        public void run() {
            Log.v(TAG, "CameraStartUpThread():run():mCameraId=" + mCameraId);
            if (!mCancelled) {
                openCamera();
                Log.d(TAG, "CameraStartUpThread pass 1-1");
                // A null device after all retries is reported as an open failure to the main
                // thread.
                if (mCameraDevice == null) {
                    mHandler.sendEmptyMessage(OPEN_CAMERA_FAIL);
                } else {
                    mParameters = mCameraDevice.getParameters();
                    if (mOverrideResolution[mCameraId] == null && mParameters != null) {
                        mOverrideResolution[mCameraId] = SelectCameraSettingFragment.getHighResolution(CameraSizeUtils.getAspectRatioSizes(mParameters));
                    }
                    if (mFocusManager != null) {
                        mFocusManager.setParameters(mParameters);
                    }
                    Log.d(TAG, "CameraStartUpThread pass 1-2");

                    // Blocks until initPhotoUiWidgets opens the condition after inflating the
                    // layout, so the views the next steps use exist.
                    mStartPreviewPrerequisiteReady.block();
                    Log.d(TAG, "CameraStartUpThread pass 1-3");

                    initializeCapabilities();
                    mHandler.sendEmptyMessage(FLASH_BTN_STATE_INIT);
                    if (mFocusManager == null) initializeFocusManager();
                    // A cancel from pause stops the thread here, before parameters are applied or
                    // messages posted.
                    if (!mCancelled) {
                        setCameraParameters(UPDATE_PARAM_ALL);
                        mHandler.sendEmptyMessage(CAMERA_OPEN_DONE);
                        if (!mCancelled) {
                            mHandler.sendEmptyMessage(START_PREVIEW_THREAD);
                        }
                    }
                }
            }
        }
    }
}
