/*
 * Runs the camera screen and swaps between a photo module and a video module that share one
 * content frame, passing lifecycle, key, touch, orientation, popup and activity-result callbacks
 * to whichever module is current. A mode seek bar works as both shutter and mode switch. When it
 * is released, a handler springs the thumb back to the rest position, and on arrival it either
 * calls the current module's doWork or switches modules. A switch reinflates the layout, rebinds
 * views in init, then closes the old module and opens the new one. The activity also watches the
 * call state to stop video recording, checks the app version on launcher starts, and keeps a
 * static reference so that a new instance finishes the previous one.
 */
package com.priralio.pluscamera.camera.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.impl.VersionCheckRequest;
import com.priralio.pluscamera.a.response.VersionResponse;
import com.priralio.pluscamera.camera.ActivityBase;
import com.priralio.pluscamera.camera.CameraHolder;
import com.priralio.pluscamera.camera.CameraModule;
import com.priralio.pluscamera.camera.VideoModule;
import com.priralio.pluscamera.camera.ui.CommonAlertPopup;
import com.priralio.pluscamera.obrara.storage.RotateAnimations;
import com.priralio.pluscamera.service.RequestManager;
import com.priralio.pluscamera.ui.gallery2.GalleryActivity;
import com.priralio.pluscamera.util.LogUtil;
import com.priralio.pluscamera.util.NetworkUtils;
import com.priralio.pluscamera.util.PermissionUtils;
import com.priralio.pluscamera.util.PreferenceUtil;
import com.priralio.pluscamera.util.StoreLauncher;
import com.priralio.pluscamera.util.VersionUtils;
import com.priralio.pluscamera.widget.DiaphragmView;
import com.priralio.pluscamera.widget.dialog.TextOneButtonDialog;
import com.priralio.pluscamera.widget.dialog.TwoButtonDialog;

import java.io.File;
import com.priralio.pluscamera.obrara.Constants;

public class CameraActivity extends ActivityBase {
	private static final String TAG = "CAM_activity";

    /**
     * Set in onCreate once the permission checks pass; most callbacks below use it without a null
     * check, so they rely on onCreate having reached that point.
     */
    public CameraModule mCurrentModule;
    private FrameLayout mFrame;
    private FrameLayout mPreviewPopupLayout;
    /**
     * 0 means photo and 1 means video. onPause persists this value as the module to reopen, and it
     * also chooses which view initSlideBarLayout uses as the release area.
     */
    public int mCurrentModuleIndex;

    /**
     * Seek bar progress positions: 30 is the rest spot the thumb springs back to, 0 is the photo
     * end and 60 is the video end. Releasing at the end of the other mode asks for a module
     * switch.
     */
    private static final int SEEKBAR_PRO_VAL_DEFULT = 30; 
    private static final int SEEKBAR_PRO_VAL_VIDEO = 60; 
    private static final int SEEKBAR_PRO_VAL_PHOTO = 0;
    private static final int SCROLL_MIN_DISTANCE = 100;

    public static final int PHOTO_MODULE_INDEX = 0;
    public static final int VIDEO_MODULE_INDEX = 1;

    /**
     * Start angle for the next video icon animation, updated by each videoRotateIcon call.
     */
    private float mPreviousVideoAngle = 0f;
    /**
     * Last target angle of the mode icons. getVideoRotationIndex reduces it to 0 for exactly 0
     * degrees and 1 for anything else.
     */
    public float mCurrentAngle = 0f;

    private static final int IC_STATE_VIDEO = 0;
    private static final int IC_STATE_PHOTO = 1;
    private static final int IC_STATE_PRESSED = 2;
    private static final int IC_STATE_NORMAL = 3;
    
    private View mIconVideo;
    private View mIconPhoto;
   
    /**
     * While true, onProgressChanged pushes the seek bar back to the progress recorded when the
     * touch began, so the thumb cannot be dragged.
     */
    boolean mShutterLock;

    SeekBar mSeekBarModeSelect;

    private Handler mHandler = new Handler();

    private DiaphragmView mDiaphragmImageView;
    private View mDiagram;

    private TelephonyManager mTelephonyManager;
    private PhoneStateCheckListener mPhoneStateCheckListener;

    /**
     * onCreate finishes whatever instance this still holds before storing itself. finish and
     * onDestroy clear it again.
     */
    private static Activity sCameraActivity;// if you launch camera with
											// implicit,should be only one

	private int mLastRawOrientation = -1;

	/**
	 * Set by startGalleryActivity and cleared on the next onResume, which plays the diaphragm
	 * animation when it was set.
	 */
	private boolean mOnStartGallery = false;

	/**
	 * When true, releasing the seek bar never requests a module switch, but the thumb still
	 * springs back and doWork can still run.
	 */
	boolean mSwitchLock = false;

    public static final int ID_DLG_FLASH_SELECT = 0;

    /**
     * Reused buffer for the slide bar hit test, which avoids allocating a Rect on every touch-up.
     */
    Rect mRect = new Rect();
    /**
     * Cleared when a seek bar touch ends outside the slide bar area. While false, the spring-back
     * handler neither shoots nor switches, and it sets the flag back to true once the thumb is at
     * rest.
     */
    boolean isOutSideTouchableSeekBar = true;
    
