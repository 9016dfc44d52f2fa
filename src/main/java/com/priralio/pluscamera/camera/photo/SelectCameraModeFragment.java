/*
 * Shows a full-screen translucent dialog for picking a capture mode and hands the choice straight
 * to the hosting CameraActivity. Each mode button builds an Intent carrying EXTRA_CAMERA_MODE,
 * plus the timer length for timer modes, and passes it to the activity's onActivityResult as
 * REQ_CODE_SELECT_CAMERA_MODE with RESULT_OK before dismissing. Every mode except normal first
 * logs a screen click event through AppMain. An orientation listener, enabled in onResume and
 * disabled in onPause and dismiss, snaps device rotation to a quadrant index and a 0 or 90 degree
 * angle. A further button appears only when some installed activity handles one of two OEM capture
 * actions, and it launches that activity with a temporary output file.
 */
package com.priralio.pluscamera.camera.photo;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;

import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.storage.ImageStorage;
import com.priralio.pluscamera.obrara.storage.OrientationUtils;

import java.io.File;
import java.util.List;
import com.priralio.pluscamera.obrara.Constants;

public class SelectCameraModeFragment extends DialogFragment {

    public static final int CAMERA_MODE_NORMAL = 0;
    public static final int CAMERA_MODE_TOUCH = 1;
    public static final int CAMERA_MODE_TIMER = 2;
    public static final int CAMERA_MODE_ANTI_SHAKE = 3;
    public static final int CAMERA_MODE_GIF = 4;
    public static final int CAMERA_MODE_IA = 5;
    public static final int CAMERA_MODE_GIF_PROGRESS = 6;
    public static final String EXTRA_CAMERA_MODE = "extra_camera_mode";
    public static final String EXTRA_CAMERA_MODE_TIMER_OPTION = "extra_camera_mode_timer_option";
    /**
     * Quadrant of the last accepted rotation; -1 means none has been accepted yet, which turns the
     * hysteresis check off until the first reading.
     */
    private int mRotationIndex = -1;

    private MyOrientationEventListener mOrientationListener;

    private ViewGroup mRootLayout;
    /**
     * Last accepted orientation after snapping to a multiple of 90, used as the reference point
     * for hysteresis.
     */
    private int orientationHistory = OrientationEventListener.ORIENTATION_UNKNOWN;

    private View mOemCamera;
    /**
     * Resolved OEM capture intent, or null when no installed activity handles either action. It is
     * only looked up while still null, so a recreated view reuses it.
     */
    Intent mOemInent;

