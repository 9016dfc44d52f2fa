/*
 * Runs video recording for the camera activity. The camera opens on background threads and its
 * preview shows on a SurfaceView. A MediaRecorder writes each clip to a temporary file, which is
 * renamed to the path of a MediaStore row when recording stops. While recording, still snapshots
 * are taken from preview frames. The activity calls init once, then the resume and pause pairs
 * (BeforeSuper, then AfterSuper), which open and release the camera and the recorder; camera calls
 * go through the activity's shared mCameraDevice, and mParameters caches its settings. Worker
 * threads post UI work through mHandler, VideoNamer prepares the MediaStore row in parallel with
 * recording, and rotation swaps the portrait and landscape overlay frames.
 */
package com.priralio.pluscamera.camera;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.location.Location;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.CameraProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.pluscamera.AppConstants;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.request.impl.UsageRequest;
import com.priralio.pluscamera.util.DeviceUtils;
import com.priralio.pluscamera.util.ImageUtil;
import com.priralio.pluscamera.util.LogUtil;
import com.priralio.pluscamera.util.PreferenceUtil;
import com.priralio.pluscamera.util.ToastUtil;
import com.priralio.pluscamera.camera.Utils.ApiHelper;
import com.priralio.pluscamera.camera.Utils.OnSaveSnapshotTaskListener;
import com.priralio.pluscamera.camera.Utils.SaveSnapshotTask;
import com.priralio.pluscamera.camera.photo.CameraActivity;
import com.priralio.pluscamera.camera.ui.AbstractSettingPopup;
import com.priralio.pluscamera.camera.ui.PieRenderer;
import com.priralio.pluscamera.camera.ui.RenderOverlay;
import com.priralio.pluscamera.camera.ui.RotateImageView;
import com.priralio.pluscamera.camera.ui.ZoomRenderer;
import com.priralio.pluscamera.camera.widget.AnimImageView;
import com.priralio.pluscamera.camera.widget.LodingCirclePopup;
import com.priralio.pluscamera.camera.widget.SnapShotButton;
import com.priralio.pluscamera.camera.widget.SnapshotAniView;
import com.priralio.pluscamera.camera.widget.ThumbnailButton;
import com.priralio.pluscamera.obrara.views.CustomToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class VideoModule implements CameraModule, FocusOverlayManager.Listener, CameraPreference.OnPreferenceChangedListener, MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {
    /**
     * Message codes for mHandler; MainHandler has a case for each of them, and onPauseBeforeSuper
     * removes some of them by code so pending camera or surface work is dropped on pause.
     */
    private static final int CAMERA_DISABLED = 15;
    private static final int CHECK_DISPLAY_ROTATION = 3;
    private static final int CLEAR_SCREEN_DELAY = 4;
    /**
     * Profile quality ids that getOptimalCamcorderProfile tries in this order; the first one the
     * camera has whose frame size equals a supported preview size wins.
     */
    private static Integer[] CAMCORDER_PROFILE_QUALTIES = new Integer[]{5, 6, 1, 4};
    private static final int ENABLE_SHUTTER_BUTTON = 6;
    /**
     * Milliseconds doWork waits before re-enabling the shutter after a stop or a successful start;
     * a failed start re-enables it at once.
     */
    private static final long SHUTTER_BUTTON_TIMEOUT = 500;
    private static final int HIDE_SURFACE_VIEW = 10;
    private static final int OPEN_CAMERA_FAIL = 14;
    /**
     * Length of the slide and rotate animations in milliseconds; onOrientationChanged also uses it
     * as the delay before the first layout change.
     */
    private static final long PREVIEW_ANIMATION_DURATION = 300;
    private static final long PREVIEW_DELAY = 500;

    /**
     * Values of mRecordingOrientation, set by initializeRecorder from the layout index when a
     * recording is prepared and read by the snapshot save threads.
     */
    private static final int RECORDING_ORIENTATION_LANDSCAPE = 2;
    private static final int RECORDING_ORIENTATION_PORTRAIT = 1;
    /**
     * onActivityResult treats this request code as the return from the video preview screen and
     * slides the controls hidden by startVideoPreviewActivity back in.
     */
    public static final int REQUEST_CODE_VIDEO_PREVIEW = 241;
    private static final int RESUME_INIT_UI = 12;
    private static final int SHOW_SURFACE_VIEW = 11;
    /**
     * Two minutes (2 * 60 * 1000 ms): keepScreenOnAwhile keeps the screen on this long, after
     * which CLEAR_SCREEN_DELAY clears the window flag.
     */
    private static final int SCREEN_DELAY = 2 * 60 * 1000;
    private static final int STARTED_PREVIEW = 16;
    private static final int START_RECORDING = 13;
    private static final int SWITCH_CAMERA = 8;
    private static final int SWITCH_CAMERA_END = 9;
    private static final long SWITCH_DELAY = 500;
    private static final String TAG = "VideoModule";
    private static final int UPDATE_RECORD_TIME = 5;
    /**
     * Camera switch buttons for the portrait and landscape overlays; a click on either toggles
     * between camera ids 0 and 1.
     */
    private RotateImageView mBtnCameraChange;
    private RotateImageView mBtnCameraChangeLandscape;
    /**
     * The flash widgets come in three sets (portrait, "together" and landscape), each with an on
     * button, an off button and a spacer gap; the click listener and updateFlashButtonUI decide
     * which of them is visible.
     */
    View mFlashGap;
    View mFlashLandscapeGap;
    RotateImageView mBtnFlashLandscapeOff;
    RotateImageView mBtnFlashLandscapeOn;
    RotateImageView mBtnFlashOff;
    RotateImageView mBtnFlashOn;
    View mFlashTogetherGap;
    RotateImageView mBtnFlashTogetherOff;
    RotateImageView mBtnFlashTogetherOn;
    SnapShotButton mBtnSnapshot;
    ThumbnailButton mBtnThumbnail;
    private ComboPreferences mComboPreferences;
    private ContentResolver mContentResolver;
    private RelativeLayout mControlFrame;
    /**
     * Path of the last finished clip: copied from mVideoFilename after a successful stop, replaced
     * by the MediaStore path after a successful rename, and nulled if adding the clip to the store
     * fails.
     */
    String mCurrentVideoFilename;
    Uri mCurrentVideoUri;
    /**
     * MediaStore columns built by generateVideoFilename; addVideoToMediaStore adds size and
     * duration, writes them to the row and then drops them.
     */
    private ContentValues mCurrentVideoValues;
    /**
     * Preview size to request from the camera, taken from the frame size of mProfile by
     * readVideoPreferences and again by getDesiredPreviewSize.
     */
    int mDesiredPreviewHeight;
    int mDesiredPreviewWidth;
    /**
     * Selects the flash click branch: a click while it is true turns the torch on and clears it, a
     * click while it is false turns the flash off and sets it; updateFlashButtonUI only redraws
     * while it is true.
     */
    boolean mFlashToggleMode = true;
    /**
     * Registered by installIntentFilter; onPauseBeforeSuper unregisters it and nulls the field so
     * a second pause does not unregister it again.
     */
    private BroadcastReceiver mBroadcastReceiver = null;
    /**
     * Degrees handed to the camera's setDisplayOrientation, computed by setDisplayOrientation()
     * from mDisplayRotation and the camera id.
     */
    private int mCameraDisplayOrientation;
    /**
     * A new namer thread is created on each resume and finished on pause; it inserts the
     * MediaStore row for the next clip while the recorder is being set up.
     */
    private VideoNamer mVideoNamer;
    private FocusOverlayManager mFocusManager;
    private boolean mFocusAreaSupported;
    private View mBlocker;
    private AbstractSettingPopup mPopup;
    private boolean mMeteringAreaSupported;
    /**
     * -90 when the display's current rotation is 90 or 270 degrees, otherwise 0; MainHandler
     * compares it with the live rotation during CHECK_DISPLAY_ROTATION polling.
     */
    private int mDisplayRotation;
    private UsageRequest mReqUBoxAvailableStorage;
    /**
     * Last sensor reading snapped to a multiple of 90, or -1 before the first reading;
     * onOrientationChanged measures new readings against it.
     */
    private int mPreviousOri = -1;

    /**
     * Two copies of the overlay controls; only one is visible at a time, chosen from
     * mRotationIndex.
     */
    private RelativeLayout mOverlayLandscapeFrame;
    private RelativeLayout mOverlayPortraitFrame;

    /**
     * Orientation quadrant 0 to 3 from getRotationIndexFromOritentation, or -1 before any reading.
     * Layout code uses angle 0 for indices 0 and 2 and 90 for anything else, while toast,
     * recording orientation and snapshot code group -1 with 0 and 2.
     */
    private int mRotationIndex = -1;

    /**
     * Rotation applied to the overlay buttons, 0 or 90; onChangeLayoutOrientation returns early
     * when the new angle equals it.
     */
    private float mCurrentAngle = 0;
    /**
     * Uptime when resumeCameraUI found a live preview; CHECK_DISPLAY_ROTATION keeps polling until
     * 5 seconds after it.
     */
    private long mOnResumeTime;
    /**
     * Uptime when MediaRecorder.start succeeded; updateRecordingTime and addVideoToMediaStore
     * measure elapsed time from it.
     */
    private long mRecordingStartTime;
    private boolean mRestoreFlash;
    /**
     * mZoomValue is a zoom index between 0 and mZoomMax as passed to setZoom; mZoomRatios maps
     * each index to a ratio in hundredths, which setZoomValue turns into a label.
     */
    private int mZoomMax;
    private List<Integer> mZoomRatios;
    private int mZoomValue;
    //video landscape
    LinearLayout mFlashLandscapeLayer;
    private TextView mTvZoomValueLandscape;
    private LinearLayout mZoomLandscapeLayer;
    private ImageView mZoomPlusIcon;
    private ImageView mZoomMinusIcon;
    private ImageView mZoomPlusLandscapeIcon;
    private ImageView mZoomMinusLandscapeIcon;

    /**
     * True from switchCamera until SWITCH_CAMERA_END arrives 500 ms after the new preview starts;
     * touches, taps, zoom and shutter presses are ignored meanwhile.
     */
    boolean mSwitchingCamera;
    LinearLayout mFlashLayer;
    private LinearLayout mFlashTogetherLayer;
    /**
     * Set only by InitEncoderThread after MediaRecorder.start succeeds and cleared by
     * stopVideoRecording; start, stop, back and pause decisions branch on it.
     */
    boolean mMediaRecorderRecording = false;
    /**
     * Non-null while a resume opens the camera in the background; RESUME_INIT_UI and
     * cancelWaitCameraResumeThread set it back to null.
     */
    private CameraResumeThread mCameraResumeThread;
    /**
     * volatile because surfaceCreated and surfaceDestroyed write it on the UI thread while
     * CameraResumeThread (through startPreview) and InitEncoderThread (through initializeRecorder)
     * read it.
     */
    private volatile SurfaceHolder mSurfaceHolder;
    private boolean mSurfaceViewReady;

    /**
     * Whether onStopVideoRecording may open the preview of the new clip; resume sets it, and a
     * size or duration limit clears it before stopping.
     */
    boolean mOnPreviewVideo = true;
    /**
     * True from startVideoPreviewActivity until onActivityResult or the next resume; it blocks a
     * second start and suspends animated layout rotation meanwhile.
     */
    private boolean mOnStartActivity = false;
    private SurfaceHolder.Callback mSurfaceViewCallback;
    /**
     * Tracks whether the camera preview runs; startPreview sets it, stopPreview and closeCamera
     * clear it.
     */
    boolean mPreviewing = false;
    private LinearLayout mZoomLayer;
    private SeekBar mZoomBar;
    private SeekBar mZoomBarLandscape;
    private ZoomRenderer mZoomRenderer;
    private RenderOverlay mRenderOverlay;
    /**
     * Camera index; several checks compare it with CameraInfo.CAMERA_FACING_FRONT directly, while
     * others look up the facing in CameraHolder's camera info.
     */
    int mCameraId;
    /**
     * -1 when no switch is pending; onCameraPickerClicked refuses a new request while it holds an
     * id, and switchCamera consumes it.
     */
    private int mPendingSwitchCameraId;
    /**
     * Cached camera settings; setCameraParameters writes them and reads back what the device
     * accepted, and several other methods refresh the cache from the device.
     */
    private Parameters mParameters;
    /**
     * Recording profile chosen by readVideoPreferences; its frame size also fixes the preview size
     * and the preview aspect ratio.
     */
    private CamcorderProfile mProfile;
    /**
     * The .tmp path the recorder writes to; releaseMediaRecorder and cleanupEmptyFile clear it.
     */
    private String mVideoFilename;
    private MediaRecorder mMediaRecorder;
    /**
     * Set first thing in onPauseBeforeSuper and cleared in onResumeBeforeSuper; callbacks and
     * background steps test it to avoid touching a released camera.
     */
    boolean mActivityPaused;
    private AnimImageView mRecordingIconView;
    private AnimImageView mRecordingIconLandscapeView;
    private TextView mRecordingTimeView;
    private TextView mRecordingTimeLandscapeView;
    CameraActivity mActivity;
    private View mReviewControl;
    private SnapshotAniView mReviewImage;
    /**
     * Passed to Util.getJpegRotation when a snapshot is taken at preview size.
     */
    private int mOrientation = -1;
    private int mRecordingOrientation = RECORDING_ORIENTATION_LANDSCAPE;
    /**
     * Blocks another snapshot until resetSnapshot runs after the save or the review animation.
     */
    boolean mSnapshotInProgress = false;
    PieRenderer mPieRenderer;
    private PreviewGestures mGestures;
    private PreviewFrameLayout mPreviewFrameLayout;
    public VideoController mVideoControl;
    private boolean mOnOrientationChanged = false;
    private PreferenceGroup mPreferenceGroup;
    /**
     * Created with the looper of the thread that constructs the module; background threads post UI
     * work through it.
     */
    final Handler mHandler = new MainHandler();
    private View mRootView;
    VideoSurfaceView mPreviewSurfaceView;
    private CameraPreviewCallback mCameraPreviewCallback;
    /**
     * Null when ApiHelper.HAS_AUTO_FOCUS_MOVE_CALLBACK is false; updateAutoFocusMoveCallback is
     * only called when that flag is set.
     */
    private Camera.AutoFocusMoveCallback mAutoFocusMoveCallback = ApiHelper.HAS_AUTO_FOCUS_MOVE_CALLBACK
            ? new AutoFocusMoveCallback() : null;

    /**
     * Preview fragment that receives forwarded activity results when it is attached.
     */
    VideoPreviewFragment mVideoPreviewActivity;

    private Toast mToast;

    private TextView mTvZoomValue;

    /**
     * One click handler serves the thumbnail, the snapshot button, both camera-switch buttons and
     * all six flash buttons.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_video_Thumbnail:
                    mActivity.startViewImage();
                    break;
                case R.id.btn_video_shapshot:
                    takeSnapshot();
                    break;
                case R.id.btn_video_change_camera:
                case R.id.btn_video_change_camera_landscape:
                    // Camera 0 switches to 1; any other id switches to 0.
                    onCameraPickerClicked(mCameraId == 0 ? 1 : 0);
                    break;
                case R.id.btn_video_flash_on:
                case R.id.btn_video_flash_on_together:
                case R.id.btn_video_flash_on_landscape:
                case R.id.btn_video_flash_off:
                case R.id.btn_video_flash_off_together:
                case R.id.btn_video_flash_off_landscape:
                    // The two branches mirror each other: each shows one button per flash set,
                    // pushes the new flash mode to the device at once, then calls
                    // updateFlashButtonUI, which only redraws if the mode is true at that point.
                    if (mFlashToggleMode == false) {
                        mFlashToggleMode = true;

                        mBtnFlashOn.setVisibility(View.GONE);
                        mBtnFlashTogetherOn.setVisibility(View.GONE);
                        mBtnFlashLandscapeOn.setVisibility(View.GONE);
                        mFlashGap.setVisibility(View.VISIBLE);
                        mFlashTogetherGap.setVisibility(View.GONE);
                        mFlashLandscapeGap.setVisibility(View.VISIBLE);
                        mBtnFlashOff.setVisibility(View.VISIBLE);
                        mBtnFlashTogetherOff.setVisibility(View.VISIBLE);
                        mBtnFlashLandscapeOff.setVisibility(View.VISIBLE);

                        mParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                        mActivity.mCameraDevice.setParameters(mParameters);
                        updateFlashButtonUI();
                    } else {
                        mFlashToggleMode = false;

                        mBtnFlashOn.setVisibility(View.VISIBLE);
                        mBtnFlashTogetherOn.setVisibility(View.VISIBLE);
                        mBtnFlashLandscapeOn.setVisibility(View.VISIBLE);
                        mFlashGap.setVisibility(View.GONE);
                        mFlashTogetherGap.setVisibility(View.VISIBLE);
                        mFlashLandscapeGap.setVisibility(View.GONE);
                        mBtnFlashOff.setVisibility(View.GONE);
                        mBtnFlashTogetherOff.setVisibility(View.GONE);
                        mBtnFlashLandscapeOff.setVisibility(View.GONE);

                        mParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
                        mActivity.mCameraDevice.setParameters(mParameters);
                        updateFlashButtonUI();
                    }
                    break;
            }
        }
    };

    /**
     * When the snapshot review animation ends, the menu that showSnapshotPreview disabled comes
     * back and the snapshot state is reset without a toast.
     */
    private final SnapshotAniView.OnSnapshotAniListener mOnSnapshotAniListener = new SnapshotAniView.OnSnapshotAniListener() {
        @Override
        public void onSnapshotAniCompleted() {
            setEnableMenu(true);
            resetSnapshot(null);
        }
    };

    /**
     * Called on the UI thread by the snapshot save threads with the unrotated JPEG and the
     * rotation the review image needs.
     */
    final OnSnapshotListener mOnSnapshotListener = new OnSnapshotListener() {
        @Override
        public void onSnapshot(byte[] jpegData, int degree) {
            showSnapshotPreview(jpegData, degree);
        }
    };

    /**
     * SaveSnapshotTask reports here; the one-argument form resets the snapshot and shows the
     * message, if any, as a toast.
     */
    private final OnSaveSnapshotTaskListener mOnSaveSnapshotTaskListener = new OnSaveSnapshotTaskListener() {
        @Override
        public void onSaveSnapshotCompleted(String message) {
            resetSnapshot(message);
        }

        @Override
        public void onSaveSnapshotCompleted(String message, int degree) {
        }
    };

    /**
     * Both zoom seek bars share this listener, so a progress change from the user or from
     * setProgress goes to updateZoomProgress and reaches the device.
     */
    private final SeekBar.OnSeekBarChangeListener mZoomChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updateZoomProgress(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            startZoomProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            endZoomProgress();
        }
    };

    /**
     * Only a dead camera server ends the activity with an error dialog; other camera errors are
     * only logged.
     */
    private final Camera.ErrorCallback mCameraErrorCallback = new Camera.ErrorCallback() {
        @Override
        public void onError(int error, Camera camera) {
            LogUtil.error(TAG, "Camera.onError():error=" + error);
            if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
                Util.showErrorAndFinish(mActivity, R.string.cannot_connect_camera);
            }
        }
    };

    /**
     * Recomputes the display orientation and rebinds the preview frame and indicators after a
     * configuration change; mFlashToggleMode is set first so updateFlashButtonUI redraws the flash
     * buttons.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.verbose(TAG, "onConfigurationChanged():newConfig=" + newConfig);
        setDisplayOrientation();
        initializeMiscControls();
        showVideoSnapshotUI(false);

        initializeZoom();
        mFlashToggleMode = true;
        updateFlashButtonUI();

    }

    /**
     * Requests 97 to 101 are passed to the preview fragment when it is attached;
     * REQUEST_CODE_VIDEO_PREVIEW restores the camera screen after the clip preview.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.verbose(TAG, "onActivityResult():requestCode=" + requestCode + ", resultCode=" + resultCode);
        mOnStartActivity = false;
        switch (requestCode) {
            case 97:
            case 98:
            case 99:
            case 100:
            case 101:
                if (mVideoPreviewActivity != null && mVideoPreviewActivity.isAdded()) {
                    mVideoPreviewActivity.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case REQUEST_CODE_VIDEO_PREVIEW:
                // The thumbnail is refreshed first, then the overlay is set for the current
                // rotation without animation before the slide-in animations start.
                mBtnThumbnail.updateThumbnail();

                invalidateLayoutOrientation();

                if (mPreviewSurfaceView != null) {
                    mPreviewSurfaceView.setPreventStopDraw();
                }
                // mOnStartActivity was cleared above, so a rotation that happened while the
                // preview screen was open is applied now.
                onChangeLayoutOrientation();

                Animation aniPortraitControlFrame = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_from_bottom);
                aniPortraitControlFrame.setFillAfter(true);
                aniPortraitControlFrame.setDuration(PREVIEW_ANIMATION_DURATION);
                mControlFrame.startAnimation(aniPortraitControlFrame);

                Animation aniLandscapeMenuMiddle = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_from_bottom);
                aniLandscapeMenuMiddle.setFillAfter(true);
                aniLandscapeMenuMiddle.setDuration(PREVIEW_ANIMATION_DURATION);
                mActivity.findViewById(R.id.video_bottom_menu_frame).startAnimation(aniLandscapeMenuMiddle);

                // At angle 0 the landscape controls snap back with zero duration while the
                // portrait bars slide in over 300 ms; at angle 90 it is the other way round, so
                // only the visible set of controls visibly moves.
                if (mCurrentAngle == 0) {
                    Animation aniTopMenu = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_from_top);
                    aniTopMenu.setFillAfter(true);
                    aniTopMenu.setDuration(0);
                    mRootView.findViewById(R.id.recording_time_layout).startAnimation(aniTopMenu);

                    Animation aniLandscapeTopMenu = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_from_top);
                    aniLandscapeTopMenu.setFillAfter(true);
                    aniLandscapeTopMenu.setDuration(0);
                    mZoomLandscapeLayer.startAnimation(aniLandscapeTopMenu);

                    Animation aniLandscapeMenuTop = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_from_bottom);
                    aniLandscapeMenuTop.setFillAfter(true);
                    aniLandscapeMenuTop.setDuration(0);
                    mRootView.findViewById(R.id.btn_video_right_menu_landscape).startAnimation(aniLandscapeMenuTop);

                    Animation aniBottommenu1 = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_from_left_ani);
                    aniBottommenu1.setFillAfter(true);
                    aniBottommenu1.setDuration(PREVIEW_ANIMATION_DURATION);
                    mRootView.findViewById(R.id.labels).startAnimation(aniBottommenu1);

                    Animation aniBottommenu2 = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_from_left_ani);
                    aniBottommenu2.setFillAfter(true);
                    aniBottommenu2.setDuration(PREVIEW_ANIMATION_DURATION);
                    mZoomLayer.startAnimation(aniBottommenu2);

                    Animation aniBottommenu3 = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_from_right_ani);
                    aniBottommenu3.setFillAfter(true);
                    aniBottommenu3.setDuration(PREVIEW_ANIMATION_DURATION);
                    mRootView.findViewById(R.id.layout_btn_menu_right).startAnimation(aniBottommenu3);
                } else {
                    Animation aniBottommenu1 = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_from_left_ani);
                    aniBottommenu1.setFillAfter(true);
                    aniBottommenu1.setDuration(0);
                    mRootView.findViewById(R.id.labels).startAnimation(aniBottommenu1);

                    Animation aniBottommenu2 = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_from_left_ani);
                    aniBottommenu2.setFillAfter(true);
                    aniBottommenu2.setDuration(0);
                    mZoomLayer.startAnimation(aniBottommenu2);

                    Animation aniBottommenu3 = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_from_right_ani);
                    aniBottommenu3.setFillAfter(true);
                    aniBottommenu3.setDuration(0);
                    mRootView.findViewById(R.id.layout_btn_menu_right).startAnimation(aniBottommenu3);

                    Animation aniTopMenu = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_from_top);
                    aniTopMenu.setFillAfter(true);
                    aniTopMenu.setDuration(PREVIEW_ANIMATION_DURATION);
                    mRootView.findViewById(R.id.recording_time_layout).startAnimation(aniTopMenu);

                    Animation aniLandscapeTopMenu = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_from_top);
                    aniLandscapeTopMenu.setFillAfter(true);
                    aniLandscapeTopMenu.setDuration(PREVIEW_ANIMATION_DURATION);
                    mZoomLandscapeLayer.startAnimation(aniLandscapeTopMenu);

                    Animation aniLandscapeMenuTop = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_from_bottom);
                    aniLandscapeMenuTop.setFillAfter(true);
                    aniLandscapeMenuTop.setDuration(PREVIEW_ANIMATION_DURATION);
                    mRootView.findViewById(R.id.btn_video_right_menu_landscape).startAnimation(aniLandscapeMenuTop);
                }

                // The camera settings are applied again after coming back from the preview screen.
                setCameraParameters();

                break;
        }
    }

    /**
     * Builds a 300 ms rotation about the view's centre from one angle to another that keeps its
     * end state; returns null for a null view. Callers set the view's rotation to 0 first, because
     * the animation transform is applied on top of the view's own rotation.
     */
    public static Animation setUpAnim(View v, float from, float to) {
        if (v != null) {
            v.clearAnimation();
            Animation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(PREVIEW_ANIMATION_DURATION);
            animation.setFillAfter(true);
            animation.setFillEnabled(true);
            return animation;
        }
        return null;
    }

    /**
     * Forces the portrait layout: hides the landscape frame, syncs both zoom bars to the current
     * zoom and, if the buttons are rotated, animates them back to 0. mCurrentAngle is left as it
     * was.
     */
    public void fixLandscapeLayout() {
        mOverlayLandscapeFrame.setVisibility(View.GONE);
        mOverlayPortraitFrame.setVisibility(View.VISIBLE);
        mZoomBar.setProgress(mParameters.getZoom());
        mZoomBarLandscape.setProgress(mParameters.getZoom());

        if (mCurrentAngle != 0) {
            final float from = mCurrentAngle;
            final float to = 0;

            if (mBtnSnapshot.getVisibility() == View.VISIBLE) {
                mBtnSnapshot.setRotation(0);
                mBtnSnapshot.setAnimation(setUpAnim(mBtnSnapshot, from, to));
            } else {
                mBtnSnapshot.setRotation(0);
            }
            if (mBtnThumbnail.getVisibility() == View.VISIBLE) {
                mBtnThumbnail.setRotation(0);
                mBtnThumbnail.setAnimation(setUpAnim(mBtnThumbnail, from, to));
            } else {
                mBtnThumbnail.setRotation(0);
            }

            if (mActivity != null && mActivity instanceof CameraActivity) {
                mActivity.videoRotateIcon(true, 0);
            }
        }

    }

    /**
     * Applies the layout for mRotationIndex at once, without animation. Index 0 or 2 gives angle 0
     * and the portrait frame; any other value, -1 included, gives 90 and the landscape frame. For
     * example index 3 shows the landscape frame and sets both buttons to 90 degrees. mCurrentAngle
     * is updated so a following onChangeLayoutOrientation sees no change.
     */
    public void invalidateLayoutOrientation() {

        // The 90 default covers indices 3 and -1.
        float to = 90;
        if (mRotationIndex == 0) {
            to = 0;

        } else if (mRotationIndex == 1) {
            to = 90;

        } else if (mRotationIndex == 2) {
            to = 0;

        }

        if (to == 0) {
            mOverlayPortraitFrame.setVisibility(View.VISIBLE);
            mOverlayLandscapeFrame.setVisibility(View.INVISIBLE);
            mZoomBar.setProgress(mParameters.getZoom());
            mZoomBarLandscape.setProgress(mParameters.getZoom());
        } else {
            mOverlayPortraitFrame.setVisibility(View.INVISIBLE);
            mOverlayLandscapeFrame.setVisibility(View.VISIBLE);
            mZoomBar.setProgress(mParameters.getZoom());
            mZoomBarLandscape.setProgress(mParameters.getZoom());
        }

        if (mActivity != null && mActivity instanceof CameraActivity) {
            mActivity.videoRotateIcon(false, to);
        }

        mBtnSnapshot.setRotation(to);
        mBtnThumbnail.setRotation(to);
        mCurrentAngle = to;

        if (mPopup != null) {
            // Popups are oriented at 270 degrees when the overlay is rotated and at 0 otherwise.
            mPopup.setOrientation(mCurrentAngle != 0 ? 270 : 0, true);
        }
    }

    /**
     * Animated counterpart of invalidateLayoutOrientation, reached from onOrientationChanged and
     * onActivityResult. It cross-fades between the portrait and landscape frames, tells the
     * activity to rotate its icons, and rotates the visible snapshot and thumbnail buttons from
     * mCurrentAngle to the new angle.
     */
    synchronized final void onChangeLayoutOrientation() {
        float to = 90;
        if (mRotationIndex == 0) {
            to = 0;

        } else if (mRotationIndex == 1) {
            to = 90;

        } else if (mRotationIndex == 2) {
            to = 0;

        }

        // Nothing to do when the angle is unchanged, and no rotation while the clip preview screen
        // is being opened; onActivityResult calls this again on return.
        if (mCurrentAngle == to) {
            return;
        }

        if (mOnStartActivity) {
            return;
        }

        if (to == 0) {
            // Any running fade is cleared before the visibility swap so the new fades start from a
            // clean state.
            mOverlayLandscapeFrame.clearAnimation();
            mOverlayPortraitFrame.clearAnimation();
            mOverlayLandscapeFrame.setVisibility(View.INVISIBLE);
            mOverlayPortraitFrame.setVisibility(View.VISIBLE);
            mOverlayLandscapeFrame.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out));
            mOverlayPortraitFrame.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in));

        } else {
            mOverlayLandscapeFrame.clearAnimation();
            mOverlayPortraitFrame.clearAnimation();
            mOverlayLandscapeFrame.setVisibility(View.VISIBLE);
            mOverlayPortraitFrame.setVisibility(View.INVISIBLE);
            mOverlayLandscapeFrame.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in));
            mOverlayPortraitFrame.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out));

        }

        if (mActivity != null && mActivity instanceof CameraActivity) {
            mActivity.videoRotateIcon(true, to);
        }

        // A visible button animates from the old angle to the new one; an invisible one is set
        // straight to the target at the else branch.
        if (mBtnSnapshot.getVisibility() == View.VISIBLE) {
            mBtnSnapshot.setRotation(0);
            final Animation animation = setUpAnim(mBtnSnapshot, mCurrentAngle, to);

            if (animation != null) {
                // With fill-after off the view does not keep the animation transform after it
                // ends; the listener then sets the real rotation from mCurrentAngle, which already
                // holds the target because it is assigned below before the animation finishes.
                animation.setFillAfter(false);
                animation.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mBtnSnapshot.setRotation(mCurrentAngle);
                    }
                });
                mBtnSnapshot.setAnimation(animation);
            }
        } else {
            mBtnSnapshot.setRotation(to);
        }
        if (mBtnThumbnail.getVisibility() == View.VISIBLE) {
            mBtnThumbnail.setRotation(0);
            final Animation animation = setUpAnim(mBtnThumbnail, mCurrentAngle, to);
            if (animation != null) {
                animation.setFillAfter(false);
                animation.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mBtnThumbnail.setRotation(mCurrentAngle);
                    }
                });
                mBtnThumbnail.setAnimation(animation);
            }

        } else {
            mBtnThumbnail.setRotation(to);
        }

        // Both zoom bars are synced to the device zoom, since only one of them was visible before
        // the swap.
        mZoomBar.setProgress(mParameters.getZoom());
        mZoomBarLandscape.setProgress(mParameters.getZoom());
        mCurrentAngle = to;

        if (mPopup != null) {
            mPopup.setOrientation(mCurrentAngle != 0 ? 270 : 0, true);
        }
    }

    /**
     * Turns raw sensor degrees into a rotation index with hysteresis and triggers a layout change
     * when the index changes. An unknown reading or a small movement returns the stored index; at
     * the end, index 3 is reported as 0.
     */
    @Override
    public int onOrientationChanged(int orientation) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return mRotationIndex;
        }

        // A reading is acted on only if it is at least 50 degrees from the last snapped angle,
        // measured the short way round, or lands in another quadrant. Example: last 0, reading 30
        // gives diff 30, quadrant unchanged, so it is ignored; reading 350 gives min(350, 10) =
        // 10, also ignored.
        boolean halfDiff = true;
        if (mPreviousOri != -1 && mRotationIndex != -1) {
            int diff = Math.abs(orientation - mPreviousOri);
            halfDiff = Math.min(diff, 360 - diff) >= 50;
        }

        if (!halfDiff && getRotationIndexFromOritentation(orientation) == mRotationIndex) {
            return mRotationIndex;
        }

        // Snaps to the nearest multiple of 90: 130 gives (175 / 90) * 90 = 90, 140 gives 180, and
        // 330 gives 360 % 360 = 0.
        mPreviousOri = ((orientation + 45) / 90 * 90) % 360;

        int rotateIndex = getRotationIndexFromOritentation(mPreviousOri);

        if (mRotationIndex != rotateIndex) {
            mRotationIndex = rotateIndex;

            // The first change is applied after PREVIEW_ANIMATION_DURATION through a Handler on
            // the current thread; later changes are applied at once.
            if (mOnOrientationChanged == false) {
                mOnOrientationChanged = true;

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onChangeLayoutOrientation();

                    }
                }, PREVIEW_ANIMATION_DURATION);
            } else {
                onChangeLayoutOrientation();
            }
        }

        if (mRotationIndex == 3) {
            return 0;
        }
        return rotateIndex;
    }

    /**
     * Maps degrees to quadrants: 0 to 45 and above 315 give 0, above 45 to 135 give 1, above 135
     * to 225 give 2, above 225 to 315 give 3. When the display is currently rotated 90 or 270, 90
     * is subtracted first, so a reading of 100 becomes 10 and index 0.
     */
    private int getRotationIndexFromOritentation(int oriantation) {
        int o = oriantation;
        int index = 0;
        if (getDeviceDefaultOrientation(mActivity) == Configuration.ORIENTATION_LANDSCAPE) {
            o -= 90;
            if (o < 0) {
                o += 360;
            }
        }
        if ((o >= 0 && o <= 45) || (o > 315 && o <= 360) || o == OrientationEventListener.ORIENTATION_UNKNOWN) {
            index = 0;
        } else if (o > 45 && o <= 135) {
            index = 1;
        } else if (o > 135 && o <= 225) {
            index = 2;
        } else if (o > 225 && o <= 315) {
            index = 3;
        }

        return index;
    }

    /**
     * One-time setup. The camera opens on CameraOpenThread while the layout is inflated and the
     * surface callback is added; join waits for it, and a failed open posts OPEN_CAMERA_FAIL or
     * CAMERA_DISABLED and stops. A second thread then reads the recording profile and preference
     * group while the views are bound, and its join must come before resizeForPreviewAspectRatio,
     * which needs mProfile.
     */
    @Override
    public void init(CameraActivity activity, View parent) {
        LogUtil.verbose(TAG, "init()");
        this.mActivity = activity;
        this.mRootView = parent;
        this.mComboPreferences = new ComboPreferences(this.mActivity);
        // Global preferences are upgraded before the camera id is read from them, and the
        // per-camera store is chosen by that id before it is upgraded.
        CameraSettings.upgradeGlobalPreferences(this.mComboPreferences.getGlobal());
        this.mCameraId = getPreferredCameraId(this.mComboPreferences);
        this.mComboPreferences.setLocalId(this.mActivity, this.mCameraId);
        CameraSettings.upgradeLocalPreferences(this.mComboPreferences.getLocal());

        this.mActivity.mNumberOfCameras = CameraHolder.instance().getNumberOfCameras();
        CameraOpenThread cameraOpenThread = new CameraOpenThread();
        cameraOpenThread.start();

        this.mContentResolver = this.mActivity.getContentResolver();

        this.mActivity.getLayoutInflater().inflate(R.layout.video_module, (ViewGroup) mRootView);

        // The surface callback is added before the camera is ready; surfaceCreated starts the
        // preview only once mCameraDevice is non-null.
        initializeSurfaceView();
        try {
            cameraOpenThread.join();

            if (this.mActivity.mOpenCameraFail) {
                this.mHandler.sendEmptyMessage(OPEN_CAMERA_FAIL);
                return;
            } else if (this.mActivity.mCameraDisabled) {
                this.mHandler.sendEmptyMessage(CAMERA_DISABLED);
                return;
            }
        } catch (InterruptedException e) {
            // ignore
        }

        // This thread reads mParameters, so it starts only after the camera-open join above.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Relies on parameters set up in openCamera().
                readVideoPreferences();
                loadCameraPreferences();
            }
        });
        thread.start();

        // Binds the views that invalidateLayoutOrientation, initializeOverlay and the zoom code
        // use, so it must come first.
        initializeControlByIntent();
        if (this.mActivity instanceof CameraActivity) {
            mRotationIndex = this.mActivity.getVideoRotationIndex();
        }

        // Applies the layout for the rotation index the activity kept from before.
        invalidateLayoutOrientation();

        initializeCapabilities();
        // initializeOverlay hands the focus renderer to mFocusManager, so the manager is created
        // first.
        if (this.mFocusManager == null) {
            initializeFocusManager();
        }
        initializeOverlay();
        initializeMiscControls();

        setOrientationIndicator(0, false);

        setDisplayOrientation();

        try {
            thread.join();

            if (this.mActivity.mOpenCameraFail) {
                this.mHandler.sendEmptyMessage(OPEN_CAMERA_FAIL);
                return;
            } else if (this.mActivity.mCameraDisabled) {
                this.mHandler.sendEmptyMessage(CAMERA_DISABLED);
                return;
            }
        } catch (InterruptedException e) {
            // ignore
        }

        resizeForPreviewAspectRatio();
        // The focus manager takes over the focus mode the camera reports.
        this.mFocusManager.overrideFocusMode(this.mParameters.getFocusMode());
        if (ApiHelper.HAS_AUTO_FOCUS_MOVE_CALLBACK) {
            updateAutoFocusMoveCallback();
        }
        this.mFocusManager.setPreviewSize(this.mPreviewFrameLayout.getWidth(), this.mPreviewFrameLayout.getHeight());

        // Loads the preference group again on this thread and passes it to the controller.
        initializeVideoControl();
        this.mPendingSwitchCameraId = -1;
    }

    /**
     * Clears the paused and preview flags and rebuilds the preference group on a background thread
     * that is not joined.
     */
    @Override
    public void onResumeBeforeSuper() {
        LogUtil.verbose(TAG, "onResumeBeforeSuper()");
        this.mActivityPaused = false;
        this.mOnPreviewVideo = true;
        this.mOnStartActivity = false;
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                VideoModule.this.loadCameraPreferences();
            }
        });
        thread.start();
    }

    /**
     * Does nothing if the camera failed to open. With no preview running and no resume in flight,
     * CameraResumeThread reopens the camera, starts the preview and then posts RESUME_INIT_UI;
     * otherwise the UI part is run through the same message directly.
     */
    @Override
    public void onResumeAfterSuper() {
        LogUtil.verbose(TAG, "onResumeAfterSuper()");
        if (this.mActivity.mOpenCameraFail || this.mActivity.mCameraDisabled) {
            return;
        }
        // Zoom restarts at index 0; setCameraParameters applies it with the next parameter push.
        this.mZoomValue = 0;
        showVideoSnapshotUI(false);
        showRecordingUI(false);

        if (!this.mPreviewing && mCameraResumeThread == null) {
            mCameraResumeThread = new CameraResumeThread();
            mCameraResumeThread.start();
        } else {
            this.mHandler.sendEmptyMessage(RESUME_INIT_UI);
        }

        if (AppConstants.uploadEnabled) {
            initializeZoom();
        }

        keepScreenOnAwhile();
        // A fresh VideoNamer thread for each resume; onPauseBeforeSuper finishes it.
        this.mVideoNamer = new VideoNamer();
        invalidateLayoutOrientation();

        mBtnCameraChange.setVisibility(View.VISIBLE);
        mBtnCameraChangeLandscape.setVisibility(View.VISIBLE);

    }

    public boolean getCameraActivityState() {
        return this.mActivityPaused;
    }

    /**
     * Marks the module paused first so callbacks and background steps bail out, then waits for a
     * resume thread before touching the camera. A running recording is stopped, and
     * stopVideoRecording closes the camera because mActivityPaused is already set; otherwise the
     * camera and recorder are released here.
     */
    @Override
    public void onPauseBeforeSuper() {
        LogUtil.verbose(TAG, "onPauseBeforeSuper()");
        this.mActivityPaused = true;
        cancelWaitCameraResumeThread();
        updateFlashButtonUI();
        removeLoadingPopup();
        if (this.mMediaRecorderRecording) {
            showToast(R.string.str_stop_recording);
            onStopVideoRecording();

        } else {
            closeCamera();
            releaseMediaRecorder();
        }

        clearVideoNamer();

        if (mBroadcastReceiver != null) {
            this.mActivity.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        resetScreenOn();
        // Handler work that would touch the camera or the surface is dropped, and a pending camera
        // switch is abandoned.
        this.mHandler.removeMessages(CHECK_DISPLAY_ROTATION);
        this.mHandler.removeMessages(SWITCH_CAMERA);
        this.mHandler.removeMessages(SWITCH_CAMERA_END);
        this.mHandler.removeMessages(STARTED_PREVIEW);
        this.mPendingSwitchCameraId = -1;
        this.mSwitchingCamera = false;

        this.mActivity.setShutterLock(false);
        if (this.mPopup != null) {
            this.mPopup.setOrientation(this.mCurrentAngle != 0 ? 270 : 0, false);
        }
    }

    /**
     * Stops the surface drawing, pending focus messages and the focus ring bitmap once the
     * activity has paused.
     */
    @Override
    public void onPauseAfterSuper() {
        if (this.mPreviewSurfaceView != null) {
            this.mPreviewSurfaceView.stopDraw();
        }
        if (this.mFocusManager != null) {
            this.mFocusManager.removeMessages();
        }
        if (this.mPieRenderer != null) {
            this.mPieRenderer.clearBitmap();
        }
    }

    /**
     * Hides the surface view; surfaceDestroyed then skips its stop steps because the module is
     * already paused.
     */
    @Override
    public void onStop() {
        releasePreviewResources();
    }

    /**
     * Returns true when the key is consumed: while paused, when a recording is stopped, or when a
     * popup is open. A popup that does not handle the cancel itself is removed through
     * removeTopLevelPopup.
     */
    @Override
    public boolean onBackPressed() {
        if (this.mActivityPaused) {
            return true;
        }
        boolean result = false;
        if (this.mMediaRecorderRecording) {
            showToast(R.string.str_stop_recording);
            onStopVideoRecording();
            // The shutter is re-enabled at once after a stop from the back key.
            this.mHandler.sendEmptyMessage(ENABLE_SHUTTER_BUTTON);
            result = true;
        } else if (this.mPopup != null) {
            result = true;
            if (!this.mPopup.onCancelDismiss()) {
                result = removeTopLevelPopup();
            }
        }
        return result;
    }

    /**
     * Swallows every key while paused and the menu key while recording; anything else returns
     * false so the activity handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.mActivityPaused) {
            return true;
        }

        boolean retVal = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if (this.mMediaRecorderRecording) {
                    return true;
                }
                break;
        }

        return retVal;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Ignored while paused, snapshotting or switching; otherwise a tap refreshes the flash buttons
     * and closes an outside-touchable popup when not recording.
     */
    @Override
    public void onSingleTapUp(View view, int x, int y) {
        if (this.mActivityPaused || this.mSnapshotInProgress || this.mSwitchingCamera) {
            return;
        }

        updateFlashButtonUI();

        if (!this.mMediaRecorderRecording && this.mPopup != null && this.mPopup.isOutsideTouchable()) {
            dismissPopup(true);
        }
    }

    /**
     * Touches are eaten during a camera switch; otherwise PreviewGestures gets them once it and
     * the overlay exist.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.mSwitchingCamera) {
            return true;
        }
        if (this.mGestures != null && this.mRenderOverlay != null) {
            return this.mGestures.dispatchTouch(ev);
        } else {
            return false;
        }
    }

    /**
     * Shutter action that toggles recording. A ringing call blocks it with a toast, and a tap that
     * only closes a popup or lands during a switch does nothing more. The shutter is locked while
     * starting and disabled in both cases; a failed start re-enables it at once, otherwise after
     * SHUTTER_BUTTON_TIMEOUT.
     */
    @Override
    public void doWork() {
        LogUtil.verbose(TAG, "doWork()");

        if (this.mActivity.isCallStateRinging()) {
            showToast(R.string.str_unable_to_recording_in_call);
            this.mActivity.setShutterLock(false);
            this.mActivity.setShutterEnable(true);
            return;
        }

        updateFlashButtonUI();

        // Do not take the video if there is a dismiss operation in process
        if (collapseCameraControls() || this.mSwitchingCamera) {
            return;
        }
        // Read before the call, because stopping clears mMediaRecorderRecording.
        boolean stop = this.mMediaRecorderRecording;
        boolean success;
        if (stop) {
            onStopVideoRecording();
            success = false;
        } else {
            success = startVideoRecording();
        }

        this.mActivity.setShutterLock(stop ? false : true);
        this.mActivity.setShutterEnable(false);

        if (!stop && !success) {
            this.mHandler.sendEmptyMessage(ENABLE_SHUTTER_BUTTON);
        } else {
            this.mHandler.sendEmptyMessageDelayed(ENABLE_SHUTTER_BUTTON, SHUTTER_BUTTON_TIMEOUT);
        }
    }

    /**
     * Returns true when a popup was open and has been dismissed, so doWork treats the press as
     * used up.
     */
    @Override
    public boolean collapseCameraControls() {
        boolean ret = false;
        // Dismiss the popup if one is shown.
        if (this.mPopup != null) {
            dismissPopup(false);
            ret = true;
        }
        return ret;
    }

    /**
     * The camera switch is deferred to the handler rather than run inside this callback.
     */
    @Override
    public void onPreviewTextureCopied() {
        this.mHandler.sendEmptyMessage(SWITCH_CAMERA);
    }

    /**
     * Reapplies settings after a preference change. If the profile's frame size equals the current
     * preview size, the parameters are updated in place; otherwise the preview is stopped, resized
     * and restarted so the new size takes effect. Locked on the preference store, and skipped
     * without a camera.
     */
    @Override
    public void onSharedPreferenceChanged() {
        LogUtil.verbose(TAG, "onSharedPreferenceChanged()");
        if (this.mActivityPaused) {
            return;
        }
        synchronized (this.mComboPreferences) {
            if (this.mActivity.mCameraDevice == null) {
                return;
            }

            readVideoPreferences();
            Size size = this.mParameters.getPreviewSize();
            if (size.width == this.mDesiredPreviewWidth && size.height == this.mDesiredPreviewHeight) {
                setCameraParameters();
                updateFlashButtonUI();
            } else {
                stopPreview();
                resizeForPreviewAspectRatio();
                startPreview();
            }
        }
    }

    @Override
    public void onCaptureTextureCopied() {
    }

    /**
     * An interaction restarts the two-minute screen-on timer except while recording, when
     * keepScreenOn holds the screen on with no timeout.
     */
    @Override
    public void onUserInteraction() {
        if (!this.mMediaRecorderRecording && !this.mActivity.isFinishing()) {
            keepScreenOnAwhile();
        }
    }

    @Override
    public void onOverriddenPreferencesClicked() {
    }

    @Override
    public void onRestorePreferencesClicked() {
    }

    /**
     * Reapplies the parameters once when mRestoreFlash is set, the preview runs and the device
     * reports a flash mode.
     */
    @Override
    public void updateCameraAppView() {

        if (this.mPreviewing && this.mParameters.getFlashMode() != null && this.mRestoreFlash) {
            this.mRestoreFlash = false;
            setCameraParameters();
        }
    }

    @Override
    public boolean updateStorageHintOnResume() {
        return false;
    }

    /**
     * Ignores the click while paused or while an earlier request is still pending; otherwise
     * records the target id and switches at once on this thread.
     */
    @Override
    public void onCameraPickerClicked(int cameraId) {
        LogUtil.verbose(TAG, "onCameraPickerClicked():cameraId=" + cameraId);
        if (this.mActivityPaused || this.mPendingSwitchCameraId != -1) {
            return;
        }

        this.mPendingSwitchCameraId = cameraId;
        switchCamera();
    }

    @Override
    public void showPopup(AbstractSettingPopup popup, boolean animate) {
        // -1, -1 makes showPopup centre the popup.
        showPopup(popup, -1, -1, animate);
    }

    /**
     * Listens for media eject and media scanner start; these broadcasts carry a file: data URI, so
     * the filter needs that scheme to match them. An eject stops recording through
     * MyBroadcastReceiver.
     */
    @Override
    public void installIntentFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        filter.addDataScheme("file");
        this.mBroadcastReceiver = new MyBroadcastReceiver();
        this.mActivity.registerReceiver(this.mBroadcastReceiver, filter);
    }

    /**
     * Recorder error callback: an unknown error stops the recording. The alert shows only when
     * updateStorageSpaceAndHint returns false, the value startVideoRecording reads as no storage
     * problem.
     */
    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        LogUtil.error(TAG, "MediaRecorder error. what=" + what + ". extra=" + extra);
        if (what == MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN) {
            stopVideoRecording();
            if (!this.mActivity.updateStorageSpaceAndHint()) {
                this.mVideoControl.showCommonAlertPopup(R.string.str_information, R.string.str_video_record_unknown_error, -1, null);
            }
        }
    }

    /**
     * Shows resId as a toast upright for layout indices 0, 2 and -1 and rotated otherwise; an
     * upright ordinary message is placed using the control frame height, while the charging
     * warning uses CustomToast.
     */
    @Override
    public void showToast(int resId) {
        if (this.mToast != null) {
            this.mToast.cancel();
        }

        if (resId == R.string.str_warning_charging) {
            if (mRotationIndex == 0 || mRotationIndex == 2 || mRotationIndex == -1) {
                CustomToast.showToast(this.mActivity, resId, Toast.LENGTH_SHORT);
            } else {
                CustomToast.showCustomToast(this.mActivity, resId, Toast.LENGTH_SHORT);
            }
        } else {
            if (mRotationIndex == 0 || mRotationIndex == 2 || mRotationIndex == -1) {
                final int height = this.mControlFrame.getLayoutParams().height;
                ToastUtil.showCustomToast(this.mActivity, resId, height, Toast.LENGTH_SHORT);
            } else {
                ToastUtil.showRotatedToast(this.mActivity, resId, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * A duration or size limit ends the recording: the automatic clip preview is suppressed first,
     * the recording is stopped, and an alert is shown whose confirm listener decides what happens
     * next.
     */
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            this.mOnPreviewVideo = false;
            if (this.mMediaRecorderRecording) {
                onStopVideoRecording();
            }

            this.mVideoControl.showCommonAlertPopup(R.string.str_information, R.string.str_video_record_unknown_error, -1, new PreviewConfirmListener(this));

        } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            this.mOnPreviewVideo = false;
            if (this.mMediaRecorderRecording) {
                onStopVideoRecording();
            }
            this.mVideoControl.showCommonAlertPopup(R.string.str_information, R.string.video_reach_size_limit, R.string.str_video_reach_size_limit_retry, new PreviewConfirmListenerSecond(this));
        }
    }

    /**
     * Opens mCameraId and caches its parameters. The outcome is reported through flags on the
     * activity: a null device or CameraDisabledException sets mCameraDisabled,
     * CameraHardwareException sets mOpenCameraFail. Callers on background threads check these
     * flags afterwards.
     */
    private void openCamera() {
        LogUtil.verbose(TAG, "openCamera()");
        try {
            this.mActivity.mCameraDevice = Util.openCamera(this.mActivity, this.mCameraId);
            if (this.mActivity.mCameraDevice == null) {
                this.mActivity.mCameraDisabled = true;
            } else {
                this.mParameters = this.mActivity.mCameraDevice.getParameters();
            }
        } catch (CameraHardwareException e) {
            this.mActivity.mOpenCameraFail = true;
        } catch (CameraDisabledException e2) {
            this.mActivity.mCameraDisabled = true;
        }
    }

    /**
     * Detaches the camera callbacks and releases the device through CameraHolder; the null check
     * makes repeated calls harmless. The preview and snapshot flags are cleared because both end
     * with the device.
     */
    private void closeCamera() {
        LogUtil.verbose(TAG, "closeCamera()");
        if (this.mActivity.mCameraDevice == null) {
            LogUtil.debug(TAG, "already stopped.");
            return;
        }

        if (this.mFocusManager != null) {
            this.mFocusManager.onCameraReleased();
        }

        this.mActivity.mCameraDevice.setZoomChangeListener(null);
        this.mActivity.mCameraDevice.setErrorCallback(null);
        CameraHolder.instance().release();
        this.mActivity.mCameraDevice = null;
        this.mPreviewing = false;
        this.mSnapshotInProgress = false;
    }

    /**
     * Closes the current camera and opens the pending one on the calling thread, then rebuilds
     * capabilities, preferences, focus state, profile, preview and controls for it.
     * mSwitchingCamera stays set until SWITCH_CAMERA_END, which startPreview posts 500 ms later.
     */
    private void switchCamera() {
        if (this.mActivityPaused || this.mSwitchingCamera) {
            return;
        }
        LogUtil.debug(TAG, "Start to switch camera.");
        if (this.mFocusManager != null) {
            this.mFocusManager.removeMessages();
            this.mFocusManager.cancelFocus();
        }
        this.mSwitchingCamera = true;
        this.mCameraId = this.mPendingSwitchCameraId;
        this.mPendingSwitchCameraId = -1;
        this.mVideoControl.setCameraId(this.mCameraId);
        closeCamera();
        // Local preferences point at the new camera before it is opened so its own settings are
        // read.
        this.mComboPreferences.setLocalId(this.mActivity, this.mCameraId);
        CameraSettings.upgradeLocalPreferences(this.mComboPreferences.getLocal());
        openCamera();

        initializeCapabilities();

        this.mZoomValue = 0;
        // The portrait and landscape flash layers are hidden for the front camera.
        this.mFlashLayer.setVisibility(this.mCameraId == CameraInfo.CAMERA_FACING_FRONT ? View.GONE : View.VISIBLE);
        this.mFlashLandscapeLayer.setVisibility(this.mCameraId != CameraInfo.CAMERA_FACING_FRONT ? View.VISIBLE : View.GONE);

        // Tells the focus manager whether the new camera faces front, along with its parameters.
        boolean mMirror = CameraHolder.instance().getCameraInfo()[this.mCameraId].facing == CameraInfo.CAMERA_FACING_FRONT;
        this.mFocusManager.setMirror(mMirror);
        this.mFocusManager.setParameters(this.mParameters);
        // On devices DeviceUtils flags, the surface is hidden while the profile is read and shown
        // again afterwards.
        if (DeviceUtils.hidesSurfaceOnSwitch()) {
            if (this.mPreviewSurfaceView != null) {
                this.mPreviewSurfaceView.setVisibility(View.INVISIBLE);
            }

            readVideoPreferences();
            if (this.mPreviewSurfaceView != null) {
                this.mPreviewSurfaceView.setVisibility(View.VISIBLE);
            }
        } else {
            readVideoPreferences();
        }

        // The preview starts before the frame is resized; both use the mProfile just read.
        startPreview();
        resizeForPreviewAspectRatio();
        initializeVideoControl();
        initializeZoom();

        setOrientationIndicator(0, false);

    }

    /**
     * Builds the video parameter set: preview size from the profile, focus and metering areas, the
     * fastest fps range, white balance, zoom, continuous-video focus, recording hint,
     * stabilisation, a snapshot picture size and JPEG quality. It pushes them to the device and
     * reads back what the device accepted.
     */
    @SuppressLint("NewApi")
    private void setCameraParameters() {
        this.mParameters.setPreviewSize(this.mDesiredPreviewWidth, this.mDesiredPreviewHeight);
        setFocusAreasIfSupported();
        setMeteringAreasIfSupported();

        // Supported fps ranges come sorted from low to high, so the last entry is the fastest; an
        // empty list leaves the range as it is.
        List<int[]> fpsRanges = this.mParameters.getSupportedPreviewFpsRange();
        if (fpsRanges.size() > 0) {
            int[] range = fpsRanges.get(fpsRanges.size() - 1);
            this.mParameters.setPreviewFpsRange(range[0], range[1]);
        }
        // Set flash mode.
        String flashMode;
        if (this.mCameraId == CameraInfo.CAMERA_FACING_FRONT) {
            flashMode = Parameters.FLASH_MODE_OFF;
        } else {
            flashMode = this.mComboPreferences.getString("pref_camera_video_flashmode_key", this.mActivity.getString(R.string.pref_camera_video_flashmode_default));
        }
        if (!isSupported(flashMode, this.mParameters.getSupportedFlashModes()) && this.mParameters.getFlashMode() == null) {
            this.mActivity.getString(R.string.pref_camera_flashmode_no_flash);
            this.mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    VideoModule.this.mVideoControl.overrideSettings("pref_camera_video_flashmode_key", Parameters.FLASH_MODE_OFF);
                }
            });
        }

        this.mParameters.setFlashMode(Parameters.FLASH_MODE_OFF);

        String whiteBalance = this.mComboPreferences.getString("pref_camera_whitebalance_key", this.mActivity.getString(R.string.pref_camera_whitebalance_default));
        if (isSupported(whiteBalance, this.mParameters.getSupportedWhiteBalance())) {
            this.mParameters.setWhiteBalance(whiteBalance);

        } else if (this.mParameters.getWhiteBalance() == null) {
        }

        // Applies the zoom index from the seek bar, which is 0 after resume or a switch.
        if (this.mParameters.isZoomSupported()) {
            this.mParameters.setZoom(this.mZoomValue);

        }

        // continuous-video is set only where the camera lists it as a supported focus mode.
        if (isSupported("continuous-video", this.mParameters.getSupportedFocusModes())) {
            this.mParameters.setFocusMode("continuous-video");
        }

        if (DeviceUtils.needsRecordingHint()) {
            this.mParameters.setRecordingHint(true);
        }

        // Newer releases expose stabilisation through the Parameters methods; older ones use the
        // raw video-stabilization keys.
        if (ApiHelper.HAS_VIDEO_STABILIZATION) {
            if (this.mParameters.getVideoStabilization()) {
                this.mParameters.setVideoStabilization(true);
            }
        } else {
            String supported = this.mParameters.get("video-stabilization-supported");
            if ("true".equals(supported)) {
                this.mParameters.set("video-stabilization", "true");
            }
        }

        // The snapshot picture size follows the preview aspect ratio; a 1280x720 preview gives
        // 1280 / 720 = 1.777..., and Util picks a supported picture size for that ratio.
        double aspectRatio = ((double) this.mDesiredPreviewWidth) / ((double) this.mDesiredPreviewHeight);
        Size optimalPictureSize = Util.getOptimalVideoSnapshotPictureSize(this.mParameters.getSupportedPictureSizes(), aspectRatio);
        this.mParameters.setPictureSize(optimalPictureSize.width, optimalPictureSize.height);

        int quality = CameraProfile.getJpegEncodingQualityParameter(this.mCameraId, CameraProfile.QUALITY_HIGH);
        this.mParameters.setJpegQuality(quality);

        // The parameters are read back so later code works from the values the device actually
        // holds.
        if (this.mActivity.mCameraDevice != null && this.mParameters != null) {
            this.mActivity.mCameraDevice.setParameters(this.mParameters);
        }

        if (this.mActivity.mCameraDevice != null) {
            this.mParameters = this.mActivity.mCameraDevice.getParameters();
        }
    }

    /**
     * Starts or restarts the preview. The error callback is attached, a running preview is
     * stopped, display orientation and parameters are set, the focus manager is synced, and then
     * the surface is attached and the preview started asynchronously. Any failure closes the
     * camera and is rethrown as a RuntimeException. Called from CameraResumeThread, switchCamera,
     * surfaceCreated and onSharedPreferenceChanged.
     */
    final void startPreview() {
        if (this.mFocusManager != null) {
            this.mFocusManager.resetTouchFocus();
        }
        this.mActivity.mCameraDevice.setErrorCallback(this.mCameraErrorCallback);
        if (this.mPreviewing) {
            stopPreview();
        }
        setDisplayOrientation();
        this.mActivity.mCameraDevice.setDisplayOrientation(this.mCameraDisplayOrientation);
        setCameraParameters();
        if (this.mFocusManager != null && this.mPreviewFrameLayout != null) {
            // In continuous-video mode any auto-focus in progress is cancelled before the focus
            // mode is handed over.
            if ("continuous-video".equals(this.mFocusManager.getFocusMode())) {
                this.mActivity.mCameraDevice.cancelAutoFocus();
            }
            this.mFocusManager.overrideFocusMode(this.mParameters.getFocusMode());
            if (ApiHelper.HAS_AUTO_FOCUS_MOVE_CALLBACK) {
                updateAutoFocusMoveCallback();
            }
            this.mFocusManager.setPreviewSize(this.mPreviewFrameLayout.getWidth(), this.mPreviewFrameLayout.getHeight());
        }
        try {
            // A surface hidden by releasePreviewResources is shown again through the handler,
            // since this method can run on a background thread.
            if (this.mPreviewSurfaceView.getVisibility() == View.GONE) {
                this.mHandler.sendEmptyMessage(SHOW_SURFACE_VIEW);
            }

            // mSurfaceHolder is null until surfaceCreated, which calls setPreviewDisplayAsync
            // again with the real holder.
            this.mActivity.mCameraDevice.setPreviewDisplayAsync(this.mSurfaceHolder);
            this.mActivity.mCameraDevice.startPreviewAsync();
            if (this.mFocusManager != null) {
                this.mFocusManager.onPreviewStarted();
            }
        } catch (Throwable ex) {
            closeCamera();
            throw new RuntimeException("startPreview failed", ex);
        }
        this.mPreviewing = true;

        // After 500 ms the surface view starts drawing and the switch lock is released.
        this.mHandler.sendEmptyMessageDelayed(STARTED_PREVIEW, 500);
        this.mHandler.sendEmptyMessageDelayed(SWITCH_CAMERA_END, 500);
    }

    /**
     * Stops the device preview and tells the focus manager; callers make sure a camera is open.
     */
    private void stopPreview() {
        this.mActivity.mCameraDevice.stopPreview();
        if (this.mFocusManager != null) {
            this.mFocusManager.onPreviewStopped();
        }
        this.mPreviewing = false;
    }

    /**
     * Drops a pending hide and hides the surface view at once.
     */
    private void releasePreviewResources() {
        LogUtil.verbose(TAG, "releasePreviewResources()");
        this.mHandler.removeMessages(HIDE_SURFACE_VIEW);
        this.mPreviewSurfaceView.setVisibility(View.GONE);
    }

    /**
     * UI half of a resume, run on the main thread through RESUME_INIT_UI. When a preview is live
     * it records the time and starts CHECK_DISPLAY_ROTATION, which polls the display rotation
     * every 100 ms for 5 seconds.
     */
    private void resumeCameraUI() {
        if (this.mActivityPaused) {
            return;
        }
        LogUtil.verbose(TAG, "CameraResumeUi()");

        resizeForPreviewAspectRatio();
        initializeZoom();

        if (this.mPreviewing) {
            this.mOnResumeTime = SystemClock.uptimeMillis();
            this.mHandler.sendEmptyMessage(CHECK_DISPLAY_ROTATION);
        }

        this.mBtnThumbnail.updateThumbnail();
    }

    /**
     * Builds the preference group from video_preferences for the current parameters and camera; it
     * runs on background threads as well as on the UI thread.
     */
    private void loadCameraPreferences() {
        this.mPreferenceGroup = new CameraSettings(this.mActivity, this.mParameters, this.mCameraId, CameraHolder.instance().getCameraInfo()).getPreferenceGroup(R.xml.video_preferences);
    }

    /**
     * A camera facing given by the launching intent wins; -1 there means none was given, and the
     * stored preference is used.
     */
    private int getPreferredCameraId(ComboPreferences preferences) {
        int intentCameraId = Util.getCameraFacingIntentExtras(this.mActivity);
        if (intentCameraId != -1) {
            return intentCameraId;
        } else {
            return CameraSettings.readPreferredCameraId(preferences);
        }
    }

    /**
     * Shows the zoom controls only for a non-front camera with zoom support. Both seek bars get
     * the range 0 to getMaxZoom and the current zoom index, and the label gets the matching ratio.
     * The ZoomRenderer is set up only when AppConstants.uploadEnabled.
     */
    private void initializeZoom() {
        LogUtil.verbose(TAG, "initializeZoom():mCameraId=" + this.mCameraId);
        if (this.mParameters.isZoomSupported() && this.mCameraId != CameraInfo.CAMERA_FACING_FRONT) {

            mZoomPlusIcon.setVisibility(View.VISIBLE);
            mZoomMinusIcon.setVisibility(View.VISIBLE);
            mZoomPlusLandscapeIcon.setVisibility(View.VISIBLE);
            mZoomMinusLandscapeIcon.setVisibility(View.VISIBLE);
            this.mZoomBar.setVisibility(View.VISIBLE);
            this.mZoomBarLandscape.setVisibility(View.VISIBLE);
            this.mZoomLayer.setVisibility(View.VISIBLE);
            this.mZoomLandscapeLayer.setVisibility(View.VISIBLE);
            this.mTvZoomValue.setVisibility(View.VISIBLE);
            this.mTvZoomValueLandscape.setVisibility(View.VISIBLE);

            this.mZoomMax = this.mParameters.getMaxZoom();
            this.mZoomRatios = this.mParameters.getZoomRatios();

            this.mZoomBar.setMax(this.mZoomMax);
            this.mZoomBar.setProgress(this.mParameters.getZoom());
            this.mZoomBarLandscape.setMax(this.mZoomMax);
            this.mZoomBarLandscape.setProgress(this.mParameters.getZoom());

            // getZoomRatios is indexed by zoom index and starts at 100, so index 0 is labelled
            // 1.0x.
            setZoomValue(this.mZoomRatios.get(this.mParameters.getZoom()));

            if (AppConstants.uploadEnabled && this.mParameters.isZoomSupported()) {
                this.mZoomRenderer.setZoomMax(this.mZoomMax);
                this.mZoomRenderer.setZoom(this.mParameters.getZoom());
                this.mZoomRenderer.setZoomValue(this.mZoomRatios.get(this.mParameters.getZoom()));
                this.mZoomRenderer.setOnZoomChangeListener(new ZoomChangeListener());
            }
        } else {
            mZoomPlusIcon.setVisibility(View.GONE);
            mZoomMinusIcon.setVisibility(View.GONE);
            mZoomPlusLandscapeIcon.setVisibility(View.GONE);
            mZoomMinusLandscapeIcon.setVisibility(View.GONE);

            this.mZoomBar.setVisibility(View.GONE);
            this.mZoomBarLandscape.setVisibility(View.GONE);

            this.mZoomLayer.setVisibility(View.GONE);
            this.mZoomLandscapeLayer.setVisibility(View.GONE);

            this.mTvZoomValue.setVisibility(View.GONE);
            this.mTvZoomValueLandscape.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the overlay views and wires their clicks; it must run before anything that touches the
     * buttons, frames or zoom bars, such as invalidateLayoutOrientation in init.
     */
    private void initializeControlByIntent() {
        LogUtil.verbose(TAG, "initializeControlByIntent()");

        mControlFrame = (RelativeLayout) mRootView.findViewById(R.id.preview_moulde_control);
        mOverlayPortraitFrame = (RelativeLayout) mRootView.findViewById(R.id.preview_module_overlay_portraitframe_layout);
        mOverlayLandscapeFrame = (RelativeLayout) mRootView.findViewById(R.id.preview_module_overlay_landscapeframe_layout);

        this.mBlocker = mRootView.findViewById(R.id.blocker);

        this.mBtnThumbnail = (ThumbnailButton) mRootView.findViewById(R.id.btn_video_Thumbnail);
        this.mBtnThumbnail.setOnClickListener(this.mOnClickListener);

        this.mBtnSnapshot = (SnapShotButton) mRootView.findViewById(R.id.btn_video_shapshot);
        this.mBtnSnapshot.setOnClickListener(this.mOnClickListener);

        this.mBtnCameraChange = (RotateImageView) mRootView.findViewById(R.id.btn_video_change_camera);
        this.mBtnCameraChangeLandscape = (RotateImageView) mRootView.findViewById(R.id.btn_video_change_camera_landscape);

        this.mBtnCameraChange.enableFilter(false);
        this.mBtnCameraChangeLandscape.enableFilter(false);

        this.mBtnCameraChange.setOnClickListener(this.mOnClickListener);
        this.mBtnCameraChangeLandscape.setOnClickListener(this.mOnClickListener);

        this.mFlashLayer = (LinearLayout) mRootView.findViewById(R.id.ll_flash_layer);
        this.mFlashTogetherLayer = (LinearLayout) mRootView.findViewById(R.id.ll_flash_layer_together);
        this.mFlashLandscapeLayer = (LinearLayout) mRootView.findViewById(R.id.ll_flash_layer_landscape);

        this.mBtnFlashOn = (RotateImageView) mRootView.findViewById(R.id.btn_video_flash_on);
        this.mBtnFlashTogetherOn = (RotateImageView) mRootView.findViewById(R.id.btn_video_flash_on_together);
        this.mBtnFlashLandscapeOn = (RotateImageView) mRootView.findViewById(R.id.btn_video_flash_on_landscape);

        this.mBtnFlashOn.enableFilter(false);
        this.mBtnFlashTogetherOn.enableFilter(false);
        this.mBtnFlashLandscapeOn.enableFilter(false);

        this.mBtnFlashOn.setOnClickListener(this.mOnClickListener);
        this.mBtnFlashTogetherOn.setOnClickListener(this.mOnClickListener);
        this.mBtnFlashLandscapeOn.setOnClickListener(this.mOnClickListener);

        this.mBtnFlashOff = (RotateImageView) mRootView.findViewById(R.id.btn_video_flash_off);
        this.mBtnFlashTogetherOff = (RotateImageView) mRootView.findViewById(R.id.btn_video_flash_off_together);
        this.mBtnFlashLandscapeOff = (RotateImageView) mRootView.findViewById(R.id.btn_video_flash_off_landscape);

        this.mBtnFlashOff.enableFilter(false);
        this.mBtnFlashTogetherOff.enableFilter(false);
        this.mBtnFlashLandscapeOff.enableFilter(false);

        this.mBtnFlashOff.setOnClickListener(this.mOnClickListener);
        this.mBtnFlashTogetherOff.setOnClickListener(this.mOnClickListener);
        this.mBtnFlashLandscapeOff.setOnClickListener(this.mOnClickListener);

        this.mFlashGap = mRootView.findViewById(R.id.video_flash_dummy_gap);
        this.mFlashTogetherGap = mRootView.findViewById(R.id.video_flash_dummy_gap_together);
        this.mFlashLandscapeGap = mRootView.findViewById(R.id.video_flash_dummy_gap_landscape);

        // The flash buttons are redrawn as soon as they are bound; updateFlashButtonUI does
        // nothing while mParameters is still null.
        updateFlashButtonUI();

        if (this.mCameraId == CameraInfo.CAMERA_FACING_FRONT) {
            this.mFlashLayer.setVisibility(View.GONE);
        }

        if (this.mCameraId == CameraInfo.CAMERA_FACING_FRONT) {
            this.mFlashLandscapeLayer.setVisibility(View.GONE);
        }

        // Zoom control components.
        this.mTvZoomValue = (TextView) mRootView.findViewById(R.id.tv_zoom_value);
        this.mTvZoomValueLandscape = (TextView) mRootView.findViewById(R.id.tv_zoom_value_landscape);
        // Both zoom labels share one typeface loaded from the app's assets.
        Typeface custom_font = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Roboto-Bold.ttf");
        this.mTvZoomValue.setTypeface(custom_font);
        this.mTvZoomValueLandscape.setTypeface(custom_font);

        mZoomPlusIcon = (ImageView) mRootView.findViewById(R.id.btn_video_zoom_plus);
        mZoomMinusIcon = (ImageView) mRootView.findViewById(R.id.btn_video_zoom_minus);

        mZoomPlusLandscapeIcon = (ImageView) mRootView.findViewById(R.id.btn_video_zoom_plus_landscape);
        mZoomMinusLandscapeIcon = (ImageView) mRootView.findViewById(R.id.btn_video_zoom_minus_landscape);

        this.mZoomLayer = (LinearLayout) mRootView.findViewById(R.id.fl_zoom_layer);
        this.mZoomLandscapeLayer = (LinearLayout) mRootView.findViewById(R.id.fl_zoom_layer_landscape);

        this.mZoomBar = (SeekBar) mRootView.findViewById(R.id.sb_zoom_control);
        // SeekBar.getThumb exists from API 16, so the half-width thumb offset is only set there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.mZoomBar.setThumbOffset(mZoomBar.getThumb().getIntrinsicWidth() / 2);
        }

        // Runs before mZoomBarLandscape is bound; showZoomMenu only works on mZoomBar.
        showZoomMenu();

        this.mZoomBarLandscape = (SeekBar) mRootView.findViewById(R.id.sb_zoom_control_landscape);

        // Here the facing comes from the camera info rather than from the id itself as in the
        // flash checks above.
        int mSelectedCameraId = CameraHolder.instance().getCameraInfo()[this.mCameraId].facing;
        boolean isCameraOpenedForFront = mSelectedCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (isCameraOpenedForFront) {
            this.mZoomLayer.setVisibility(View.GONE);
            this.mZoomLandscapeLayer.setVisibility(View.GONE);
        }

        this.mZoomBar.setOnSeekBarChangeListener(this.mZoomChangeListener);
        this.mZoomBarLandscape.setOnSeekBarChangeListener(this.mZoomChangeListener);
    }

    /**
     * Waits, polling every 100 ms, until the zoom bar's parent has a height, then fixes the parent
     * at that height with weight 0 and gives the bar a width equal to it. Example: a parent laid
     * out 400 px tall stays 400 px and the bar becomes 400 px wide.
     */
    final void showZoomMenu() {
        if (((ViewGroup) mZoomBar.getParent()).getHeight() <= 0) {
            this.mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showZoomMenu();

                }
            }, 100);

        } else {
            final ViewGroup mSeekBarLayout = (ViewGroup) mZoomBar.getParent();
            final LinearLayout.LayoutParams mSeekBarLayoutParam = (LinearLayout.LayoutParams) mSeekBarLayout.getLayoutParams();
            mSeekBarLayoutParam.weight = 0;
            mSeekBarLayout.getLayoutParams().height = mSeekBarLayout.getHeight();
            mZoomBar.setVisibility(View.VISIBLE);
            mZoomBar.getLayoutParams().width = mSeekBarLayout.getHeight();
            mZoomBar.requestLayout();
        }
    }

    /**
     * Binds the preview frame, review image and recording indicators; onConfigurationChanged calls
     * it again, so it only rebinds and resets listeners.
     */
    private void initializeMiscControls() {
        LogUtil.verbose(TAG, "initializeMiscControls()");
        this.mPreviewFrameLayout = (PreviewFrameLayout) mRootView.findViewById(R.id.frame);
        this.mPreviewFrameLayout.setOnLayoutChangeListener(this.mActivity);

        this.mReviewImage = (SnapshotAniView) mRootView.findViewById(R.id.review_image);
        this.mReviewImage.setListener(this.mOnSnapshotAniListener);

        this.mActivity.setShutterImage(R.drawable.btn_photo_slidebar_rec_selector);
        this.mRecordingIconView = (AnimImageView) mRootView.findViewById(R.id.recording_icon);
        this.mRecordingIconLandscapeView = (AnimImageView) mRootView.findViewById(R.id.recording_icon_landscape);

        this.mRecordingTimeView = (TextView) mRootView.findViewById(R.id.recording_time);
        this.mRecordingTimeLandscapeView = (TextView) mRootView.findViewById(R.id.recording_time_landscape);
    }

    /**
     * One callback object is created and reused; it is added to the surface holder and the view is
     * made visible.
     */
    private void initializeSurfaceView() {
        this.mPreviewSurfaceView = (VideoSurfaceView) mRootView.findViewById(R.id.preview_surface_view);

        if (this.mSurfaceViewCallback == null) {
            this.mSurfaceViewCallback = new SurfaceViewCallback();
        }

        this.mPreviewSurfaceView.getHolder().addCallback(this.mSurfaceViewCallback);
        this.mPreviewSurfaceView.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the controller and renderers once and adds them to the RenderOverlay, then rebuilds
     * the gesture touch receivers. It needs mFocusManager for the focus renderer and the views
     * bound by initializeControlByIntent.
     */
    private void initializeOverlay() {
        mRenderOverlay = (RenderOverlay) mRootView.findViewById(R.id.render_overlay);

        if (this.mVideoControl == null) {
            this.mVideoControl = new VideoController(this.mActivity, this);
            this.mVideoControl.setListener(this);
        }

        if (AppConstants.uploadEnabled) {
            if (this.mZoomRenderer == null) {
                this.mZoomRenderer = new ZoomRenderer(this.mActivity);
            }

            mRenderOverlay.addRenderer(mZoomRenderer);
        }

        if (this.mPieRenderer == null) {
            mPieRenderer = new PieRenderer(this.mActivity);
        }
        mRenderOverlay.addRenderer(mPieRenderer);
        this.mFocusManager.setFocusRenderer(mPieRenderer);

        if (this.mGestures == null) {
            if (AppConstants.uploadEnabled) {
                this.mGestures = new PreviewGestures(this.mActivity, this, mZoomRenderer);

            } else {
                mGestures = new PreviewGestures(this.mActivity, this);
            }
        }

        // Receivers are cleared first so repeated calls do not stack them.
        mGestures.clearTouchReceivers();
        mGestures.addTouchReceiver(mBlocker);

        mGestures.addTouchReceiver(this.mBtnCameraChange);
        mGestures.addTouchReceiver(this.mBtnCameraChangeLandscape);

        mGestures.addTouchReceiver(this.mFlashLayer);
        mGestures.addTouchReceiver(this.mFlashTogetherLayer);
        mGestures.addTouchReceiver(this.mFlashLandscapeLayer);

        mGestures.addTouchReceiver(this.mZoomLayer);
        mGestures.addTouchReceiver(this.mZoomLandscapeLayer);

    }

    /**
     * Creates the focus manager on the main looper with the current parameters and mirroring for a
     * front camera; an existing manager only has its messages cleared.
     */
    private void initializeFocusManager() {
        if (this.mFocusManager != null) {
            this.mFocusManager.removeMessages();
            return;
        }
        boolean mirror = CameraHolder.instance().getCameraInfo()[this.mCameraId].facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        String[] defaultFocusModes = this.mActivity.getResources().getStringArray(R.array.pref_camera_focusmode_default_array);
        this.mFocusManager = new FocusOverlayManager(this.mComboPreferences, defaultFocusModes, this.mParameters, this, mirror, this.mActivity.getMainLooper());
    }

    /**
     * Read again after each camera open, since setFocusAreasIfSupported and
     * setMeteringAreasIfSupported depend on these flags.
     */
    private void initializeCapabilities() {
        this.mFocusAreaSupported = Util.isFocusAreaSupported(this.mParameters);
        this.mMeteringAreaSupported = Util.isMeteringAreaSupported(this.mParameters);
    }

    /**
     * Rebuilds the preference group on the calling thread and hands it to the controller.
     */
    private void initializeVideoControl() {
        LogUtil.verbose(TAG, "initializeVideoControl()");
        loadCameraPreferences();
        this.mVideoControl.initialize(this.mPreferenceGroup);
    }

    private void setupMediaRecorderPreviewDisplay() {
        this.mMediaRecorder.setPreviewDisplay(this.mSurfaceHolder.getSurface());
    }

    /**
     * Runs on InitEncoderThread. Sets up MediaRecorder in the order it requires: preview surface,
     * unlocked camera, sources, profile, output file and size limit, orientation hint, then
     * prepare. On failure the recorder is released and the camera locked again, leaving
     * mMediaRecorder null, which InitEncoderThread checks.
     */
    private void initializeRecorder() {
        LogUtil.verbose(TAG, "initializeRecorder");
        if (this.mActivity.mCameraDevice == null) {
            return;
        }
        this.mMediaRecorder = new MediaRecorder();

        setupMediaRecorderPreviewDisplay();

        // The camera must be unlocked before setCamera so the recorder can use it;
        // stopVideoRecording and the failure paths lock it again.
        this.mActivity.mCameraDevice.unlock();

        this.mMediaRecorder.setCamera(this.mActivity.mCameraDevice.getCamera());
        this.mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        this.mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        this.mMediaRecorder.setProfile(this.mProfile);
        // A maximum duration of 0 means no time limit.
        this.mMediaRecorder.setMaxDuration(0);

        // Also queues the MediaStore row in VideoNamer and sets mVideoFilename to the .tmp path.
        generateVideoFilename(this.mProfile.fileFormat);
        this.mMediaRecorder.setOutputFile(this.mVideoFilename);

        // Keep 100 MB of storage free.
        long availableStorage = this.mActivity.getStorageSpace() - 104857600L;
        // With less than 100 MB free the value is zero or negative; a RuntimeException from
        // setMaxFileSize is ignored and recording goes on.
        try {
            this.mMediaRecorder.setMaxFileSize(availableStorage);
        } catch (RuntimeException ex) {
            // ignore
        }

        float orientation = 0.0f;

        // Portrait layout (indices 0, 2 and -1) tags the clip 90 degrees, or 270 for a front
        // camera; any other index tags it 0 and counts as landscape.
        if (mRotationIndex == 0 || mRotationIndex == 2 || mRotationIndex == -1) {
            orientation = 90.0f;
            this.mRecordingOrientation = RECORDING_ORIENTATION_PORTRAIT;
            boolean mirror = CameraHolder.instance().getCameraInfo()[this.mCameraId].facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            if (mirror) {
                orientation = 270.0f;
            }
        } else {
            orientation = 0f;
            this.mRecordingOrientation = RECORDING_ORIENTATION_LANDSCAPE;
        }
        this.mMediaRecorder.setOrientationHint((int) orientation);

        // A failed prepare releases the recorder and locks the camera again.
        try {
            this.mMediaRecorder.prepare();
        } catch (IllegalStateException e) {
            Log.e(TAG, "IllegalStateException : " + e.getMessage());

            releaseMediaRecorder();
            this.mActivity.mCameraDevice.lock();
            return;
        } catch (IOException e2) {
            Log.e(TAG, "IOException : " + e2.getMessage());

            releaseMediaRecorder();
            this.mActivity.mCameraDevice.lock();
            return;
        }
        // Listeners are attached only after a successful prepare.
        this.mMediaRecorder.setOnErrorListener(this);
        this.mMediaRecorder.setOnInfoListener(this);
    }

    /**
     * Deletes a zero-length output file, then resets and releases the recorder; mVideoFilename is
     * cleared whether or not a recorder existed.
     */
    private void releaseMediaRecorder() {
        if (this.mMediaRecorder != null) {
            cleanupEmptyFile();
            this.mMediaRecorder.reset();
            this.mMediaRecorder.release();
            this.mMediaRecorder = null;
        }
        this.mVideoFilename = null;
    }

    public boolean isRecording() {
        return this.mMediaRecorderRecording;
    }

    /**
     * Runs on the UI thread through START_RECORDING once the recorder has started: switches the
     * overlay, starts the time ticker and, unless snapshots are disabled, installs the preview
     * callback takePicture relies on.
     */
    private void startRecordingUi() {
        showRecordingUI(true);
        updateRecordingTime();
        if (!DeviceUtils.isSnapshotDisabled()) {
            setCameraPreviewCallback(this.mActivity.mCameraDevice);
        }
    }

    /**
     * Called on the UI thread; returns false if storage is short or the wait is interrupted. The
     * recorder is set up and started on InitEncoderThread, but this method joins it, so it returns
     * only after that thread ends. True alone does not mean recording began; InitEncoderThread
     * reports that through mMediaRecorderRecording.
     */
    private boolean startVideoRecording() {

        LogUtil.verbose(TAG, "startVideoRecording");
        if (this.mActivity.updateStorageSpaceAndHint()) {
            LogUtil.verbose(TAG, "Storage issue, ignore the start request");
            return false;
        }

        this.mBtnSnapshot.resetCount();
        this.mCurrentVideoUri = null;
        keepScreenOn();

        // The preferred video flash mode is applied just before recording if the camera supports
        // it; the front camera uses off.
        String flashMode;
        if (this.mCameraId == CameraInfo.CAMERA_FACING_FRONT) {
            flashMode = Parameters.FLASH_MODE_OFF;
        } else {
            flashMode = this.mComboPreferences.getString("pref_camera_video_flashmode_key", this.mActivity.getString(R.string.pref_camera_video_flashmode_default));
        }

        if (isSupported(flashMode, this.mParameters.getSupportedFlashModes())) {
            this.mParameters.setFlashMode(flashMode);
        }
        this.mActivity.mCameraDevice.setParameters(this.mParameters);

        InitEncoderThread mInitEncoderThread = new InitEncoderThread();
        mInitEncoderThread.start();
        try {
            mInitEncoderThread.join();
        } catch (InterruptedException e) {
            LogUtil.error(TAG, "InterruptedException!!!!");
            return false;
        }
        return true;
    }

    /**
     * Switches the overlay between idle and recording. Recording hides the thumbnail, camera
     * switch and flash controls, shows the snapshot button where snapshots are supported, and
     * swaps the shutter image and the blinking indicator; idle restores them and the waiting text.
     */
    private void showRecordingUI(boolean recording) {
        LogUtil.verbose(TAG, "showRecordingUI():recording=" + recording);
        this.mBtnThumbnail.clearAnimation();
        this.mBtnThumbnail.setVisibility(recording ? View.GONE : View.VISIBLE);
        this.mBtnSnapshot.clearAnimation();

        if ((DeviceUtils.isSnapshotDisabled() == false) && ((this.mParameters != null) && (this.mParameters.isVideoSnapshotSupported()))) {
            this.mBtnSnapshot.setVisibility(recording ? View.VISIBLE : View.GONE);
        } else {
            this.mBtnSnapshot.setVisibility(View.GONE);
        }

        this.mBtnCameraChange.setVisibility(recording ? View.GONE : View.VISIBLE);
        this.mBtnCameraChangeLandscape.setVisibility(recording ? View.GONE : View.VISIBLE);

        this.mFlashLayer.setVisibility((recording || (this.mCameraId == CameraInfo.CAMERA_FACING_FRONT)) ? View.GONE : View.VISIBLE);
        this.mFlashLandscapeLayer.setVisibility((recording || (this.mCameraId == CameraInfo.CAMERA_FACING_FRONT)) ? View.GONE : View.VISIBLE);

        if (recording) {
            this.mActivity.setShutterImage(R.drawable.btn_photo_slidebar_stop_selector);
            this.mRecordingIconView.setImageResource(R.drawable.btn_photo_shooting_recording);
            this.mRecordingIconLandscapeView.setImageResource(R.drawable.btn_photo_shooting_recording);

            this.mRecordingIconView.startAni(R.anim.blink_ani);
            this.mRecordingIconLandscapeView.startAni(R.anim.blink_ani);

            if (this.mReviewControl != null) {
                this.mReviewControl.setVisibility(View.GONE);
            }
        } else {
            this.mActivity.setShutterImage(R.drawable.btn_photo_slidebar_rec_selector);
            this.mRecordingIconView.stopAni();
            this.mRecordingIconLandscapeView.stopAni();
            this.mRecordingIconView.setImageResource(R.drawable.btn_photo_shooting_waiting);
            this.mRecordingIconLandscapeView.setImageResource(R.drawable.btn_photo_shooting_waiting);
            this.mRecordingTimeView.setText(R.string.str_shooting_waiting);
            this.mRecordingTimeLandscapeView.setText(R.string.str_shooting_waiting);

            if (this.mReviewControl != null) {
                this.mReviewControl.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Stops recording. When stopVideoRecording returns false, which means no failure, the
     * thumbnail is refreshed and the clip preview opens if previews are enabled, no limit
     * suppressed it, the module is not paused and a file name exists.
     */
    public void onStopVideoRecording() {
        LogUtil.verbose(TAG, "onStopVideoRecording");

        final boolean previewEnabled = PreferenceUtil.isVideoPreviewEnabled();

        if (!stopVideoRecording()) {
            this.mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    VideoModule.this.mBtnThumbnail.updateThumbnail();
                }
            });
            if (previewEnabled && this.mOnPreviewVideo && !this.mActivityPaused && !TextUtils.isEmpty(this.mCurrentVideoFilename)) {
                startVideoPreviewActivity();
            }
        }
    }

    /**
     * Returns true when the recorder stop or the MediaStore update failed, false otherwise,
     * including when nothing was recording. The recorder is released in every case; unless paused,
     * the camera is locked back from the recorder and the flash is turned off.
     */
    private boolean stopVideoRecording() {

        boolean reason = false;
        if (this.mMediaRecorderRecording) {
            // Snapshot frames stop before the recorder does.
            unsetCameraPreviewCallback(this.mActivity.mCameraDevice);

            boolean failedFileSaving = false;
            try {
                // Listeners are detached first so no recorder callbacks arrive during or after the
                // stop.
                this.mMediaRecorder.setOnErrorListener(null);
                this.mMediaRecorder.setOnInfoListener(null);
                this.mMediaRecorder.stop();
                this.mCurrentVideoFilename = this.mVideoFilename;
                LogUtil.verbose(TAG, "stopVideoRecording: Setting current video filename: " + this.mCurrentVideoFilename);
                // Set only after stop succeeded; it decides below whether the clip is added to
                // MediaStore.
                failedFileSaving = true;
            } catch (RuntimeException e) {
                LogUtil.errorWithStack(TAG, "stop fail", e);
                // A failed stop leaves no usable clip, so the temp file is deleted.
                if (this.mVideoFilename != null) {
                    deleteVideoFile(this.mVideoFilename);
                }
                reason = true;
            }
            this.mMediaRecorderRecording = false;

            if (AppConstants.uploadEnabled) {
                enableCameraControls(true);
            }

            // While paused the camera is closed here, because onPauseBeforeSuper skips closeCamera
            // when a recording was running.
            if (this.mActivityPaused) {
                closeCamera();

                if (this.mFocusManager != null) {
                    this.mFocusManager.removeMessages();
                }
            }

            showRecordingUI(false);
            if (!PreferenceUtil.isVideoPreviewEnabled()) {
                invalidateLayoutOrientation();
            }

            if (AppConstants.uploadEnabled) {
                enableCameraControls(true);
            }

            setOrientationIndicator(0, true);
            keepScreenOnAwhile();
            // addVideoToMediaStore returns true on failure, which is passed on as this method's
            // result.
            if (failedFileSaving && addVideoToMediaStore()) {
                reason = true;
            }
        }
        releaseMediaRecorder();
        // Takes the camera back from the recorder and refreshes the cached parameters before
        // turning the flash off.
        if (!this.mActivityPaused) {
            this.mActivity.mCameraDevice.lock();
            this.mParameters = this.mActivity.mCameraDevice.getParameters();
            this.mParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
            this.mActivity.mCameraDevice.setParameters(this.mParameters);
        }
        return reason;
    }

    /**
     * Forwards the degree to PreviewGestures when it exists.
     */
    private void setOrientationIndicator(int degree, boolean animation) {
        if (this.mGestures != null) {
            this.mGestures.setOrientation(degree);
        }
    }

    /**
     * Fallback when no profile matches a preview size: 720p, then 1080p, then QUALITY_HIGH, else
     * 480p without checking that it exists.
     */
    private CamcorderProfile getDefaultCamcorderProfile() {
        if (CamcorderProfile.hasProfile(this.mCameraId, CamcorderProfile.QUALITY_720P)) {
            return CamcorderProfile.get(this.mCameraId, CamcorderProfile.QUALITY_720P);
        } else if (CamcorderProfile.hasProfile(this.mCameraId, CamcorderProfile.QUALITY_1080P)) {
            return CamcorderProfile.get(this.mCameraId, CamcorderProfile.QUALITY_1080P);
        } else if (CamcorderProfile.hasProfile(this.mCameraId, CamcorderProfile.QUALITY_HIGH)) {
            return CamcorderProfile.get(this.mCameraId, CamcorderProfile.QUALITY_HIGH);
        } else {
            return CamcorderProfile.get(this.mCameraId, CamcorderProfile.QUALITY_480P);
        }
    }

    /**
     * Picks a profile whose frame size the camera can also preview at, since readVideoPreferences
     * uses that size for the preview. 720p wins outright on devices DeviceUtils flags. Otherwise
     * qualities are tried in CAMCORDER_PROFILE_QUALTIES order, each scanned against the preview
     * sizes for an exact width and height match; the first hit is returned, and null if none
     * matches or the sizes are unknown.
     */
    private CamcorderProfile getOptimalCamcorderProfile() {
        if (CamcorderProfile.hasProfile(this.mCameraId, CamcorderProfile.QUALITY_720P) && DeviceUtils.prefersHighProfile()) {
            return CamcorderProfile.get(this.mCameraId, CamcorderProfile.QUALITY_720P);
        }
        List<Size> prevSizes = this.mParameters.getSupportedPreviewSizes();
        if (prevSizes == null) {
            return null;
        }

        CamcorderProfile camcorderProfile = null;
        for (int i = 0; i < CAMCORDER_PROFILE_QUALTIES.length; i++) {
            if (CamcorderProfile.hasProfile(this.mCameraId, CAMCORDER_PROFILE_QUALTIES[i])) {
                for (Size size : prevSizes) {
                    CamcorderProfile profile = CamcorderProfile.get(this.mCameraId, CAMCORDER_PROFILE_QUALTIES[i]);
                    if (size.width == profile.videoFrameWidth && size.height == profile.videoFrameHeight) {
                        camcorderProfile = profile;
                        break;
                    }
                }
            }
            if (camcorderProfile != null) {
                return camcorderProfile;
            }
        }
        return null;
    }

    /**
     * Sets mProfile and the desired preview size from its frame size, then asks the UI thread to
     * refresh mParameters from the device; when called on a background thread that refresh happens
     * later.
     */
    final void readVideoPreferences() {
        this.mProfile = getOptimalCamcorderProfile();
        if (this.mProfile == null) {
            this.mProfile = getDefaultCamcorderProfile();
        }

        this.mDesiredPreviewWidth = this.mProfile.videoFrameWidth;
        this.mDesiredPreviewHeight = this.mProfile.videoFrameHeight;
        if (this.mActivity != null) {
            this.mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    VideoModule.this.getDesiredPreviewSize();

                }
            });
        }
    }


    /**
     * Re-reads the parameters from the device, dropping any edits not yet pushed, and sets the
     * desired preview size again from mProfile.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void getDesiredPreviewSize() {
        LogUtil.verbose(TAG, "getDesiredPreviewSize()");
        this.mParameters = this.mActivity.mCameraDevice.getParameters();
        this.mDesiredPreviewWidth = this.mProfile.videoFrameWidth;
        this.mDesiredPreviewHeight = this.mProfile.videoFrameHeight;
    }

    /**
     * The preview frame takes the profile's aspect ratio; a 1280x720 profile gives 1.777....
     */
    private void resizeForPreviewAspectRatio() {
        this.mPreviewFrameLayout.setAspectRatio(((double) this.mProfile.videoFrameWidth) / ((double) this.mProfile.videoFrameHeight));
    }

    /**
     * Reports landscape when the display's current rotation is 90 or 270 degrees and portrait for
     * 0 or 180; it reads the present rotation, not the device's natural orientation.
     */
    public static int getDeviceDefaultOrientation(Context context) {
        WindowManager localWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = localWindowManager.getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            return Configuration.ORIENTATION_LANDSCAPE;
        }
        return Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Picks -90 or 0 from the current display rotation, derives the camera display orientation
     * from it and the camera id through Util, and passes that to the focus manager.
     */
    private void setDisplayOrientation() {
        if (getDeviceDefaultOrientation(this.mActivity) == Configuration.ORIENTATION_LANDSCAPE) {
            this.mDisplayRotation = -90;
        } else {
            this.mDisplayRotation = 0;
        }
        this.mCameraDisplayOrientation = Util.getDisplayOrientation(this.mDisplayRotation, this.mCameraId);
        if (this.mFocusManager != null) {
            this.mFocusManager.setDisplayOrientation(this.mCameraDisplayOrientation);
        }
    }

    /**
     * Flags the resume thread to stop at its next check and waits for it; the step it is in still
     * finishes, so a camera open may complete. An interrupt leaves the field set.
     */
    private void cancelWaitCameraResumeThread() {
        if (this.mCameraResumeThread != null) {
            try {
                this.mCameraResumeThread.cancel();
                this.mCameraResumeThread.join();

                this.mCameraResumeThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when a popup was open and has been dismissed.
     */
    public boolean removeTopLevelPopup() {
        boolean retVal = false;
        if (this.mPopup != null) {
            dismissPopup(true);
            retVal = true;
        }
        return retVal;
    }

    /**
     * Only a LodingCirclePopup is dismissed; other popups stay open.
     */
    public boolean removeLoadingPopup() {
        boolean retVal = false;
        if (this.mPopup != null && this.mPopup instanceof LodingCirclePopup) {
            dismissPopup(true);
            retVal = true;
        }
        return retVal;
    }

    /**
     * Title for a new clip from the given time in the pattern of the video_file_name_format string
     * resource.
     */
    @SuppressLint("SimpleDateFormat")
    private String createName(long now) {
        Date origDate = new Date(now);
        SimpleDateFormat sdf = new SimpleDateFormat(this.mActivity.getString(R.string.video_file_name_format));
        return sdf.format(origDate);
    }

    /**
     * A zero-length file is deleted and the name cleared. A missing file also reports length 0,
     * but its delete fails, so the name is kept.
     */
    private void cleanupEmptyFile() {
        if (this.mVideoFilename != null) {
            File f = new File(this.mVideoFilename);
            if (f.length() == 0 && f.delete()) {
                LogUtil.verbose(TAG, "Empty video file deleted: " + this.mVideoFilename);
                this.mVideoFilename = null;
            }
        }
    }

    /**
     * Recording goes to "<path>.tmp", while the MediaStore values name the final folder and file.
     * The row itself is inserted asynchronously by VideoNamer.
     */
    private void generateVideoFilename(int outputFileFormat) {
        // Called from initializeRecorder with the profile's output format, which picks the
        // extension and MIME type.
        LogUtil.verbose(TAG, "generateVideoFilename():outputFileFormat=" + outputFileFormat);
        long dateTaken = System.currentTimeMillis();
        String title = createName(dateTaken);
        String filename = title + convertOutputFormatToFileExt(outputFileFormat);
        String mime = convertOutputFormatToMimeType(outputFileFormat);
        String path = Storage.DIRECTORY + '/' + filename;
        String tmpPath = path + ".tmp";
        this.mCurrentVideoValues = new ContentValues(7);
        this.mCurrentVideoValues.put("title", title);
        this.mCurrentVideoValues.put("_display_name", filename);
        this.mCurrentVideoValues.put("datetaken", Long.valueOf(dateTaken));
        this.mCurrentVideoValues.put("mime_type", mime);
        Storage.putPath(this.mCurrentVideoValues, path);
        // Resolution is stored as WIDTHxHEIGHT, for example 1280x720.
        this.mCurrentVideoValues.put("resolution", Integer.toString(this.mProfile.videoFrameWidth) + "x" + Integer.toString(this.mProfile.videoFrameHeight));

        // VideoNamer copies these values and inserts the row on its own thread while the recorder
        // is prepared.
        this.mVideoNamer.prepareUri(this.mContentResolver, this.mCurrentVideoValues);
        this.mVideoFilename = tmpPath;
        LogUtil.verbose(TAG, "generate video filename: " + this.mVideoFilename);
    }

    /**
     * Completes the MediaStore entry for the stopped clip: adds size and duration, waits for
     * VideoNamer's row, renames the temp file to the row's path, updates the row and broadcasts
     * NEW_VIDEO. Returns true on failure and false on success; the values are dropped either way.
     */
    private boolean addVideoToMediaStore() {
        boolean reason = false;

        // Current video filename = $filename.tmp.
        // Update value items only, path will not be changed.
        this.mCurrentVideoValues.put("_size", Long.valueOf(new File(this.mCurrentVideoFilename).length()));

        // Duration runs from the recorder start to now; started at uptime 10000 ms and stopped at
        // 25500 ms gives 15500 ms.
        long duration = SystemClock.uptimeMillis() - this.mRecordingStartTime;
        if (duration > 0) {
            this.mCurrentVideoValues.put("duration", Long.valueOf(duration));

        } else {
            LogUtil.warn(TAG, "Video duration <= 0 : " + duration);
        }

        try {
            // Blocks until VideoNamer has finished its insert.
            this.mCurrentVideoUri = this.mVideoNamer.getUri();

            // Rename to the file of the row.
            String finalName = Storage.getDataPath(this.mContentResolver, this.mCurrentVideoUri);
            File finalFile = new File(finalName);
            // If the rename fails, the clip keeps its .tmp name and the row is still updated.
            if (new File(this.mCurrentVideoFilename).renameTo(finalFile)) {
                mCurrentVideoFilename = finalName;
            }

            this.mContentResolver.update(this.mCurrentVideoUri, this.mCurrentVideoValues, null, null);
            this.mActivity.sendBroadcast(new Intent("android.hardware.action.NEW_VIDEO", this.mCurrentVideoUri));
            reason = false;
        } catch (Exception ex) {
            LogUtil.errorWithStack(TAG, "failed to add video to media store", ex);
            this.mCurrentVideoUri = null;
            this.mCurrentVideoFilename = null;
            reason = true;
        } finally {
            LogUtil.verbose(TAG, "Current video URI: " + this.mCurrentVideoUri);
        }

        this.mCurrentVideoValues = null;
        return reason;
    }

    /**
     * Deletes one file and only logs when that fails.
     */
    private void deleteVideoFile(String fileName) {
        LogUtil.verbose(TAG, "Deleting video " + fileName);
        File f = new File(fileName);
        if (!f.delete()) {
            LogUtil.verbose(TAG, "Could not delete " + fileName);
        }
    }

    /**
     * Takes music-stream audio focus before recording and, if music still plays, broadcasts a
     * pause command; any exception is only printed.
     */
    private void pauseAudioPlayback() {
        AudioManager audioMgr = (AudioManager) this.mActivity.getSystemService(Context.AUDIO_SERVICE);
        try {
            audioMgr.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (audioMgr.isMusicActive()) {
                Intent musicIntent = new Intent("com.android.music.musicservicecommand");
                musicIntent.putExtra("command", "pause");
                this.mActivity.sendBroadcast(musicIntent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the snapshot review. The JPEG is decoded to a thumbnail, scaled to 60% of the preview
     * frame height keeping its shape, mirrored for a front camera, and animated from the side that
     * fits the layout. Example: a frame 1000 px high gives 600, so a 400x300 thumbnail becomes
     * 800x600.
     */
    final void showSnapshotPreview(byte[] jpegData, int degree) {
        int bottomHeight = Math.round(((float) this.mPreviewFrameLayout.getHeight()) * 0.6f);
        Bitmap snap = ImageUtil.createSnapshotThumbnail(jpegData, bottomHeight, degree);

        if (snap != null) {
            setEnableMenu(false);

            int width = snap.getWidth();
            int height = snap.getHeight();
            if (width < 1 || height < 1) {
                return;
            }
            snap = Bitmap.createScaledBitmap(snap, (int) ((float) width * (((float) bottomHeight) / ((float) height))), bottomHeight, true);
            if (snap == null) {
                return;
            }
            boolean mirror = CameraHolder.instance().getCameraInfo()[this.mCameraId].facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            if (mirror) {
                Bitmap flip = ImageUtil.mirrorBitmap(snap, 0);
                // mirrorBitmap may hand back the same bitmap; only a new one replaces the old,
                // which is then recycled.
                if (!snap.equals(flip)) {
                    snap.recycle();
                    snap = flip;
                }
            }

            if (snap != null) {
                this.mReviewImage.setImageBitmap(snap);

                // Direction 0 for layout indices 0, 2 and -1, and 2 for the others.
                if (this.mRotationIndex == 0 || this.mRotationIndex == 2 || mRotationIndex == -1) {
                    if (this.mReviewImage != null) {
                        this.mReviewImage.setAniTransDirection(0);
                    }
                } else {
                    if (this.mReviewImage != null) {
                        this.mReviewImage.setAniTransDirection(2);
                    }
                }

                this.mReviewImage.startAni();
            }
        }
    }

    /**
     * Cancels the screen-on timer and lets the screen sleep at once.
     */
    private void resetScreenOn() {
        this.mHandler.removeMessages(CLEAR_SCREEN_DELAY);
        this.mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Keeps the screen on and restarts the two-minute timer that clears the flag.
     */
    private void keepScreenOnAwhile() {
        this.mHandler.removeMessages(CLEAR_SCREEN_DELAY);
        this.mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.mHandler.sendEmptyMessageDelayed(CLEAR_SCREEN_DELAY, (long) SCREEN_DELAY);
    }

    /**
     * Keeps the screen on with no timeout, as used for the length of a recording.
     */
    private void keepScreenOn() {
        this.mHandler.removeMessages(CLEAR_SCREEN_DELAY);
        this.mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Formats elapsed time as MM:SS, with HH: in front from one hour on. Example: 3725400 ms gives
     * 3725 s, 1 hour, 62 - 60 = 2 minutes and 5 seconds, so "01:02:05", plus ".40" with
     * centiseconds; 65000 ms gives "01:05".
     */
    private static String millisecondToTimeString(long milliSeconds, boolean displayCentiSeconds) {
        long seconds = milliSeconds / 1000;
        long hours = (seconds / 60) / 60;
        long minutes = (seconds / 60) - (60 * hours);
        seconds -= (60 * minutes) + (3600 * hours);
        StringBuilder timeStringBuilder = new StringBuilder();
        if (hours > 0) {
            if (hours < 10) {
                timeStringBuilder.append('0');
            }
            timeStringBuilder.append(hours).append(':');
        }
        if (minutes < 10) {
            timeStringBuilder.append('0');
        }
        timeStringBuilder.append(minutes).append(':');
        if (seconds < 10) {
            timeStringBuilder.append('0');
        }
        timeStringBuilder.append(seconds);
        if (displayCentiSeconds) {
            timeStringBuilder.append('.');
            long remainderCentis = (milliSeconds % 1000) / 10;
            if (remainderCentis < 10) {
                timeStringBuilder.append('0');
            }
            timeStringBuilder.append(remainderCentis);
        }
        return timeStringBuilder.toString();
    }

    /**
     * Shows the elapsed time and reschedules itself for the next whole second: at 2300 ms the next
     * tick comes in 700 ms. It stops rescheduling once mMediaRecorderRecording is false.
     */
    private void updateRecordingTime() {
        if (this.mMediaRecorderRecording) {
            long delta = SystemClock.uptimeMillis() - this.mRecordingStartTime;
            String text = millisecondToTimeString(delta, false);
            LogUtil.verbose(TAG, "updateRecordingTime():text=" + text);
            this.mRecordingTimeView.setText(this.mActivity.getString(R.string.str_shooting_recording, new Object[]{text}));
            this.mRecordingTimeLandscapeView.setText(this.mActivity.getString(R.string.str_shooting_recording, new Object[]{text}));

            this.mHandler.sendEmptyMessageDelayed(UPDATE_RECORD_TIME, 1000 - (delta % 1000));
        }
    }

    /**
     * Starting a zoom drag refreshes the flash buttons and cancels focusing.
     */
    @Override
    public void startZoomProgress() {
        updateFlashButtonUI();
        this.mFocusManager.cancelFocus();
    }

    /**
     * Applies a zoom index from either seek bar to the device and updates the labels; ignored
     * while paused, switching or without a camera.
     */
    @Override
    public void updateZoomProgress(int progress) {
        if (this.mActivityPaused || this.mSwitchingCamera || this.mActivity.mCameraDevice == null) {
            return;
        }

        this.mZoomValue = progress;

        this.mParameters.setZoom(this.mZoomValue);
        if (this.mZoomRatios == null) {
            this.mZoomRatios = this.mParameters.getZoomRatios();
        }

        if (this.mZoomRatios != null) {
            setZoomValue(this.mZoomRatios.get(this.mParameters.getZoom()));

            if (AppConstants.uploadEnabled && this.mZoomRenderer != null) {
                this.mZoomRenderer.setZoom(this.mParameters.getZoom());
                this.mZoomRenderer.setZoomValue(this.mZoomRatios.get(this.mParameters.getZoom()));
            }
        }

        if (this.mParameters != null) {
            this.mActivity.mCameraDevice.setParameters(this.mParameters);
        }
    }

    @Override
    public void endZoomProgress() {
    }

    /**
     * Turns a ratio in hundredths into one decimal: 235 gives 23, then "2.3x"; 100 gives "1.0x".
     * The second decimal is dropped, not rounded.
     */
    private void setZoomValue(int zoomValue) {
        int zoomValueApi = zoomValue / 10;

        final String mZoomText = zoomValueApi / 10 + "." + zoomValueApi % 10 + "x";
        this.mTvZoomValue.setText(mZoomText);
        this.mTvZoomValueLandscape.setText(mZoomText);

    }

    /**
     * Only acts where video snapshots are supported: true disables the shutter, false enables it.
     */
    void showVideoSnapshotUI(boolean enabled) {
        if (Util.isVideoSnapshotSupported(this.mParameters)) {
            // Disable the shutter while a snapshot is in progress.
            this.mActivity.setShutterEnable(!enabled);
        }
    }

    /**
     * Starts a still capture while recording. Depending on DeviceUtils flags it takes a real
     * picture at preview size with the JPEG rotation set, takes a device picture that is scaled to
     * the preview size, or grabs the next preview frame through CameraPreviewCallback.
     * mSnapshotInProgress blocks repeats until resetSnapshot.
     */
    final void takeSnapshot() {
        if (this.mActivityPaused || this.mSnapshotInProgress) {
            return;
        }
        if (this.mCameraId == CameraInfo.CAMERA_FACING_FRONT) {
            if (DeviceUtils.usesPreviewSizePicture()) {
                this.mParameters.setPictureSize(this.mParameters.getPreviewSize().width, this.mParameters.getPreviewSize().height);
                int degree = Util.getJpegRotation(this.mCameraId, this.mOrientation);
                this.mParameters.setRotation(degree);
                this.mActivity.mCameraDevice.setParameters(this.mParameters);
                this.mActivity.mCameraDevice.takePicture(null, null, null, new JpegPictureCallback(null));
            } else if (DeviceUtils.usesCameraDeviceCapture()) {
                this.mActivity.mCameraDevice.takePicture(null, null, null, new JpegPictureCallback(null, this.mParameters.getPreviewFormat(), this.mParameters.getPreviewSize()));
            } else {
                takePicture(new JpegPictureCallback(null, this.mParameters.getPreviewFormat(), this.mParameters.getPreviewSize()));
            }
        } else {
            if (DeviceUtils.usesPreviewSizePicture()) {
                this.mParameters.setPictureSize(this.mParameters.getPreviewSize().width, this.mParameters.getPreviewSize().height);
                int degree = Util.getJpegRotation(this.mCameraId, this.mOrientation);
                this.mParameters.setRotation(degree);
                this.mActivity.mCameraDevice.setParameters(this.mParameters);
                this.mActivity.mCameraDevice.takePicture(null, null, null, new JpegPictureCallback(null));
            } else if (DeviceUtils.usesCameraDeviceCapture()) {
                this.mActivity.mCameraDevice.takePicture(null, null, null, new JpegPictureCallback(null, this.mParameters.getPreviewFormat(), this.mParameters.getPreviewSize()));
            } else {
                takePicture(new JpegPictureCallback(null, this.mParameters.getPreviewFormat(), this.mParameters.getPreviewSize()));
            }
        }
        showVideoSnapshotUI(true);
        this.mSnapshotInProgress = true;
    }

    /**
     * Enables or disables the camera-switch, flash, thumbnail and snapshot buttons and the shutter
     * together; the button null checks let it run before the views are bound.
     */
    final void setEnableMenu(boolean check) {
        if (this.mBtnCameraChange != null) {
            this.mBtnCameraChange.setEnabled(check);
        }
        if (this.mBtnCameraChangeLandscape != null) {
            this.mBtnCameraChangeLandscape.setEnabled(check);
        }
        if (this.mBtnFlashOn != null) {
            this.mBtnFlashOn.setEnabled(check);
        }
        if (this.mBtnFlashTogetherOn != null) {
            this.mBtnFlashTogetherOn.setEnabled(check);
        }
        if (this.mBtnFlashLandscapeOn != null) {
            this.mBtnFlashLandscapeOn.setEnabled(check);
        }
        if (this.mBtnFlashOff != null) {
            this.mBtnFlashOff.setEnabled(check);
        }
        if (this.mBtnFlashTogetherOff != null) {
            this.mBtnFlashTogetherOff.setEnabled(check);
        }
        if (this.mBtnFlashLandscapeOff != null) {
            this.mBtnFlashLandscapeOff.setEnabled(check);
        }
        if (this.mBtnThumbnail != null) {
            this.mBtnThumbnail.setEnabled(check);
        }

        this.mActivity.setShutterEnable(check);

        if (this.mBtnSnapshot != null) {
            this.mBtnSnapshot.setEnabled(check);
        }
    }

    /**
     * False for a null list; otherwise a plain membership test.
     */
    private static boolean isSupported(String value, List<String> supported) {
        return supported == null ? false : supported.indexOf(value) >= 0;
    }

    /**
     * Clears the in-progress flag, re-enables the shutter where snapshots are supported, and shows
     * the message as an upright or rotated toast; a null or empty message shows nothing.
     */
    final void resetSnapshot(String message) {
        this.mSnapshotInProgress = false;
        showVideoSnapshotUI(false);
        if (!TextUtils.isEmpty(message)) {
            if (mRotationIndex == 0 || mRotationIndex == 2 || mRotationIndex == -1) {
                final int height = this.mControlFrame.getLayoutParams().height;
                ToastUtil.showCustomToast(this.mActivity, message, height, Toast.LENGTH_SHORT);
            } else {
                ToastUtil.showRotatedToast(this.mActivity, message, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Logs the failure and resets the snapshot on the UI thread with the exception's message,
     * since the save threads call this off the UI thread.
     */
    private void reportSnapshotSaveFailure(IOException ex) {
        LogUtil.errorWithStack(TAG, "failed to save snapshot", ex);
        final String message = ex.getLocalizedMessage();
        this.mActivity.runOnUiThread(new Runnable() {
            public void run() {
                resetSnapshot(message);
            }
        });
    }

    /**
     * MPEG_4 maps to video/mp4; any other format is treated as 3GPP.
     */
    private String convertOutputFormatToMimeType(int outputFileFormat) {
        if (outputFileFormat == MediaRecorder.OutputFormat.MPEG_4) {
            return "video/mp4";
        }
        return "video/3gpp";
    }

    /**
     * Extension to match convertOutputFormatToMimeType.
     */
    private String convertOutputFormatToFileExt(int outputFileFormat) {
        if (outputFileFormat == MediaRecorder.OutputFormat.MPEG_4) {
            return ".mp4";
        }
        return ".3gp";
    }

    /**
     * Ends the namer thread, which deletes a row nobody fetched, and drops the reference.
     */
    private void clearVideoNamer() {
        if (this.mVideoNamer != null) {
            this.mVideoNamer.finish();
            this.mVideoNamer = null;
        }
    }

    /**
     * Arms the preview callback to pass the next frame to the picture callback; without an
     * installed callback the picture callback is called at once with null data.
     */
    private void takePicture(PictureCallback jpegPictureCallback) {
        if (this.mCameraPreviewCallback == null) {
            LogUtil.verbose(TAG, "takePicture():mCameraPreviewCallback is NULL.");
            jpegPictureCallback.onPictureTaken(null, null);
            return;
        }

        this.mCameraPreviewCallback.callback = jpegPictureCallback;
        this.mCameraPreviewCallback.takePicture = true;
    }

    /**
     * Preview frames feed video snapshots; the callback object is kept across calls and attached
     * to the given camera.
     */
    private void setCameraPreviewCallback(CameraManager.CameraProxy cameraInst) {
        // Preview frames are used for video snapshots.
        if (this.mCameraPreviewCallback == null) {
            this.mCameraPreviewCallback = new CameraPreviewCallback();
        }

        if (cameraInst != null) {
            cameraInst.setPreviewCallback(this.mCameraPreviewCallback);
        }
    }

    /**
     * Drops the callback object, so a snapshot request still waiting for a frame is lost.
     */
    private void unsetCameraPreviewCallback(CameraManager.CameraProxy cameraInst) {
        this.mCameraPreviewCallback = null;
        cameraInst.setPreviewCallback(null);
    }

    /**
     * Disables the overlay menu, puts gestures in popup mode and has the activity show the popup,
     * centred when x and y are both -1 and placed at margins x, y otherwise.
     */
    public void showPopup(AbstractSettingPopup popup, int x, int y, boolean animate) {
        setEnableMenu(false);
        this.mGestures.setPopupMode(popup);
        this.mPopup = popup;
        this.mPopup.setOrientation(this.mCurrentAngle != 0 ? 270 : 0, false);
        this.mPopup.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (x == -1 && y == -1) {
            params.gravity = Gravity.CENTER;
        } else {
            params.setMargins(x, y, 0, 0);
        }
        this.mActivity.showPopup(this.mPopup, params, animate);
    }

    /**
     * Dismisses with full-screen handling on.
     */
    @Override
    public void dismissPopup(boolean topLevelOnly) {
        dismissPopup(topLevelOnly, true);
    }

    /**
     * Re-enables the menu, leaves popup mode, removes the popup if one is shown and tells the
     * controller.
     */
    public void dismissPopup(boolean topLevelOnly, boolean fullScreen) {
        setEnableMenu(true);
        this.mGestures.setPopupMode(null);
        if (this.mPopup != null) {
            this.mActivity.dismissPopup(this.mPopup);
            this.mPopup = null;
        }
        this.mVideoControl.popupDismissed(topLevelOnly);
    }

    /**
     * Redraws the flash buttons from the stored video flash preference: torch shows the on
     * buttons, any other value the off buttons, and the gaps are hidden in both cases. It runs
     * only while mFlashToggleMode is true and the views and parameters exist, and it clears the
     * mode when it runs.
     */
    final void updateFlashButtonUI() {
        if (this.mFlashToggleMode && this.mFlashLayer != null && this.mFlashTogetherLayer != null && this.mFlashLandscapeLayer != null
                && this.mBtnFlashOn != null && this.mBtnFlashTogetherOn != null && this.mBtnFlashLandscapeOn != null
                && this.mBtnFlashOff != null && this.mBtnFlashLandscapeOff != null && this.mParameters != null) {
            String flashMode = this.mComboPreferences.getString("pref_camera_video_flashmode_key", this.mActivity.getString(R.string.pref_camera_video_flashmode_default));
            if (!TextUtils.isEmpty(flashMode) && Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
                this.mFlashToggleMode = false;
                this.mBtnFlashOn.setVisibility(View.VISIBLE);
                this.mBtnFlashTogetherOn.setVisibility(View.VISIBLE);
                this.mBtnFlashLandscapeOn.setVisibility(View.VISIBLE);
                this.mFlashGap.setVisibility(View.GONE);
                this.mFlashTogetherGap.setVisibility(View.GONE);
                this.mFlashLandscapeGap.setVisibility(View.GONE);
                this.mBtnFlashOff.setVisibility(View.GONE);
                this.mBtnFlashTogetherOff.setVisibility(View.GONE);
                this.mBtnFlashLandscapeOff.setVisibility(View.GONE);
            } else {
                this.mFlashToggleMode = false;
                this.mBtnFlashOn.setVisibility(View.GONE);
                this.mBtnFlashTogetherOn.setVisibility(View.GONE);
                this.mBtnFlashLandscapeOn.setVisibility(View.GONE);
                this.mFlashGap.setVisibility(View.GONE);
                this.mFlashTogetherGap.setVisibility(View.GONE);
                this.mFlashLandscapeGap.setVisibility(View.GONE);
                this.mBtnFlashOff.setVisibility(View.VISIBLE);
                this.mBtnFlashTogetherOff.setVisibility(View.VISIBLE);
                this.mBtnFlashLandscapeOff.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True only for a non-empty run of digits.
     */
    protected boolean isValidNumber(String value) {
        return Pattern.compile("[\\d]+").matcher(value).matches();
    }

    /**
     * Metering areas come from the focus manager when the camera supports them.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setMeteringAreasIfSupported() {
        if (this.mFocusManager != null && this.mMeteringAreaSupported) {
            this.mParameters.setMeteringAreas(this.mFocusManager.getMeteringAreas());
        }
    }

    /**
     * Registers the focus-move callback only in continuous-video mode and clears it otherwise.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateAutoFocusMoveCallback() {
        LogUtil.verbose(TAG, "updateAutoFocusMoveCallback():getFocusMode()=" + this.mParameters.getFocusMode());
        if (this.mParameters.getFocusMode().equals("continuous-video")) {
            this.mActivity.mCameraDevice.setAutoFocusMoveCallback((AutoFocusMoveCallback) this.mAutoFocusMoveCallback);
        } else {
            this.mActivity.mCameraDevice.setAutoFocusMoveCallback(null);
        }
    }

    /**
     * Focus areas come from the focus manager when the camera supports them.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setFocusAreasIfSupported() {
        if (this.mFocusManager != null && this.mFocusAreaSupported) {
            this.mParameters.setFocusAreas(this.mFocusManager.getFocusAreas());
        }
    }

    /**
     * Runs posted work on the looper mHandler was created with; background threads use it to reach
     * the UI.
     */
    @SuppressLint("HandlerLeak")
    private class MainHandler extends Handler {
        private MainHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_DISPLAY_ROTATION /*3*/:
                    // Resets the display orientation when the display rotation no longer matches,
                    // but not while recording or switching; repeats every 100 ms until 5 seconds
                    // after resume.
                    if (Util.getDisplayRotation(VideoModule.this.mActivity) != VideoModule.this.mDisplayRotation) {
                        if (!(VideoModule.this.mMediaRecorderRecording || VideoModule.this.mSwitchingCamera)) {
                            VideoModule.this.setDisplayOrientation();
                        }
                    }
                    if (SystemClock.uptimeMillis() - VideoModule.this.mOnResumeTime < 5000) {
                        VideoModule.this.mHandler.sendEmptyMessageDelayed(CHECK_DISPLAY_ROTATION, 100);
                    }
                    break;
                case CLEAR_SCREEN_DELAY /*4*/:
                    VideoModule.this.mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                case UPDATE_RECORD_TIME /*5*/:
                    VideoModule.this.updateRecordingTime();
                    break;
                case ENABLE_SHUTTER_BUTTON /*6*/:
                    VideoModule.this.mActivity.setShutterLock(false);
                    VideoModule.this.mActivity.setShutterEnable(true);
                    break;
                case SWITCH_CAMERA /*8*/:
                    VideoModule.this.switchCamera();
                    break;
                case SWITCH_CAMERA_END /*9*/:
                    VideoModule.this.mSwitchingCamera = false;
                    break;
                case HIDE_SURFACE_VIEW /*10*/:
                    VideoModule.this.mPreviewSurfaceView.setVisibility(View.GONE);
                    break;
                case 11:
                    VideoModule.this.mPreviewSurfaceView.setVisibility(View.VISIBLE);
                    break;
                case 12:
                    LogUtil.verbose(TAG, "Handler():RESUME_INIT_UI!!!");

                    // The resume thread has finished its work, so its reference is dropped before
                    // the UI part runs.
                    VideoModule.this.mCameraResumeThread = null;
                    VideoModule.this.resumeCameraUI();
                    break;
                case 13:
                    VideoModule.this.startRecordingUi();
                    break;
                case OPEN_CAMERA_FAIL /*14*/:
                    Util.showErrorAndFinish(VideoModule.this.mActivity, R.string.cannot_connect_camera);
                    break;
                case CAMERA_DISABLED /*15*/:
                    Util.showErrorAndFinish(VideoModule.this.mActivity, R.string.camera_disabled);
                    break;
                case STARTED_PREVIEW /*16*/:
                    if (VideoModule.this.mPreviewSurfaceView != null) {
                        VideoModule.this.mPreviewSurfaceView.startDraw();
                    }
                    break;
                default:
                    LogUtil.verbose(TAG, "Unhandled message: " + msg.what);
                    break;
            }
        }
    }

    /**
     * Body of startVideoRecording: prepares the recorder, pauses other audio, waits 20 ms, starts
     * recording and sends a click event through AppMain. Success sets mMediaRecorderRecording and
     * the start time and posts START_RECORDING to the UI; a failed start releases the recorder and
     * locks the camera again.
     */
    private class InitEncoderThread extends Thread {

        @Override
        public void run() {

            initializeRecorder();

            if (VideoModule.this.mMediaRecorder == null) {
                LogUtil.error(TAG, "Fail to initialize media recorder");

                return;
            }
            pauseAudioPlayback();

            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
            }

            try {
                VideoModule.this.mMediaRecorder.start();
                AppMain.sendClickEvent(mActivity, mActivity.getString(R.string.screens_code_video),
                        mActivity.getString(R.string.events_code_video_shoot));

            } catch (RuntimeException e) {
                LogUtil.errorWithStack(TAG, "Could not start media recorder. ", e);
                releaseMediaRecorder();
                VideoModule.this.mActivity.mCameraDevice.lock();
                return;
            }

            // Where zoom is allowed while recording, the cached parameters are refreshed from the
            // device so later zoom changes build on its current values.
            if (ApiHelper.HAS_ZOOM_WHEN_RECORDING) {
                VideoModule.this.mParameters = VideoModule.this.mActivity.mCameraDevice.getParameters();
            }

            if (AppConstants.uploadEnabled) {
                enableCameraControls(false);
            }
            VideoModule.this.mMediaRecorderRecording = true;
            VideoModule.this.mRecordingStartTime = SystemClock.uptimeMillis();
            VideoModule.this.mHandler.sendEmptyMessage(START_RECORDING);
        }
    }

    /**
     * Sends a captured image to the matching saver: a JPEG from takePicture at preview size goes
     * to SaveSnapshotTask, a device capture to SaveCameraDeviceTakePictureThread, and a raw
     * preview frame to SavePreviewSnapshotThread.
     */
    private final class JpegPictureCallback implements PictureCallback {
        Location mLocation;
        private int mFormatOfPreview;
        private boolean mIsPreviewImage = false;
        private Size mSize;

        public JpegPictureCallback(Location loc) {
            this.mLocation = loc;
        }

        /**
         * Marks the image as preview-derived and keeps the preview format and size needed to
         * decode or scale it.
         */
        public JpegPictureCallback(Location loc, int formatOfPreview, Size size) {
            this.mIsPreviewImage = true;
            this.mFormatOfPreview = formatOfPreview;
            this.mSize = size;
        }

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            LogUtil.verbose(TAG, "onPictureTaken():mIsPreviewImage=" + this.mIsPreviewImage);

            if (!this.mIsPreviewImage) {
                new SaveSnapshotTask(VideoModule.this.mActivity, data, this.mLocation, VideoModule.this.mParameters.getPictureSize(), VideoModule.this.mOnSaveSnapshotTaskListener).execute(new Void[0]);
            } else if (DeviceUtils.usesCameraDeviceCapture()) {
                new SaveCameraDeviceTakePictureThread(VideoModule.this.mActivity, data, this.mLocation, this.mSize).start();
            } else {
                new SavePreviewSnapshotThread(VideoModule.this.mActivity, data, this.mFormatOfPreview, this.mLocation, this.mSize).start();
            }
        }
    }

    /**
     * One-shot frame grabber: while takePicture is armed, the next non-null frame is copied and
     * passed to the picture callback, then the flag clears.
     */
    private final class CameraPreviewCallback implements PreviewCallback {
        public PictureCallback callback;
        public boolean takePicture;

        public CameraPreviewCallback() {
            this.takePicture = false;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (data != null && this.takePicture) {
                if (this.callback != null) {
                    this.callback.onPictureTaken(data.clone(), camera);
                }
                this.takePicture = false;
            }
        }
    }

    /**
     * Saves a preview frame as a still. It wraps the bytes as a YuvImage of the preview format and
     * size, compresses the whole frame to JPEG at quality 100, posts the unrotated JPEG and its
     * review rotation to the UI, then rotates the bytes if needed, writes the file and adds it to
     * MediaStore. IOExceptions go to reportSnapshotSaveFailure; on success the review animation
     * ends by resetting the snapshot.
     */
    public class SavePreviewSnapshotThread extends Thread {
        final VideoModule videoModule = VideoModule.this;
        private final Context mContext;
        private final byte[] mData;
        private final Location mLocation;
        private final int mPreviewFormat;
        private String mSavePath;
        private final Size mSize;

        public SavePreviewSnapshotThread(Context context, byte[] jpegData, int format, Location loc, Size size) {
            this.mContext = context;
            this.mData = jpegData;
            this.mPreviewFormat = format;
            this.mLocation = loc;
            this.mSize = size;
        }

        @Override
        public void run() {
            long dateTaken = System.currentTimeMillis();
            final String fileName = Util.createJpegName(dateTaken);
            ByteArrayOutputStream tmpOut = null;
            YuvImage tmpImage = null;
            FileOutputStream out = null;
            try {
                tmpImage = new YuvImage(this.mData, this.mPreviewFormat, this.mSize.width, this.mSize.height, null);
                this.mSavePath = Storage.generateFilepath(fileName);
                File file = new File(this.mSavePath);
                out = new FileOutputStream(file);
                tmpOut = new ByteArrayOutputStream();
                Rect tmpRect = new Rect(0, 0, tmpImage.getWidth(), tmpImage.getHeight());
                tmpImage.compressToJpeg(tmpRect, 100, tmpOut);
                byte[] jpegData = tmpOut.toByteArray();
                boolean mirror = CameraHolder.instance().getCameraInfo()[VideoModule.this.mCameraId].facing == Camera.CameraInfo.CAMERA_FACING_FRONT;

                int degree;
                int degreeForPreview;

                // degree is applied to the saved file and degreeForPreview to the review image.
                // Layout indices 0, 2 and -1 turn both by 90, or 270 for a front camera; other
                // indices save unrotated while the review still turns by 90 or 270.
                if (VideoModule.this.mRecordingOrientation == RECORDING_ORIENTATION_PORTRAIT) {
                    if (mRotationIndex == 0 || mRotationIndex == 2 || mRotationIndex == -1) {
                        if (mirror) {
                            degree = 270;
                            degreeForPreview = 270;
                        } else {
                            degree = 90;
                            degreeForPreview = 90;
                        }
                    } else {
                        degree = 0;
                        if (mirror) {
                            degreeForPreview = 270;
                        } else {
                            degreeForPreview = 90;
                        }
                    }

                } else {
                    if (mRotationIndex == 0 || mRotationIndex == 2 || mRotationIndex == -1) {
                        if (mirror) {
                            degree = 270;
                            degreeForPreview = 270;
                        } else {
                            degree = 90;
                            degreeForPreview = 90;
                        }
                    } else {
                        degree = 0;
                        if (mirror) {
                            degreeForPreview = 270;
                        } else {
                            degreeForPreview = 90;
                        }
                    }
                }

                if (VideoModule.this.mOnSnapshotListener != null) {
                    final byte[] snapshotJpeg = jpegData;
                    final int d = degreeForPreview;
                    VideoModule.this.mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            VideoModule.this.mOnSnapshotListener.onSnapshot(snapshotJpeg, d);
                        }
                    });
                }

                // A degree of 0 leaves the bytes as encoded.
                if (degree > 0) {
                    jpegData = ImageUtil.rotateJpegBytes(jpegData, degree);
                }

                out.write(jpegData);
                Uri uri = Storage.addImage(this.mContext.getContentResolver(), fileName, dateTaken, this.mLocation, 0, jpegData.length, this.mSavePath, this.mSize.width, this.mSize.height);

                if (uri != null) {
                    Util.broadcastNewPicture(this.mContext, uri);
                }

            } catch (IOException ex) {
                VideoModule.this.reportSnapshotSaveFailure(ex);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }

                if (tmpOut != null) {
                    try {
                        tmpOut.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Same save path for a JPEG from the device's own capture: it decodes the JPEG, scales it to
     * the preview size, re-encodes at quality 100 and then applies the same rotation rules as
     * SavePreviewSnapshotThread.
     */
    public class SaveCameraDeviceTakePictureThread extends Thread {
        final VideoModule videoModule = VideoModule.this;
        private final Context mContext;
        private byte[] mData;
        private String mSavePath;
        private final Size mSize;
        private final Location mLocation;

        public SaveCameraDeviceTakePictureThread(Context context, byte[] jpegData, Location loc, Size size) {
            this.mContext = context;
            this.mData = jpegData;
            this.mLocation = loc;
            this.mSize = size;
        }

        @Override
        public void run() {
            long dateTaken = System.currentTimeMillis();
            final String fileName = Util.createJpegName(dateTaken);
            ByteArrayOutputStream tmpOut = null;
            FileOutputStream out = null;
            try {
                this.mSavePath = Storage.generateFilepath(fileName);
                File file = new File(this.mSavePath);
                out = new FileOutputStream(file);

                Bitmap decoded = BitmapFactory.decodeByteArray(this.mData, 0, this.mData.length);
                Bitmap resized = Bitmap.createScaledBitmap(decoded, this.mSize.width, this.mSize.height, true);
                tmpOut = new ByteArrayOutputStream();
                resized.compress(Bitmap.CompressFormat.JPEG, 100, tmpOut);
                byte[] jpegData = tmpOut.toByteArray();

                // Only the encoded bytes are used from here on, so both bitmaps can be recycled.
                if (decoded != null) {
                    decoded.recycle();
                }
                if (resized != null) {
                    resized.recycle();
                }

                boolean mirror = CameraHolder.instance().getCameraInfo()[VideoModule.this.mCameraId].facing == Camera.CameraInfo.CAMERA_FACING_FRONT;

                int degree;
                int degreeForPreview;

                if (VideoModule.this.mRecordingOrientation == RECORDING_ORIENTATION_PORTRAIT) {
                    if (mRotationIndex == 0 || mRotationIndex == 2 || mRotationIndex == -1) {
                        if (mirror) {
                            degree = 270;
                            degreeForPreview = 270;
                        } else {
                            degree = 90;
                            degreeForPreview = 90;
                        }
                    } else {
                        degree = 0;
                        if (mirror) {
                            degreeForPreview = 270;
                        } else {
                            degreeForPreview = 90;
                        }
                    }

                } else {
                    if (mRotationIndex == 0 || mRotationIndex == 2 || mRotationIndex == -1) {
                        if (mirror) {
                            degree = 270;
                            degreeForPreview = 270;
                        } else {
                            degree = 90;
                            degreeForPreview = 90;
                        }
                    } else {
                        degree = 0;
                        if (mirror) {
                            degreeForPreview = 270;
                        } else {
                            degreeForPreview = 90;
                        }
                    }
                }

                if (VideoModule.this.mOnSnapshotListener != null) {
                    final byte[] snapshotJpeg = jpegData;
                    final int d = degreeForPreview;
                    VideoModule.this.mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            VideoModule.this.mOnSnapshotListener.onSnapshot(snapshotJpeg, d);
                        }
                    });
                }

                if (degree > 0) {
                    jpegData = ImageUtil.rotateJpegBytes(jpegData, degree);
                }
                out.write(jpegData);

                Uri uri = Storage.addImage(this.mContext.getContentResolver(), fileName, dateTaken, this.mLocation, 0, jpegData.length, this.mSavePath, this.mSize.width, this.mSize.height);
                if (uri != null) {
                    Util.broadcastNewPicture(this.mContext, uri);
                }
            } catch (IOException ex) {
                VideoModule.this.reportSnapshotSaveFailure(ex);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }

                if (tmpOut != null) {
                    try {
                        tmpOut.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Worker that inserts a MediaStore video row ahead of time. prepareUri queues a request; run
     * deletes any row nobody fetched and inserts the new one; getUri blocks until the request is
     * done and takes the row so it is not deleted later; finish ends the loop and removes an
     * unclaimed row. Access is synchronized on the namer, and wait releases the lock while idle.
     */
    private static class VideoNamer extends Thread {
        private boolean mRequestPending;
        private ContentResolver mResolver;
        private boolean mStop;
        private Uri mUri;
        private ContentValues mValues;

        public VideoNamer() {
            // The thread starts as soon as it is constructed.
            start();
        }

        public synchronized void prepareUri(ContentResolver resolver, ContentValues values) {
            this.mRequestPending = true;
            this.mResolver = resolver;
            this.mValues = new ContentValues(values);  // The incoming ContentValues may be changed later, copy it.
            notifyAll();
        }

        /**
         * Waits while a request is pending, then hands the URI over once and clears it.
         */
        public synchronized Uri getUri() {
            while (this.mRequestPending) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
            Uri uri = this.mUri;
            this.mUri = null;
            return uri;
        }

        /**
         * Holds the lock for its whole life but releases it inside wait, which is how prepareUri,
         * getUri and finish get in.
         */
        @Override
        public synchronized void run() {
            while (!this.mStop) {
                if (this.mRequestPending) {
                    // A row from an earlier request that nobody fetched is deleted before the new
                    // insert.
                    cleanOldUri();
                    generateUri();
                    this.mRequestPending = false;
                    notifyAll();
                } else {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
            cleanOldUri();
        }

        /**
         * Stops the loop; run then deletes a row nobody fetched.
         */
        public synchronized void finish() {
            this.mStop = true;
            notifyAll();
        }

        private void generateUri() {
            // Inserts into the external video collection; insert may return null, which getUri
            // passes on.
            this.mUri = this.mResolver.insert(Uri.parse("content://media/external/video/media"), this.mValues);
        }

        private void cleanOldUri() {
            if (this.mUri != null) {
                this.mResolver.delete(this.mUri, null, null);
                this.mUri = null;
            }
        }
    }

    /**
     * A media eject stops a recording in progress.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        private MyBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
                VideoModule.this.stopVideoRecording();
            } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
            }
        }
    }

    /**
     * Background resume: opens the camera, reads the profile and preferences, starts the preview
     * and posts RESUME_INIT_UI, checking the cancel flag between steps so onPauseBeforeSuper can
     * stop it early. Open failures post the matching error message instead.
     */
    private class CameraResumeThread extends Thread {
        private boolean mCancel;

        private CameraResumeThread() {
            this.mCancel = false;
        }

        public void cancel() {
            this.mCancel = true;
        }

        @Override
        public void run() {
            if (!this.mCancel) {
                VideoModule.this.openCamera();
                if (VideoModule.this.mActivity.mOpenCameraFail) {
                    VideoModule.this.mHandler.sendEmptyMessage(OPEN_CAMERA_FAIL);
                } else if (VideoModule.this.mActivity.mCameraDisabled) {
                    VideoModule.this.mHandler.sendEmptyMessage(CAMERA_DISABLED);
                } else if (!this.mCancel) {
                    VideoModule.this.readVideoPreferences();
                    VideoModule.this.loadCameraPreferences();

                    if (!this.mCancel) {
                        VideoModule.this.startPreview();

                        if (!this.mCancel) {
                            VideoModule.this.mHandler.sendEmptyMessage(RESUME_INIT_UI);
                        }
                    }
                }
            }
        }
    }

    /**
     * Used by init to open the camera in parallel with layout inflation; init joins it before
     * reading the result flags.
     */
    protected class CameraOpenThread extends Thread {

        @Override
        public void run() {
            VideoModule.this.openCamera();
        }
    }

    /**
     * Receives a snapshot JPEG and the rotation its review image needs.
     */
    public interface OnSnapshotListener {
        void onSnapshot(byte[] jpegData, int degree);
    }

    /**
     * Forwards focus-move start and stop to the focus manager.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private class AutoFocusMoveCallback implements Camera.AutoFocusMoveCallback {
        @Override
        public void onAutoFocusMoving(boolean start, Camera camera) {
            LogUtil.verbose(TAG, "onAutoFocusMoving():moving=" + start);
            mFocusManager.onAutoFocusMoving(start);
        }
    }

    @Override
    public boolean capture() {
        return false;
    }

    @Override
    public void setFocusParameters() {
        LogUtil.verbose(TAG, "setFocusParameters()");
    }

    /**
     * Keeps both seek bars on the renderer's zoom index; their shared listener then applies it
     * through updateZoomProgress.
     */
    private class ZoomChangeListener implements ZoomRenderer.OnZoomChangedListener {

        @Override
        public void onZoomStart() {

        }

        @Override
        public void onZoomEnd() {

        }

        @Override
        public void onZoomValueChanged(int index) {
            if (VideoModule.this.mActivityPaused || isSwitchPreview()) {
                return;
            }
            VideoModule.this.mZoomBar.setProgress(index);
            VideoModule.this.mZoomBarLandscape.setProgress(index);
        }
    }

    /**
     * True while the surface view carries a tag; zoom updates from the renderer are skipped then.
     */
    private boolean isSwitchPreview() {
        return this.mPreviewSurfaceView.getTag() != null;
    }

    /**
     * Tracks the preview surface. When it appears with a camera open and the module not paused,
     * the preview is attached and started if needed; when it goes away while not paused, recording
     * and preview stop since they need the surface.
     */
    private class SurfaceViewCallback implements SurfaceHolder.Callback {
        public SurfaceViewCallback() {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogUtil.verbose(TAG, "SurfaceViewCallback:Surface changed. width=" + width + ". height=" + height);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtil.verbose(TAG, "SurfaceViewCallback:surfaceCreated()");
            VideoModule.this.mSurfaceViewReady = true;
            if (holder != null) {
                VideoModule.this.mSurfaceHolder = holder;
            }

            if (VideoModule.this.mActivity.mCameraDevice != null && VideoModule.this.mSurfaceHolder != null) {
                if (!VideoModule.this.mActivityPaused) {
                    VideoModule.this.mActivity.mCameraDevice.setPreviewDisplayAsync(VideoModule.this.mSurfaceHolder);
                    if (!VideoModule.this.mPreviewing) {
                        VideoModule.this.startPreview();
                    }
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogUtil.verbose(TAG, "Surface destroyed");
            VideoModule.this.mSurfaceViewReady = false;
            VideoModule.this.mSurfaceHolder = null;
            if (!VideoModule.this.mActivityPaused) {
                VideoModule.this.stopVideoRecording();
                VideoModule.this.stopPreview();
            }
        }
    }

    @Override
    public void autoFocus() {
    }

    /**
     * Cancels focusing on the device and re-enables the gesture handler.
     */
    @Override
    public void cancelAutoFocus() {
        LogUtil.verbose(TAG, "cancelAutoFocus()");
        this.mActivity.mCameraDevice.cancelAutoFocus();

        if (this.mGestures != null) {
            this.mGestures.setEnabled(true);
        }
    }

    /**
     * With enable false, as while recording, gestures are limited to zoom.
     */
    private void enableCameraControls(boolean enable) {
        if (this.mGestures != null) {

            this.mGestures.setZoomOnly(!enable);
        }

    }

    /**
     * Slides the controls off screen in the direction for the current angle and attaches
     * PreviewAnimationListener, or its Second form, to the control-frame animation.
     * mOnStartActivity blocks a repeat start until onActivityResult or resume clears it.
     */
    final void startVideoPreviewActivity() {

        if (mOnStartActivity) {
            return;
        }
        this.mOnStartActivity = true;

        if (this.mCurrentAngle == 0) {
            Animation aniBottonMenu1 = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_to_left_ani);
            aniBottonMenu1.setFillAfter(true);
            aniBottonMenu1.setDuration(PREVIEW_ANIMATION_DURATION);
            mRootView.findViewById(R.id.labels).startAnimation(aniBottonMenu1);

            Animation aniBottonMenu2 = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_to_left_ani);
            aniBottonMenu2.setFillAfter(true);
            aniBottonMenu2.setDuration(PREVIEW_ANIMATION_DURATION);
            mZoomLayer.startAnimation(aniBottonMenu2);

            Animation aniBottonMenu3 = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_to_right_ani);
            aniBottonMenu3.setFillAfter(true);
            aniBottonMenu3.setDuration(PREVIEW_ANIMATION_DURATION);
            mRootView.findViewById(R.id.layout_btn_menu_right).startAnimation(aniBottonMenu3);

            Animation aniLandscapeMenuMiddle = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_to_bottom);
            aniLandscapeMenuMiddle.setFillAfter(true);
            aniLandscapeMenuMiddle.setDuration(PREVIEW_ANIMATION_DURATION);
            mActivity.findViewById(R.id.video_bottom_menu_frame).startAnimation(aniLandscapeMenuMiddle);

            Animation aniLandscapeMenuMiddle2 = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_to_bottom);
            aniLandscapeMenuMiddle2.setFillAfter(true);
            aniLandscapeMenuMiddle2.setDuration(PREVIEW_ANIMATION_DURATION);
            mControlFrame.startAnimation(aniLandscapeMenuMiddle2);

            aniLandscapeMenuMiddle2.setAnimationListener(new PreviewAnimationListener(this));
        } else {
            Animation aniLandscapeTopMenu = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_to_top);
            aniLandscapeTopMenu.setFillAfter(true);
            aniLandscapeTopMenu.setDuration(PREVIEW_ANIMATION_DURATION);
            mRootView.findViewById(R.id.recording_time_layout).startAnimation(aniLandscapeTopMenu);

            Animation aniLandscapeTopMenu3 = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_to_top);
            aniLandscapeTopMenu3.setFillAfter(true);
            aniLandscapeTopMenu3.setDuration(PREVIEW_ANIMATION_DURATION);
            mZoomLandscapeLayer.startAnimation(aniLandscapeTopMenu3);

            Animation aniLandscapeMenuMiddle3 = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_to_bottom);
            aniLandscapeMenuMiddle3.setFillAfter(true);
            aniLandscapeMenuMiddle3.setDuration(PREVIEW_ANIMATION_DURATION);
            mRootView.findViewById(R.id.btn_video_right_menu_landscape).startAnimation(aniLandscapeMenuMiddle3);

            Animation aniLandscapeMenuMiddle4 = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_to_bottom);
            aniLandscapeMenuMiddle4.setFillAfter(true);
            aniLandscapeMenuMiddle4.setDuration(PREVIEW_ANIMATION_DURATION);
            mActivity.findViewById(R.id.video_bottom_menu_frame).startAnimation(aniLandscapeMenuMiddle4);

            Animation aniLandscapeMenuMiddle6 = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_to_bottom);
            aniLandscapeMenuMiddle6.setFillAfter(true);
            aniLandscapeMenuMiddle6.setDuration(PREVIEW_ANIMATION_DURATION);
            mControlFrame.startAnimation(aniLandscapeMenuMiddle6);

            aniLandscapeMenuMiddle6.setAnimationListener(new PreviewAnimationListenerSecond(this));
        }

    }

}