    View mSlideBarLayout;
    
    /**
     * A View's OnTouchListener runs before its own onTouchEvent, so on ACTION_UP this flag is set
     * before the SeekBar calls onStopTrackingTouch and posts the spring-back message. Returning
     * false lets the seek bar still handle the event.
     */
    private View.OnTouchListener mSeekBarTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                {
                    // The layout may not have been resolved yet, for example right after a layout
                    // was reinflated, so it is looked up lazily here.
                    if(mSlideBarLayout == null) {
                        initSlideBarLayout();
                    }
                    
                    if(mSlideBarLayout != null) {
                        mSlideBarLayout.getGlobalVisibleRect(mRect);
                        
                        // Raw coordinates are compared with the view's global visible rect, so the
                        // test does not depend on where the seek bar itself sits.
                        float x = event.getRawX();
                        float y = event.getRawY();
                        
                        Logger.log("last touch coordinator contains ? "+mRect.contains((int) x, (int) y));   
                        if(!mRect.contains((int) x, (int) y)) {
                            setTouchableSeekBarState(false);//set seekbar touchable false
                        }
                    }
                }
                    break;
            }
            return false;
        }
    };
    
    @Override
	public void onCreate(Bundle icicle) {
		// -19 is a very high priority on the Linux nice scale (lower values are more urgent). It
		// applies to the calling UI thread only.
		android.os.Process.setThreadPriority(android.os.Process.myTid(), -19);

		// check permission for camera photo first
		if (!PermissionUtils.hasPermissions(getApplicationContext())) {
			String action = getIntent().getAction();
			if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
				super.setNeedPermission(PERMISSION_NONE);
				super.onCreate(icicle);

				startActivity(new Intent(getBaseContext(), CemaraPermissionAlertDialogActivity.class));
				finish();
				return;
			}
		}
		// For every other launch the base class handles the camera permission. If it is not
		// granted, onCreate stops here and leaves mFrame, the listeners and the module unset,
		// which is why onDestroy and onUserInteraction check hasPermission first.
		super.setNeedPermission(PERMISSION_CAMERA);
		super.onCreate(icicle);

		if (!super.hasPermission()) {
			finish();
			return;
		}

		// Only one camera screen is kept alive. An older instance is finished before this one
		// registers itself.
		if (sCameraActivity != null) {
			sCameraActivity.finish();
			sCameraActivity = null;
		}
		sCameraActivity = this;

		// This extra forces the photo index, skips the version check below, and makes init hide
		// the mode selector.
		boolean isFromUBox = getIntent().getBooleanExtra("intent_extra_from_ubox", false);
		if (isFromUBox) {
			PreferenceUtil.setCameraModuleIndex(0);
		}

		// The launcher flag is read as a boolean extra keyed by the ACTION_MAIN string. Only such
		// launches check for updates.
		boolean hasLauncherExtras = getIntent().getBooleanExtra(Intent.ACTION_MAIN, false);
		if (!isFromUBox && hasLauncherExtras) {
			checkRecentAppVer();
		}

		String action = getIntent().getAction();
		if (null != action) {
			// Still-image and capture intents always open the photo module, whatever index was
			// saved earlier.
			if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(action) ||
					MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA.equals(action)) {
				PreferenceUtil.setCameraModuleIndex(0);
			}
		}
		// An explicit module extra wins over the saved index. Any value other than 0 falls through
		// to the video branch.
		int module = getIntent().getIntExtra("intent_key_camera_module_index", PreferenceUtil.getCameraModuleIndex());
		
		switch (module) {
			case PHOTO_MODULE_INDEX:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setContentView(R.layout.camera_portrait_main);
				init(module);
				mCurrentModule = new PhotoModule();
				mCurrentModuleIndex = PHOTO_MODULE_INDEX;
				break;

			case VIDEO_MODULE_INDEX:
			default:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setContentView(R.layout.camera_main);
				init(module);
				mCurrentModule = new VideoModule();
				mCurrentModuleIndex = VIDEO_MODULE_INDEX;
				break;
		}

		// Runs after init, because it sets drawables on the seek bar and icons that init has just
		// bound. The module is then given the freshly found frame.
		changeModeSelectViewState(module);
		mCurrentModule.init(this, mFrame);

		initSlideBarLayout();
		// Two orientation listeners are used. This one forwards raw degrees and remembers the last
		// one; mOriEventListener feeds the module's result into rotateIcon. onResume enables the
		// first at once and the second 500 ms later.
		mOrientationListener = new MyOrientationEventListener(this);
		initOrientaionEvent();
		
		mPhoneStateCheckListener = new PhoneStateCheckListener();
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Call-state changes go to onCallStateCheck. onDestroy unregisters the listener with
		// LISTEN_NONE.
		mTelephonyManager.listen(mPhoneStateCheckListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

	private void showDisclaimerDialog() {
		AlertDialog.Builder dlg = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialog = inflater.inflate(R.layout.obrara_camer_permission_alert_dialog, null);
		dlg.setView(dialog)
				.setCancelable(false)
				.setPositiveButton(R.string.camera_permission_alert_dialog_button,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
		AlertDialog dialogShow = dlg.create();
		dialogShow.setCanceledOnTouchOutside(false);
		dialogShow.show();
	}

    /**
     * The two layouts use different ids for the release area, so this must run after each
     * setContentView. doChangeCamera calls it last, once the index has changed.
     */
    final void initSlideBarLayout() {
        if(mCurrentModuleIndex == 0) {
            mSlideBarLayout = findViewById(R.id.layout_main_fixed);
        }else{
            mSlideBarLayout = findViewById(R.id.preview_moulde_control);
        }
    }
    
	/**
	 * Every setContentView discards the earlier views, so all fields bound here have to be found
	 * again after each layout change. The mode selector is hidden for capture-type intents and for
	 * the ubox extra, so the user cannot switch modules there.
	 */
	public void init(int index) {
		mFrame = (FrameLayout) findViewById(R.id.main_content);
        mPreviewPopupLayout = (FrameLayout) findViewById(R.id.PreviewPopupLayer);

		mIconVideo = findViewById(R.id.icon_video);
		mIconPhoto = findViewById(R.id.icon_photo);

        mSeekBarModeSelect = (SeekBar) findViewById(R.id.seekbar_mode_select);
        mSeekBarModeSelect.setOnTouchListener(mSeekBarTouchListener);
        mSeekBarModeSelect.setOnSeekBarChangeListener(mModeSeekBarListener);
		// if call startActivity with camera intent, we do not show the
		// indicator
		Intent intent = getIntent();
		if (null != intent) {
			boolean isFromUBox = intent.getBooleanExtra("intent_extra_from_ubox", false);
			if (isFromUBox) {
				findViewById(R.id.layout_seekbar_mode_select).setVisibility(View.GONE);
			} else {
				if (MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA.equals(intent.getAction()) ||
						MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) ||
						Intent.ACTION_GET_CONTENT.equals(intent.getAction())) {
					findViewById(R.id.layout_seekbar_mode_select).setVisibility(View.GONE);
				}
			}
		}

		if (index == 0) {
			AppMain.sendScreenView(this, getString(R.string.screens_code_camera));
		} else {
			AppMain.sendScreenView(this, getString(R.string.screens_code_video));
		}

		mDiagram = findViewById(R.id.diagram);
		mDiagram.setVisibility(View.GONE);
		// Returning true consumes every touch on the diagram while it is visible, so touches do
		// not reach the preview below it.
		mDiagram.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	public void setSwitchLock(boolean b) {
		mSwitchLock = b;
	}

	/**
	 * true means a release should act normally; false means the last release landed outside the
	 * slide bar.
	 */
	final void setTouchableSeekBarState(boolean outsideTouchable) {
	    isOutSideTouchableSeekBar = outsideTouchable;
	}

	/**
	 * Only the photo module has a layout touch lock. It is disabled when seek bar tracking starts,
	 * and this call lifts it.
	 */
	final void enableTouchEventOnLayout() {
	    if (mCurrentModule != null) {
	        if (mCurrentModule instanceof PhotoModule) ((PhotoModule)mCurrentModule).enableTouchEventOnLayout();
	    }
	}
	
	/**
	 * Ignored while paused or when that module is already active. Setting mPaused here blocks
	 * re-entry until openModule clears it.
	 */
	public void onCameraSelected(int toModuleIndex) {
		if (mPaused || toModuleIndex == mCurrentModuleIndex) {
			return;
		}

		mPaused = true;

		if (toModuleIndex == VIDEO_MODULE_INDEX) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.camera_main);
			init(toModuleIndex);
		} else if (toModuleIndex == PHOTO_MODULE_INDEX) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.camera_portrait_main);
			init(toModuleIndex);
		}

		doChangeCamera(toModuleIndex);
	}

	/**
	 * CameraHolder.instance().keep() runs before the old module is paused. After the switch, the
	 * new module is opened, restyled and given the last orientation.
	 */
	private void doChangeCamera(final int toModuleIndex) {
		CameraHolder.instance().keep(); 
		closeModule(mCurrentModule);
		mCurrentModuleIndex = toModuleIndex;

		switch (toModuleIndex) {
			case PHOTO_MODULE_INDEX:
				mCurrentModule = new PhotoModule();
				break;

			case VIDEO_MODULE_INDEX:
				mCurrentModule = new VideoModule();
				break;

		}

		// Runs the module's init on mFrame, which closeModule has just emptied, then calls its
		// resume callbacks.
		openModule(mCurrentModule); 

        changeModeSelectViewState(toModuleIndex);
		
		// Gives the new module the last device angle right away instead of waiting for the next
		// sensor event. The value is -1 if no reading has arrived yet.
		mCurrentModule.onOrientationChanged(mLastRawOrientation); // for
																	// module
																	// change
																	// show
		if (mCurrentModuleIndex == VIDEO_MODULE_INDEX) {
			if (mTelephonyManager != null) onCallStateCheck(mTelephonyManager.getCallState());
		}
		
		initSlideBarLayout();
	}

	/**
	 * Sets the seek bar track, the thumb drawable and the selected icon for the given index. Other
	 * values change nothing.
	 */
	private void changeModeSelectViewState(int index) {
		if (VIDEO_MODULE_INDEX == index) {
			mSeekBarModeSelect
					.setProgressDrawable(getResources().getDrawable(R.drawable.obrara_d_seek_mode_progress_selector_video));
			setShutterImage(R.drawable.obrara_d_seek_btn_photo_sliderbar_rec);
			switchIconState(IC_STATE_VIDEO);
		} else if (index == PHOTO_MODULE_INDEX) {
			mSeekBarModeSelect
					.setProgressDrawable(getResources().getDrawable(R.drawable.obrara_d_seek_mode_progress_selector_photo));
			setShutterImage(R.drawable.obrara_d_seek_btn_photo_sliderbar_camera);
			switchIconState(IC_STATE_PHOTO);
		}
	}

	/**
	 * IC_STATE_NORMAL resolves to the video or photo state according to the module's runtime type,
	 * which recurses one level. It does nothing when no module is set.
	 */
	private void switchIconState(int state) {
		if (IC_STATE_VIDEO == state) {
			mIconPhoto.setSelected(false);
			mIconVideo.setSelected(true);
		} else if (IC_STATE_PHOTO == state) {
			mIconPhoto.setSelected(true);
			mIconVideo.setSelected(false);
		} else if (IC_STATE_PRESSED == state) {
			mIconPhoto.setSelected(false);
			mIconVideo.setSelected(false);
		} else if (IC_STATE_NORMAL == state) {
			if (mCurrentModule != null) {
				if (mCurrentModule instanceof VideoModule) {
					switchIconState(IC_STATE_VIDEO);
				} else if (mCurrentModule instanceof PhotoModule) {
					switchIconState(IC_STATE_PHOTO);
				}
			}

		}
	}

	/**
	 * Follows the same order as onResume: module init, then the before-super and after-super
	 * resume callbacks. Clearing mPaused ends the switch guard set in onCameraSelected.
	 */
	private void openModule(CameraModule module) {

		module.init(this, mFrame);
		mPaused = false;
		module.onResumeBeforeSuper();
		module.onResumeAfterSuper();
	}

	/**
	 * Removing all views from mFrame clears the old module's UI before the next module inflates
	 * into the frame.
	 */
	private void closeModule(CameraModule module) {
		module.onPauseBeforeSuper();
		module.onPauseAfterSuper();
		mFrame.removeAllViews();
	}

	/**
	 * The shutter is the mode seek bar, so enabling the shutter enables the whole seek bar.
	 */
	public void setShutterEnable(boolean enable) {
	    mSeekBarModeSelect.setEnabled(enable);
    }

	public boolean isShutterEnable() {
        return mSeekBarModeSelect.isEnabled();
    }
	
	public void setShutterImage(int imageId) {
	    mSeekBarModeSelect.setThumb(getResources().getDrawable(imageId));
	}
	
    public void setShutterLock(boolean lock) {
        mShutterLock = lock;
    }
    
    /**
     * Stores each known raw angle in mLastRawOrientation and passes it to the module.
     * ORIENTATION_UNKNOWN (-1) readings are dropped.
     */
    private class MyOrientationEventListener extends OrientationEventListener {

		public MyOrientationEventListener(Context context) {

			super(context);
		}

		@Override
		public void onOrientationChanged(int orientationDegree) { //0, 90, 180, 270, -1
			if (orientationDegree == OrientationEventListener.ORIENTATION_UNKNOWN) {
				return;
			}

			mLastRawOrientation = orientationDegree;
			mCurrentModule.onOrientationChanged(orientationDegree);
		}
	}

	/**
	 * The module's onOrientationChanged returns an index that rotateIcon turns into an angle. The
	 * photo module is given 0 up front so its UI starts upright before any sensor event.
	 */
	private void initOrientaionEvent() {
		LogUtil.debug(TAG, "init ori");
		mOriEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {

			public void onOrientationChanged(int orientation) {

				int value = 0;
				if (mCurrentModule != null) {
					value = mCurrentModule.onOrientationChanged(orientation);
				}
				rotateIcon(value);
			}
		};

		if (mCurrentModuleIndex == PHOTO_MODULE_INDEX) {
			mCurrentModule.onOrientationChanged(0);
		}

	}

	/**
	 * Video icons are rotated by videoRotateIcon instead. Indexes 0 and 2 map to 0 degrees, and 1
	 * or any other value maps to 90; for example, 3 animates the icons from mCurrentAngle to 90.
	 */
	final void rotateIcon(int orientation) {
		float value = 0;

		if (mCurrentModuleIndex != VIDEO_MODULE_INDEX) {
			switch (orientation) {
				case 0:
					value = 0f;
					break;

				case 1:
					value = 90f;
					break;

				case 2:
					value = 0f;
					break;

				default:
					value = 90f;
					break;
			}

			Animation anim = RotateAnimations.createRotateAnimation(mIconPhoto, mCurrentAngle, value);
			mIconPhoto.setAnimation(anim);
			anim = RotateAnimations.createRotateAnimation(mIconVideo, mCurrentAngle, value);
			mIconVideo.setAnimation(anim);
			mCurrentAngle = value;
		}
	}

	/**
	 * Has an effect only for the video module. With isIconRotation false, both animations last 10
	 * ms, so the icons jump to the angle. The stored angles advance even when no animation was
	 * built.
	 */
	public void videoRotateIcon(boolean isIconRotation, float toAngle) {
		if (mCurrentModule instanceof VideoModule) {
			Animation photoAnim = VideoModule.setUpAnim(mIconPhoto, mPreviousVideoAngle, toAngle);
			Animation videoAnim = VideoModule.setUpAnim(mIconVideo, mPreviousVideoAngle, toAngle);
			if (photoAnim != null && videoAnim != null) {
				if (!isIconRotation) {
					photoAnim.setDuration(10);
					videoAnim.setDuration(10);
				}

				mIconPhoto.setAnimation(photoAnim);
				mIconVideo.setAnimation(videoAnim);
			}

			mPreviousVideoAngle = toAngle;
			mCurrentAngle = toAngle;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == ID_DLG_FLASH_SELECT) {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle("플레시 선택")
					.setItems(R.array.array_flash_mode, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Toast.makeText(getApplicationContext(),
									"" + which, Toast.LENGTH_SHORT).show();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							dismissDialog(ID_DLG_FLASH_SELECT);
						}

					}).create();

			return dialog;
		} else {
			return null;
		}
	}

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        mCurrentModule.onConfigurationChanged(config);
    }

	@Override
	public void onPause() {
		// mPaused is set first, so a seek bar switch arriving during the pause is ignored. The
		// saved index lets the next onCreate reopen the same module.
		mPaused = true;

		Intent floatingIntent = new Intent("com.lge.intent.action.FLOATING_WINDOW_EXIT_LOWPROFILE");
		floatingIntent.putExtra("package", getPackageName());
		sendBroadcast(floatingIntent);

		PreferenceUtil.setCameraModuleIndex(mCurrentModuleIndex);
		mOrientationListener.disable();
		// The module's pause work is split around super.onPause, mirroring how onResume splits its
		// resume work.
		mCurrentModule.onPauseBeforeSuper();
        super.onPause();
		mCurrentModule.onPauseAfterSuper();
	}

	@Override
	public void onResume() {
        LogUtil.verbose(TAG, "onResume()");
		mPaused = false;

		Intent floatingIntent = new Intent("com.lge.intent.action.FLOATING_WINDOW_ENTER_LOWPROFILE");
		floatingIntent.putExtra("hide", true);
		floatingIntent.putExtra("package", getPackageName());
		sendBroadcast(floatingIntent);

		// A return from the gallery plays the diaphragm animation once, then the flag is cleared.
		if (mOnStartGallery && mDiaphragmImageView != null) {
			mDiaphragmImageView.startAnimation();
		}
		mOnStartGallery = false;

		mOrientationListener.enable();
		mCurrentModule.onResumeBeforeSuper();
		super.onResume();
		mCurrentModule.onResumeAfterSuper();

		// The icon-rotation listener is enabled 500 ms after resume, and only if it has been
		// created.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mOriEventListener != null) {
					mOriEventListener.enable();
				}
			}
		}, 500);

		// Recreates DCIM/Camera on external storage at every resume if it is missing. The mkdirs
		// result is not checked.
		createDefaultMediaFolder();
	}

	private void createDefaultMediaFolder() {
		File defaultMediaFolder = new File(Environment.getExternalStorageDirectory() + File.separator
				+ Environment.DIRECTORY_DCIM + File.separator + "Camera");

		if (!defaultMediaFolder.exists()) {
			defaultMediaFolder.mkdirs();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
        // Runs after super.onStop, and the screen name is cleared for analytics.
        mCurrentModule.onStop();
		AppMain.clearScreenName(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes the getIntent call below read the new intent. A missing module extra
		// defaults to the current index, so no switch happens.
		setIntent(intent);

		int module = getIntent().getIntExtra("intent_key_camera_module_index", mCurrentModuleIndex);
        if (module != mCurrentModuleIndex) { //Module variable has a change of module
            mPaused = true;

            if (module == VIDEO_MODULE_INDEX) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setContentView(R.layout.camera_main);
                init(module);
            } else if (module == PHOTO_MODULE_INDEX) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setContentView(R.layout.camera_portrait_main);
                init(module);
            }

            // Same sequence as onCameraSelected: mark paused, reinflate, init, then change
            // modules. When the module stays the same, only the diaphragm animation plays.
            doChangeCamera(module);
        } else {
            if (mDiaphragmImageView != null) {
                mDiaphragmImageView.startAnimation();
            }
        }
	}

	@Override
	protected void installIntentFilter() {
		super.installIntentFilter();
		mCurrentModule.installIntentFilter();
	}

	/**
	 * Public entry point so other classes can feed results into this activity's result handling.
	 */
	public void invokeOnActivityResult(int requestCode, int resultCode, Intent data) {
		onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        // The diaphragm animation plays for request codes outside this list, for example 0 from
        // startGalleryActivity. The current module receives every result either way.
        if ((requestCode != Constants.REQ_CODE_SELECT_CAMERA_MODE) && (requestCode != Constants.REQ_CODE_SELECT_CAMERA_SETTING)
                && (requestCode != Constants.REQ_CODE_CAMERA_PREVIEW)
                && (requestCode != VideoModule.REQUEST_CODE_VIDEO_PREVIEW) && (requestCode != 99)
                && (requestCode != 101) && (requestCode != 100)
                && (requestCode != 97)
                && (requestCode != 98)) {
            if (mDiaphragmImageView != null) {
                mDiaphragmImageView.startAnimation();
            }
        }
		
		mCurrentModule.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onSingleTapUp(View view, int x, int y) {
		mCurrentModule.onSingleTapUp(view, x, y);
	}

    @Override
    public void onBackPressed() {
        if (!mCurrentModule.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
	public void finish() {
		super.finish();
		releaseDialog(mMajorUpdateDialog);
		releaseDialog(mMinorUpdateDialog);
		sCameraActivity = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded because an early finish in onCreate leaves mFrame, the telephony listener and
		// the orientation listener unset. The static reference is cleared only if a newer instance
		// has not already replaced it.
		if (super.hasPermission()) {
			mFrame.removeAllViews();
			mTelephonyManager.listen(mPhoneStateCheckListener, PhoneStateListener.LISTEN_NONE);
			mOriEventListener.disable();
			if (sCameraActivity == this) {
				sCameraActivity = null;
			}
		}
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The module handles keys first; the framework sees a key only when the module returns
		// false.
		return mCurrentModule.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mCurrentModule.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
	}

	/**
	 * Holds the last ACTION_DOWN event seen by dispatchTouchEvent, the source of the cancel event
	 * below.
	 */
	private MotionEvent mDown;

	/**
	 * Sends a copy of the last down event, marked ACTION_CANCEL, through normal view dispatch, so
	 * views drop the gesture in progress. Does nothing before the first touch.
	 */
	public void cancelActivityTouchHandling() {
		if (mDown != null) {
			MotionEvent e = MotionEvent.obtain(mDown);
			e.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(e);
		}
	}

    @Override
	public boolean dispatchTouchEvent(MotionEvent m) {
		if (m.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDown = m;
		}
		return mCurrentModule.dispatchTouchEvent(m);
	}

	public boolean superDispatchTouchEvent(MotionEvent m) {
		return super.dispatchTouchEvent(m);
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom) {
	}

	@Override
	public void onPreviewTextureCopied() {
		mCurrentModule.onPreviewTextureCopied();
	}

	@Override
	public void onCaptureTextureCopied() {
		mCurrentModule.onCaptureTextureCopied();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Skipped when permission was missing, because the module was never created in that case.
		if (super.hasPermission()) {
			mCurrentModule.onUserInteraction();
		}
	}

	@Override
	protected boolean updateStorageHintOnResume() {
        return mCurrentModule.updateStorageHintOnResume();
    }

    /**
     * A popup that already has a parent is not added again; ViewGroup.addView throws for a view
     * that already has a parent. autoDismiss popups get a translucent black backdrop (alpha 0x77),
     * and the others a transparent one.
     */
    public void showPopup(View popup, ViewGroup.LayoutParams parms, boolean autoDismiss) {
        if (popup.getParent() == null) {
            mPreviewPopupLayout.setVisibility(View.VISIBLE);
            mPreviewPopupLayout.setBackgroundColor(autoDismiss ? 0x77000000 : Color.TRANSPARENT);
            mPreviewPopupLayout.addView(popup, parms);
            mPreviewPopupLayout.bringToFront();
        }
    }

    /**
     * Restores the photo layout touch handling, removes the popup, and hides the layer only once
     * no other popup is left.
     */
    public void dismissPopup(View popup) {
        enableTouchEventOnLayout();
        mPreviewPopupLayout.removeView(popup);
        if (mPreviewPopupLayout.getChildCount() == 0) mPreviewPopupLayout.setVisibility(View.GONE);
    }

	@Override
	public void showUpdateStoragePopup(CommonAlertPopup alert, boolean isCaptureStorage) {
        // Confirming the alert asks the current module to dismiss its popup. The module, not this
        // activity, decides where the alert is shown.
        alert.setListener(new CommonAlertPopup.OnCommonAlertPopupListener() {
            @Override
            public void onClickConfirm() {
                if (mCurrentModule != null) {
                    mCurrentModule.dismissPopup(true);
                }
            }
        });
        mCurrentModule.showPopup(alert, isCaptureStorage);
	}

	@Override
	public void dismissUpdateStoragePopup(View alert) {
		// Hides the whole popup layer even if other children remain in it.
		mPreviewPopupLayout.removeView(alert);
		mPreviewPopupLayout.setVisibility(View.GONE);
	}

	OrientationEventListener mOriEventListener;
	private MyOrientationEventListener mOrientationListener;

	public class PhoneStateCheckListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			onCallStateCheck(state);
		}
	}

	/**
	 * True for both ringing and off-hook, and false when no telephony service was obtained.
	 */
	public boolean isCallStateRinging() {
		if (mTelephonyManager != null) {
			int callState = mTelephonyManager.getCallState();
			if (callState == TelephonyManager.CALL_STATE_RINGING || callState == TelephonyManager.CALL_STATE_OFFHOOK) {
				return true;
			}
		}
		return false;
	}

	/**
	 * During a ringing or active call, the video module stops any recording in progress, and the
	 * shutter is unlocked and re-enabled so the seek bar can be used again. The photo module is
	 * left alone.
	 */
	private void onCallStateCheck(int callState) {
		if (callState == TelephonyManager.CALL_STATE_RINGING || callState == TelephonyManager.CALL_STATE_OFFHOOK) { //전화받기 전, 걸기전 처리
            if (mCurrentModule != null && mCurrentModule instanceof VideoModule) {
                if (((VideoModule) mCurrentModule).isRecording()) {
                    ((VideoModule) mCurrentModule).onStopVideoRecording();
                }
                setShutterLock(false);
                setShutterEnable(true);
            }
		}
	}

	public int getVideoRotationIndex() {
		if (mCurrentAngle == 0) {
			return 0;
		}
		return 1;
	}

	TextOneButtonDialog mMajorUpdateDialog;
	TwoButtonDialog mMinorUpdateDialog;

	/**
	 * Dismisses only a dialog that exists and is showing, so it is safe to call with null or with
	 * an already closed dialog.
	 */
	protected final void releaseDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Sends an asynchronous version request with the installed version. On success,
	 * notifyUpdateIfNecessary decides whether to prompt; failures and null responses are only
	 * logged or ignored.
	 */
	private void checkRecentAppVer() {
        LogUtil.verbose(TAG, "checkRecentAppVer()");
		final String currentAppVersion = NetworkUtils.getAppVersion();
		VersionCheckRequest req = new VersionCheckRequest();
		req.osInfo = "T";
		req.appVersion = currentAppVersion;
		req.appName = "U";
		req.setListener(new ApiRequest.CompleteListener() {

			@Override
			public void OnCompleted(ApiResponse response) {
				if (response != null) {
					VersionResponse versionResponse = (VersionResponse) response;

					if (versionResponse.isSuccess()) {
						notifyUpdateIfNecessary(currentAppVersion, versionResponse);
					} else {
						LogUtil.verbose(TAG, "check failed for recent app version : " + versionResponse.msg + "("
								+ versionResponse.code2 + ")");
					}
				}
			}
		});
		RequestManager.request(req);
	}

	/**
	 * A flag of 1 always shows the major popup. A flag of 2 shows the major popup when
	 * upgradeAvailable is set and the minor one otherwise. Any other flag shows nothing.
	 */
	final void notifyUpdateIfNecessary(String currentAppVersion, VersionResponse response) {
		switch (VersionUtils.getUpdateFlag(response.version, currentAppVersion)) {
			case 1: // major update
				LogUtil.verbose(TAG, "update flag equals major");
				showMajorUpdatePopup();
				break;
			case 2: // minor update
				LogUtil.verbose(TAG, "update flag equals minor, isForcedUpdate value is : " + response.upgradeAvailable);
				if (response.upgradeAvailable) {
					showMajorUpdatePopup();
				} else {
					showMinorUpdatePopup();
				}
				break;
		}
	}

	/**
	 * Any dismissal, including the one triggered after opening the store, runs the dismiss
	 * listener and finishes the activity.
	 */
	private void showMajorUpdatePopup() {
		releaseDialog(mMajorUpdateDialog);

		mMajorUpdateDialog = new TextOneButtonDialog(this);
		mMajorUpdateDialog.setMessage1(getString(R.string.str_major_update_message));
		mMajorUpdateDialog.setClickListener(new TextOneButtonDialog.TextOneButtonOkListener() {

			@Override
			public void onClick(View v) {
				StoreLauncher.openUCameraPlayStore(CameraActivity.this);
				releaseDialog(mMajorUpdateDialog);
			}
		});

		mMajorUpdateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});

		mMajorUpdateDialog.show();
	}

	/**
	 * Unlike the major popup, this one has no dismiss listener, so either button only closes it
	 * and the camera stays open.
	 */
	private void showMinorUpdatePopup() {
		releaseDialog(mMinorUpdateDialog);

		mMinorUpdateDialog = new TwoButtonDialog(this);
		mMinorUpdateDialog.setMessage1(getString(R.string.update_dialog_message));
		mMinorUpdateDialog.setOkText(getString(android.R.string.ok));
		final int mTextColor = getResources().getColor(R.color.bitnpulse_textcolor_pink);
		mMinorUpdateDialog.setOkTextColor(mTextColor);
		mMinorUpdateDialog.setClickListener(new TwoButtonDialog.TwoButtonClickListener() {

			@Override
			public void onClick(View v, boolean isPositive) {
				if (isPositive) {
					StoreLauncher.openUCameraPlayStore(CameraActivity.this);
				}
				releaseDialog(mMinorUpdateDialog);
			}
		});
		mMinorUpdateDialog.show();
	}

	/**
	 * Request code 0 is outside the excluded list in onActivityResult, so the diaphragm can
	 * animate from both that callback and onResume.
	 */
	public void startGalleryActivity() {
		mOnStartGallery = true;

		Intent intent = new Intent(this, GalleryActivity.class);
		intent.putExtra("intent_key_class_name", this.getClass().getName());
		startActivityForResult(intent, 0);
	}

	/**
	 * If the diaphragm is not animating, the diagram is hidden. If it is animating, the diagram is
	 * shown and the animation is stopped.
	 */
	public void startDiaphragmAnimation() {
		if (mDiaphragmImageView != null) {
			if (mDiaphragmImageView.isAnimating() == false) {
				mDiagram.setVisibility(View.GONE);
			} else {
				mDiagram.setVisibility(View.VISIBLE);
				mDiaphragmImageView.stopAnimation();
			}
		}
	}
    
    private SeekBar.OnSeekBarChangeListener mModeSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        
        // Progress at touch start. onProgressChanged restores it while the shutter is locked.
        private int originalProgress;
        
        @Override
        public void onStopTrackingTouch(SeekBar arg0) {
            // A switch is requested only when the thumb is released at the far end of the other
            // mode, for example progress 60 while in photo. The spring-back always starts.
            if(!mSwitchLock) {
                if (arg0.getProgress() == SEEKBAR_PRO_VAL_PHOTO && mCurrentModuleIndex != PHOTO_MODULE_INDEX) {
                    changeModule = true;
                } else if (arg0.getProgress() == SEEKBAR_PRO_VAL_VIDEO && mCurrentModuleIndex != VIDEO_MODULE_INDEX) { 
                    changeModule = true;
                }
            }
            
            mProgressAnimationHandler.sendEmptyMessage(0);
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar arg0) {
            // Layout touches in the photo module are blocked during the drag and restored when the
            // thumb comes to rest.
            if(mCurrentModule instanceof PhotoModule && mCurrentModuleIndex == PHOTO_MODULE_INDEX){
                ((PhotoModule)mCurrentModule).disiableTouchEventOnLayout();
            }
            
            originalProgress = arg0.getProgress(); //last progress value 
            
            // Cancels any pending spring-back step, so the handler does not move the thumb while
            // the finger holds it.
            mProgressAnimationHandler.removeMessages(0);
            
            if(mCurrentModule instanceof PhotoModule) {
                ((PhotoModule)mCurrentModule).onTakeButtonDown();           
            }
        }
        
        @Override
        public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
            if(mShutterLock) {
                arg0.setProgress(originalProgress);
            }
        }
    };

    /**
     * Shared between the seek bar listener, which sets it on release, and the handler, which
     * consumes it once the thumb is at rest.
     */
    boolean changeModule = false;
    
    /**
     * Each step moves the thumb 40% of the remaining distance toward 30, rounded up, and reposts
     * itself after 30 ms. Within 3 of 30 it snaps to 30. Released at 60, the thumb goes 60, 48,
     * 40, 36, 33, 31, 30; released at 0, it goes 0, 12, 20, 24, 27, 29, 30.
     */
    Handler mProgressAnimationHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
                        
            int prog = mSeekBarModeSelect.getProgress();

            if (prog < SEEKBAR_PRO_VAL_DEFULT) {
                if (prog + 3 > SEEKBAR_PRO_VAL_DEFULT) 
                    mSeekBarModeSelect.setProgress(SEEKBAR_PRO_VAL_DEFULT);
                else {
                    
                    mSeekBarModeSelect.setProgress((int) (prog + Math.ceil((SEEKBAR_PRO_VAL_DEFULT - prog) * 0.4)));
                    Message m = obtainMessage(0);
                    sendMessageDelayed(m, 30);
                }
            } else if (prog > SEEKBAR_PRO_VAL_DEFULT) {
                if (prog - 3 < SEEKBAR_PRO_VAL_DEFULT) 
                    mSeekBarModeSelect.setProgress(SEEKBAR_PRO_VAL_DEFULT);
                else {
                    mSeekBarModeSelect.setProgress((int) (prog - Math.ceil((prog - SEEKBAR_PRO_VAL_DEFULT) * 0.4)));
                    Message m = obtainMessage(0);
                    sendMessageDelayed(m, 30);
                }
            }

            // Arrival is checked in the same call that reaches 30, and right away for a release at
            // 30. Without a switch request, either module runs doWork, but only when the release
            // was inside the slide bar.
            if (mSeekBarModeSelect.getProgress() == SEEKBAR_PRO_VAL_DEFULT) {
                if (!changeModule) {
                    if(1 == mCurrentModuleIndex) {
                        if(isOutSideTouchableSeekBar){
                            mCurrentModule.doWork();
                        }
                    }else if(mCurrentModuleIndex == PHOTO_MODULE_INDEX){
                        if(isOutSideTouchableSeekBar){
                            mCurrentModule.doWork();
                        }
                    }
                } else if (changeModule) {
                    // The switch request is consumed even when it is not acted on because the
                    // release landed outside the slide bar.
                    changeModule = false;
                    if (mCurrentModuleIndex == PHOTO_MODULE_INDEX && isOutSideTouchableSeekBar) {
                        onCameraSelected(VIDEO_MODULE_INDEX);
                    } else if(mCurrentModuleIndex == VIDEO_MODULE_INDEX && isOutSideTouchableSeekBar){
                        onCameraSelected(PHOTO_MODULE_INDEX);
                    }
                }
                
                // Restores the photo layout touch handling that onStartTrackingTouch turned off,
                // then resets the flag for the next gesture.
                if(!isOutSideTouchableSeekBar) enableTouchEventOnLayout();
                setTouchableSeekBarState(true); // set seekbar touchable true
            }
        }
    };
    
    
}