    // 좌/우 회전 시, 기울기 각도를 가진다.
    private float mCurrentAngle = 0.0f;
    /**
     * 일반촬영
     */
    private View.OnClickListener mNormalModeButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The host is cast to CameraActivity, so showing this dialog from any other activity
            // throws ClassCastException on click. The normal mode sends no analytics event.
            Intent intent = new Intent();
            intent.putExtra(EXTRA_CAMERA_MODE, CAMERA_MODE_NORMAL);
            ((CameraActivity) getActivity()).onActivityResult(Constants.REQ_CODE_SELECT_CAMERA_MODE, Activity.RESULT_OK, intent);
            dismiss();
        }
    };
    private View.OnClickListener mTouchModeButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //에코 이벤트
            AppMain.sendScreenClickEvent(getActivity()
                    ,getActivity().getString(R.string.screens_code_camera)
                    ,getActivity().getString(R.string.events_code_camera_mode)
                    ,getActivity().getString(R.string.events_code_camera_mode_touchshot));

            Intent intent = new Intent();
            intent.putExtra(EXTRA_CAMERA_MODE, CAMERA_MODE_TOUCH);
            ((CameraActivity) getActivity()).onActivityResult(Constants.REQ_CODE_SELECT_CAMERA_MODE, Activity.RESULT_OK, intent);
            dismiss();
        }
    };
    /**
     * 손떨림 방지
     */
    private View.OnClickListener mAntiShakeModeButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //에코 이벤트
            AppMain.sendScreenClickEvent(getActivity()
                    ,getActivity().getString(R.string.screens_code_camera)
                    ,getActivity().getString(R.string.events_code_camera_mode)
                    ,getActivity().getString(R.string.events_code_camera_mode_antishake));

            // Mode constants are plain ints, so CameraActivity must compare against these same
            // values when reading EXTRA_CAMERA_MODE.
            Intent intent = new Intent();
            intent.putExtra(EXTRA_CAMERA_MODE, CAMERA_MODE_ANTI_SHAKE);
            ((CameraActivity) getActivity()).onActivityResult(Constants.REQ_CODE_SELECT_CAMERA_MODE, Activity.RESULT_OK, intent);
            dismiss();
        }
    };
    /**
     * GIF 생성하기
     */
    private View.OnClickListener mGifModeButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //에코 이벤트
            AppMain.sendScreenClickEvent(getActivity()
                    ,getActivity().getString(R.string.screens_code_camera)
                    ,getActivity().getString(R.string.events_code_camera_mode)
                    ,getActivity().getString(R.string.events_code_camera_mode_gif));

            Intent intent = new Intent();
            intent.putExtra(EXTRA_CAMERA_MODE, CAMERA_MODE_GIF);
            ((CameraActivity) getActivity()).onActivityResult(Constants.REQ_CODE_SELECT_CAMERA_MODE, Activity.RESULT_OK, intent);
            dismiss();
        }
    };

    /**
     * 자동 보정
     */
    private View.OnClickListener mAutoModeButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //에코 이벤트
            AppMain.sendScreenClickEvent(getActivity()
                    ,getActivity().getString(R.string.screens_code_camera)
                    ,getActivity().getString(R.string.events_code_camera_mode)
                    ,getActivity().getString(R.string.events_code_camera_mode_auto));

            Intent intent = new Intent();
            // Auto correction is reported as CAMERA_MODE_IA.
            intent.putExtra(EXTRA_CAMERA_MODE, CAMERA_MODE_IA);
            ((CameraActivity) getActivity()).onActivityResult(Constants.REQ_CODE_SELECT_CAMERA_MODE, Activity.RESULT_OK, intent);
            dismiss();
        }
    };
    /**
     * 타이머 모드, A(3초)
     */
    private View.OnClickListener mTimerAButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //에코 이벤트
            AppMain.sendScreenClickEvent(getActivity()
                    , getActivity().getString(R.string.screens_code_camera)
                    , getActivity().getString(R.string.events_code_camera_mode)
                    , getActivity().getString(R.string.events_code_camera_mode_timer));

            // The three timer buttons differ only in EXTRA_CAMERA_MODE_TIMER_OPTION (3, 5 or 10
            // seconds). All three log the same timer event code, so analytics cannot tell the
            // durations apart.
            Intent intent = new Intent();
            intent.putExtra(EXTRA_CAMERA_MODE, CAMERA_MODE_TIMER);
            intent.putExtra(EXTRA_CAMERA_MODE_TIMER_OPTION, 3);
            ((CameraActivity) getActivity()).onActivityResult(Constants.REQ_CODE_SELECT_CAMERA_MODE, Activity.RESULT_OK, intent);
            dismiss();
        }
    };
    /**
     * 타이머 모드, B(5초)
     */
    private View.OnClickListener mTimerBButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //에코 이벤트
            AppMain.sendScreenClickEvent(getActivity()
                    , getActivity().getString(R.string.screens_code_camera)
                    , getActivity().getString(R.string.events_code_camera_mode)
                    , getActivity().getString(R.string.events_code_camera_mode_timer));

            Intent intent = new Intent();
            intent.putExtra(EXTRA_CAMERA_MODE, CAMERA_MODE_TIMER);
            intent.putExtra(EXTRA_CAMERA_MODE_TIMER_OPTION, 5);
            ((CameraActivity) getActivity()).onActivityResult(Constants.REQ_CODE_SELECT_CAMERA_MODE, Activity.RESULT_OK, intent);
            dismiss();
        }    
    };
    /**
     * 타이머 모드, C(10초)
     */
    private View.OnClickListener mTimerCButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //에코 이벤트
            AppMain.sendScreenClickEvent(getActivity()
                    , getActivity().getString(R.string.screens_code_camera)
                    , getActivity().getString(R.string.events_code_camera_mode)
                    , getActivity().getString(R.string.events_code_camera_mode_timer));

            Intent intent = new Intent();
            intent.putExtra(EXTRA_CAMERA_MODE, CAMERA_MODE_TIMER);
            intent.putExtra(EXTRA_CAMERA_MODE_TIMER_OPTION, 10);
            ((CameraActivity) getActivity()).onActivityResult(Constants.REQ_CODE_SELECT_CAMERA_MODE, Activity.RESULT_OK, intent);
            dismiss();
        }
    };
    /**
     * Turns raw sensor angles into layout quadrants and notifies the fragment only when the
     * quadrant actually changes.
     */
    private class MyOrientationEventListener extends OrientationEventListener {

        public MyOrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {

            // We keep the last known orientation. So if the user first orient
            // the camera then point the camera to floor or sky, we still have
            // the correct orientation.
            if (orientation == ORIENTATION_UNKNOWN) return;

            // The hysteresis should lock the screen orientation
            // and avoid the disruption of the UI elements.
            boolean needHysteresis = false;
            // Circular distance between the new reading and the last accepted one. For example, a
            // reading of 350 against a history of 0 gives abs = 350, and min(350, 10) = 10.
            if (orientationHistory != OrientationEventListener.ORIENTATION_UNKNOWN
                    && mRotationIndex != -1) {
                int dist = Math.abs(orientation - orientationHistory);
                dist = Math.min(dist, 360 - dist);
                needHysteresis = dist < 50;
            }
            // Inside the 50 degree band, a reading still in the current quadrant is ignored, so
            // small wobble near a boundary does not flip the layout.
            if (needHysteresis && OrientationUtils.toQuadrant(orientation) == mRotationIndex) {
                return;
            }

            // Rounds to the nearest multiple of 90 and wraps 360 to 0. For example, 130 gives 175
            // / 90 = 1, which is 90, and 330 gives 375 / 90 = 4, which is 360 % 360 = 0.
            int degree = ((orientation + 45) / 90 * 90) % 360;
            orientationHistory = degree;

            int q = OrientationUtils.toQuadrant(orientationHistory);
            // Only a changed quadrant triggers a layout update, so repeated readings in the same
            // quadrant do nothing.
            if (mRotationIndex != q) {
                mRotationIndex = q;
                onChangeLayoutOrientation();
            }
        }
    }

    /**
     * Maps the quadrant index to an angle. Indexes 0 and 2 become 0 and indexes 1 and 3 become 90.
     * Any other value falls through default into case 3 and also becomes 90.
     */
    private void onChangeLayoutOrientation() {

        float angle = 0;

        switch (mRotationIndex) {
            case 0: {

                angle = 0;
                break;
            }
            case 1: {

                angle = 90;
                break;
            }
            case 2: {

                angle = 0;
                break;
            }
            default:
            case 3: {

                angle = 90;
                break;
            }
        }

        if (mCurrentAngle != angle) {
            mCurrentAngle = angle;
        }

    }

    @Override
    public void onTrimMemory(int level) {

        super.onTrimMemory(level);

        // If the fragment is detached or not resumed, its state may already be saved, so
        // dismissAllowingStateLoss is used; a plain dismiss could throw IllegalStateException in
        // that state.
        if (getActivity() == null || !isResumed()) {

            dismissAllowingStateLoss();
        }
    }

    /**
     * Stores the caller's angle and camera id as arguments so they survive fragment recreation.
     * STYLE_NO_FRAME with a translucent full-screen theme keeps the camera preview visible behind
     * the menu.
     */
    public static SelectCameraModeFragment newInstance(float currentAngle, int cameraId){
    	SelectCameraModeFragment f = new SelectCameraModeFragment();

        Bundle args = new Bundle();
        args.putFloat("currentAngle", currentAngle);
        args.putInt("cameraId", cameraId);
    	f.setArguments(args);
    	f.setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    	
    	return f;
    }
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootLayout = (ViewGroup)inflater.inflate(R.layout.obrara_activity_select_camera_mode2, container, true);
        
        // Created here, so dismiss, onPause and onResume depend on onCreateView having run before
        // they can touch the listener.
        mOrientationListener = new MyOrientationEventListener(getActivity());
        
        /**
         * GIF 만들기 모드
         */
        mRootLayout.findViewById(R.id.select_camera_mode_gif).setOnClickListener(mGifModeButtonClicked);
        /**
         * 일반촬영
         */
        mRootLayout.findViewById(R.id.select_camera_mode_normal).setOnClickListener(mNormalModeButtonClicked);
        /**
         * 터치촬영
         */
        mRootLayout.findViewById(R.id.select_camera_mode_touch).setOnClickListener(mTouchModeButtonClicked);
        /**
         * 손떨림 방지
         */
        mRootLayout.findViewById(R.id.select_camera_mode_anti_shake).setOnClickListener(mAntiShakeModeButtonClicked);

        /**
         * 자동 보정
         */
        mRootLayout.findViewById(R.id.auto_mode_off).setOnClickListener(mNormalModeButtonClicked);
        // The "off" buttons for auto correction and for the timer reuse the normal-mode listener,
        // so switching either off reports CAMERA_MODE_NORMAL.
        mRootLayout.findViewById(R.id.auto_mode_on).setOnClickListener(mAutoModeButtonClicked);

        /**
         * 타이머 모드
         */
        mRootLayout.findViewById(R.id.timer_off).setOnClickListener(mNormalModeButtonClicked);
        mRootLayout.findViewById(R.id.timer_a).setOnClickListener(mTimerAButtonClicked);
        mRootLayout.findViewById(R.id.timer_b).setOnClickListener(mTimerBButtonClicked);
        mRootLayout.findViewById(R.id.timer_c).setOnClickListener(mTimerCButtonClicked);
        /**
         * 닫기(X)
         */
        mRootLayout.findViewById(R.id.icon_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        /**
         * API 단말 직접촬영
        */
        mOemCamera = mRootLayout.findViewById(R.id.take_picture_by_oem);

        // The two actions are tried in this order and the first one that resolves wins.
        String oemApiStrLgu = "com.priralio.media.action.IMAGE_CAPTURE_OEM_MODE";
        String oemApiStr = "android.media.action.IMAGE_CAPTURE_OEM_MODE";

        if(mOemInent == null) {
            if (isAvailable(getActivity(), new Intent(oemApiStrLgu)))
                mOemInent = new Intent(oemApiStrLgu);
        }
        if(mOemInent == null) {
            if (isAvailable(getActivity(), new Intent(oemApiStr)))
                mOemInent = new Intent(oemApiStr);
        }

        if (mOemInent == null) {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            mOemCamera.setVisibility(View.INVISIBLE);
        } else {
            mOemCamera.setVisibility(View.VISIBLE);

            mOemCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getExternalFilesDir returns null when external storage is unavailable. In
                    // that case the click does nothing and the dialog stays open.
                    File directory = getActivity().getExternalFilesDir(
                            Environment.DIRECTORY_PICTURES);
                    if (directory == null) return;
                    directory.mkdir();
                    // Each click asks ImageStorage for a new temporary name, so EXTRA_OUTPUT is
                    // overwritten on the shared intent rather than piling up.
                    String path = directory.getAbsolutePath() +  File.separator + ImageStorage.getInstance(getActivity().getApplicationContext()).nextTempFileName() + ".jpg";
                    mOemInent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));

                    // Started from the activity, not the fragment, so the capture result arrives
                    // in CameraActivity's onActivityResult under REQ_CODE_OEM_MODE after this
                    // dialog is gone.
                    getActivity().startActivityForResult(mOemInent, Constants.REQ_CODE_OEM_MODE);
                    dismiss();

                }
            });
        }

        // Overwrites whatever onChangeLayoutOrientation stored with the angle supplied to
        // newInstance.
        mCurrentAngle = getArguments().getFloat("currentAngle");
        
        
        return mRootLayout;
    }

	@Override
	public void dismiss() {
		// Stops sensor callbacks before the dialog is torn down, so they no longer update
		// orientation state.
		mOrientationListener.disable();
		
		super.dismiss();
	}
    
    @Override
    public void onResume() {
        super.onResume();
        // Listening happens only while resumed; onPause disables it again before calling super.
        mOrientationListener.enable();
    }

    @Override
    public void onPause() {
        mOrientationListener.disable();
        super.onPause();
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
       // Back-press or outside-touch cancellation goes through the overridden dismiss, so the
       // orientation listener is also disabled on that path.
       dismiss();
    }

    private static boolean isAvailable(Context ctx, Intent intent) {
        // Counts activities that accept CATEGORY_DEFAULT for this intent, which are the ones an
        // implicit startActivity could reach. An empty list yields false.
        final PackageManager mgr = ctx.getPackageManager();
        @SuppressWarnings("deprecation")
        List<ResolveInfo> list =
                mgr.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
}
