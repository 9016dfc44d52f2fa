/*
 * Shows a recorded video as a full-screen, frameless dialog over the camera activity, with
 * controls to play, share, delete, open the gallery, and a toggle that stores whether preview is
 * enabled. The file path arrives in the argument bundle, and onCreateView builds a thumbnail from
 * it. A sizing view inside the center layout waits for a nonzero size, scales the thumbnail to
 * fit, and then starts the entrance animations once. Sharing reloads media data through
 * MediaDataManager and opens the share dialog from the sort callback; deleting removes the media
 * record and the file after confirmation. The back key, back button, cancel, gallery and confirmed
 * delete all go through dismiss, which plays an exit animation and then reports
 * REQUEST_CODE_VIDEO_PREVIEW with RESULT_OK to CameraActivity.
 */
package com.priralio.pluscamera.camera;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ToggleButton;
import android.widget.Toast;

import com.priralio.pluscamera.AppConstants;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.camera.photo.CameraActivity;
import com.priralio.pluscamera.obrara.dialog.ConfirmDialog;
import com.priralio.pluscamera.oneid.OneIDDialogFragment;
import com.priralio.pluscamera.ui.gallery2.GalleryActivity;
import com.priralio.pluscamera.ui.gallery2.GalleryItem;
import com.priralio.pluscamera.ui.gallery2.MediaData;
import com.priralio.pluscamera.ui.gallery2.MediaDataManager;
import com.priralio.pluscamera.ui.gallery2.detail.DetailItem;
import com.priralio.pluscamera.ui.gallery2.placeholder.PlaceholderHelper;
import com.priralio.pluscamera.util.FileUtil;
import com.priralio.pluscamera.util.ImageUtil;
import com.priralio.pluscamera.util.PreferenceUtil;
import com.priralio.pluscamera.widget.dialog.ShareListDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Dialog fragment whose layout is inflated into the dialog container. Its host must be a
 * CameraActivity, because both playback and the end of dismiss cast getActivity() to that type.
 */
public class VideoPreviewFragment extends OneIDDialogFragment {

    public static final int RESULT_CODE_UPLOAD_CANCELED_NETWORK_ERR = 0x07;

    /**
     * Result of inflate in onCreateView. dismiss and the entrance animation look up the top and
     * bottom frames by id inside it.
     */
    View mRootView;
    private ImageView mBackgroundImageView;
    private ImageView mVideoImageView;
    private ToggleButton mSettingToggleButton;
    private FrameLayout mShareButtonFrame;
    private FrameLayout mGalleryButtonFrame;
    private FrameLayout mDeleteButtonFrame;
    /**
     * Clickable frame that holds the thumbnail. It is sized by fitImageToFrame and made visible
     * only when the entrance animation starts.
     */
    FrameLayout mVideoFrameLayout;
    private ImageButton mBackImageButton;
    private ImageView mPlayImageView;

    private FrameLayout mCenterFrameLayout;
    FrameLayout mToggleFrameLayout;

    /**
     * Read from the arguments in onCreateView. The thumbnail, playback and share steps all skip
     * their work when this is empty or null.
     */
    String mVideoFilePath;
    private Bitmap mBackgroundBitmap;
    /**
     * Thumbnail built from the file. It stays null when the path is empty or no frame can be read;
     * fitImageToFrame then does nothing, and the entrance animation never runs. It is recycled in
     * onDestroy.
     */
    private Bitmap mVideoThumbnail;

    /**
     * Assigned only when the share dialog is built after a media sort. dismiss closes it if it is
     * showing and clears it.
     */
    ShareListDialog mShareListDialog;
    MediaDataManager mMediaDataManager;
    /**
     * Delete confirmation. It is cleared after either answer, and onDestroy closes it if it is
     * still open.
     */
    ConfirmDialog mSaveDialog;

    /**
     * Set on the UI thread the first time the entrance animations run. Later size changes start
     * new runnables, and this flag stops them from replaying the animations.
     */
    boolean mIsAnimated = false;

    /**
     * Latch for dismiss. The first call sets it and starts the exit animation; every later call
     * returns at once, so the activity result is reported only once per fragment.
     */
    private boolean mOnFinishActivity = false;

    /**
     * Copied from the VideoModule state just before playback; when it is true the player is not
     * launched. It keeps its last value when the current module is not a VideoModule.
     */
    boolean mIsRunningPreview = false;
    private Handler mHandler = new Handler();

    /**
     * Stores the path under the same key that onCreateView reads back. If one key is changed
     * without the other, mVideoFilePath comes back null.
     */
    public static VideoPreviewFragment newInstance(String videoFilePath) {
        VideoPreviewFragment f = new VideoPreviewFragment();

        Bundle args = new Bundle();
        args.putString("intent_extra_video_file_path", videoFilePath);
        // style 2: no frame
        f.setStyle(2, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Used only by the share flow, to look up the gallery record for the recorded file.
        mMediaDataManager = MediaDataManager.create(getActivity().getApplicationContext());
        // With attachToRoot true, inflate returns the container when one is given and the inflated
        // layout otherwise. The id lookups below work in both cases.
        mRootView = inflater.inflate(R.layout.video_preview_layout, container, true);

        FrameLayout backFrameLayout = (FrameLayout) mRootView.findViewById(R.id.video_preview_layout_back);
        mBackgroundImageView = (ImageView) mRootView.findViewById(R.id.video_preview_imageview_background);
        mBackImageButton = (ImageButton) mRootView.findViewById(R.id.video_preview_button_back);
        mPlayImageView = (ImageView) mRootView.findViewById(R.id.video_preview_imageview_play);
        mVideoImageView = (ImageView) mRootView.findViewById(R.id.video_preview_imageview_video);
        mSettingToggleButton = (ToggleButton) mRootView.findViewById(R.id.video_preview_togglebutton_setting);

        mGalleryButtonFrame = (FrameLayout) mRootView.findViewById(R.id.video_preview_layout_gallery);
        mShareButtonFrame = (FrameLayout) mRootView.findViewById(R.id.video_preview_layout_share);
        mDeleteButtonFrame = (FrameLayout) mRootView.findViewById(R.id.video_preview_layout_delete);
        mVideoFrameLayout = (FrameLayout) mRootView.findViewById(R.id.video_preview_layout_video);

        mCenterFrameLayout = (FrameLayout) mRootView.findViewById(R.id.video_preview_layout_center);
        mToggleFrameLayout = (FrameLayout) mRootView.findViewById(R.id.video_preview_layout_toggle);

        // An invisible full-size view, added at index 0 so it sits behind the other children of
        // the center layout. Its size callback starts the thumbnail fitting only after layout has
        // measured the frame.
        CheckChangeLayoutView view = new CheckChangeLayoutView(getActivity());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mCenterFrameLayout.addView(view, 0);

        mGalleryButtonFrame.setOnClickListener(mGalleryButtonFrameClickListener);
        mShareButtonFrame.setOnClickListener(mShareButtonFrameClickListener);
        mDeleteButtonFrame.setOnClickListener(mDeleteButtonFrameClickListener);
        mVideoFrameLayout.setOnClickListener(mVideoFrameClickListener);
        backFrameLayout.setOnClickListener(mBackButtonClickListener);
        mSettingToggleButton.setOnCheckedChangeListener(mSettingChangedChangeListener);

        // The listener is already attached here, so it fires only if the stored value differs from
        // the toggle's state in the layout. It then writes the same value back and, when that
        // value is false, also sends the preview-off event.
        mSettingToggleButton.setChecked(PreferenceUtil.isPreviewEnabled());

        PlaceholderHelper.applyPlaceholder(getActivity().getApplicationContext(), null, mBackgroundImageView);

        // Must be read before setPreviewVideo, which builds the thumbnail from this path.
        mVideoFilePath = getArguments().getString("intent_extra_video_file_path");

        setPreviewVideo();

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // consume the back key and close on release
                boolean handled = false;
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dismiss();
                    }
                    // Both the down and the up events of the back key count as handled, so the
                    // dialog's own back handling does not run as well. Other keys return false and
                    // pass through.
                    handled = true;
                }
                return handled;
            }
        });
        setOneIDListener(new OneIDLoginListener());
        return mRootView;
    }

    public class OneIDLoginListener implements OneIDListener {

        @Override
        public void onLoginSuccess() {

        }

        @Override
        public void onLoginFail() {

        }

        @Override
        public void onLogout() {

        }

        public void onLoginCancel() {

        }
    }

    /**
     * Saves every toggle change at once. Only switching preview off sends a screen click event;
     * switching it on sends none.
     */
    private CompoundButton.OnCheckedChangeListener mSettingChangedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            PreferenceUtil.setPreviewEnabled(isChecked);
            if(!isChecked) {

                AppMain.sendScreenClickEvent(getActivity(),
                        getString(R.string.screens_code_video),
                        getString(R.string.events_code_video_preview),
                        getString(R.string.events_code_video_preview_off));
            }
        }
    };

    /**
     * Sends a dialog cancel through the animated dismiss instead of the plain fragment dismissal.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        dismiss();
    }

    /**
     * All closing goes through this override. The real dismissal happens in the animation
     * listener, after the frames have moved off screen.
     */
    @Override
    public void dismiss() {
        if (!mOnFinishActivity) {
            mOnFinishActivity = true;
        } else {
            return;
        }

        // Closes an open share dialog first, so it is not left showing after the preview is gone.
        if(mShareListDialog !=null){
            if (mShareListDialog.isShowing()) {
                mShareListDialog.dismiss();
            }
            mShareListDialog = null;
        }

        View topframe = mRootView.findViewById(R.id.video_preview_layout_topframe);
        View bottomframe = mRootView.findViewById(R.id.video_preview_layout_bottomframe);
        View toggleframe = mRootView.findViewById(R.id.video_preview_layout_toggle);

        // Each bar slides off by its own extent. The top frame goes to y = -bottom, fully above
        // the screen. A bottom bar spanning 1700..1920 moves to y = 1920, and the toggle moves to
        // x = its right edge. Both images fade to alpha 0, and everything runs together for 300
        // ms.
        ObjectAnimator topframeMotion = ObjectAnimator.ofFloat(topframe, "y", -topframe.getBottom());
        ObjectAnimator bottomframeMotion = ObjectAnimator.ofFloat(bottomframe, "y", bottomframe.getBottom());
        ObjectAnimator toggleframeMotion = ObjectAnimator.ofFloat(toggleframe, "x", toggleframe.getRight());
        ObjectAnimator popupAlpha = ObjectAnimator.ofFloat(mBackgroundImageView, "alpha", 0.0f);
        ObjectAnimator popupAlpha2 = ObjectAnimator.ofFloat(mVideoImageView, "alpha", 0.0f);
        AnimatorSet motionSet = new AnimatorSet();
        motionSet
        .playTogether(
                topframeMotion, bottomframeMotion, toggleframeMotion, popupAlpha, popupAlpha2);
        motionSet.setDuration(300);

        motionSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // dismissAllowingStateLoss lets the dialog close even after the activity has saved
                // its state. The result then reaches CameraActivity under
                // VideoModule.REQUEST_CODE_VIDEO_PREVIEW, as if an activity had returned RESULT_OK
                // with an empty intent.
                VideoPreviewFragment.super.dismissAllowingStateLoss();
                CameraActivity activity= (CameraActivity)getActivity();
                activity.invokeOnActivityResult(VideoModule.REQUEST_CODE_VIDEO_PREVIEW, Activity.RESULT_OK, new Intent());

            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });
        motionSet.start();
    }

    @Override
    public void onDestroy() {
        // Frees the thumbnail pixels. mSaveDialog is already null once the confirmation has been
        // answered, and in that case releaseDialog does nothing.
        if (mBackgroundBitmap != null) {
            mBackgroundBitmap.recycle();
            mBackgroundBitmap = null;
        }
        if (mVideoThumbnail != null) {
            mVideoThumbnail.recycle();
            mVideoThumbnail = null;
        }

        super.onDestroy();
        releaseDialog(mSaveDialog);
    }

    /**
     * Dismiss helper that accepts null and then does nothing.
     */
    protected void releaseDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private View.OnClickListener mBackButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Plays the file in an external player, but only when the path maps to a media store row and
     * the VideoModule reports its state flag as false.
     */
    private View.OnClickListener mVideoFrameClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(mVideoFilePath)) {
                Uri videoUri = getUriFromPath(mVideoFilePath);

                if (videoUri != null) {
                    // Casts the host to CameraActivity to read its current module; the flag is
                    // refreshed only when that module is a VideoModule.
                    CameraModule currentModule = ((CameraActivity)getActivity()).mCurrentModule;
                    if(currentModule instanceof VideoModule)
                        mIsRunningPreview = ((VideoModule)currentModule).getCameraActivityState();

                    if(!mIsRunningPreview){
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(videoUri, "video/*");
                        startActivity(intent);
                    }
                }
            }
        }
    };

    /**
     * Exists only to catch size changes of the center layout and trigger fitImageToFrame with the
     * new size.
     */
    class CheckChangeLayoutView extends View {

        public CheckChangeLayoutView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
            // Ignores zero sizes and relayouts at the same size. For example, a first layout at
            // 1080x1500 coming from 0x0 triggers fitting, while a later call with the same size
            // does not.
            if (w > 0 && h > 0 && (oldw != w || oldh != h)) {
                // Fitting is delayed by 100 ms. The Handler is created on the thread that calls
                // onSizeChanged, so the runnable posts back to that thread.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        fitImageToFrame(w, h);
                    }
                }, 100);
            }
        }
    }

    /**
     * Extracts a frame on the calling thread, which is the UI thread during onCreateView.
     * ThumbnailUtils returns null when no frame can be read.
     */
    private void setPreviewVideo() {
        if (!TextUtils.isEmpty(mVideoFilePath)) {
            mVideoThumbnail = ThumbnailUtils.createVideoThumbnail(mVideoFilePath,
                    MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
        }
    }

    /**
     * Returns the length in bytes, or -1 when the path is empty or the file does not exist. The
     * share dialog receives this value as the file size.
     */
    final long getFileSize(String path) {
        long rc = -1;
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (f.exists()) {
                rc = f.length();
            }
        }

        return rc;
    }

    /**
     * Fits the thumbnail inside the frame while keeping its aspect ratio, using the smaller scale
     * factor. For a 1920x1080 thumbnail in a 1080x1500 frame, widthRatio is 0.5625 and heightRatio
     * about 1.389. The ratio is therefore 0.5625, giving 1080x607.5, which rounds to 1080x608.
     */
    final void fitImageToFrame(int frameWidth, int frameHeight) {
        if (mVideoThumbnail != null) {
            int width = mVideoThumbnail.getWidth();
            int height = mVideoThumbnail.getHeight();

            if (width > 0 && height > 0) {
                float widthRatio = (float) frameWidth / (float) width;
                float heightRatio = (float) frameHeight / (float) height;
                float ratio = Math.min(widthRatio, heightRatio);
                float w = (float) width * ratio;
                float h = (float) height * ratio;

                // The frame and the image get identical sizes, so the clickable area matches the
                // drawn thumbnail.
                ViewGroup.LayoutParams lp = mVideoFrameLayout.getLayoutParams();
                lp.width = Math.round(w);
                lp.height = Math.round(h);
                mVideoFrameLayout.setLayoutParams(lp);

                lp = mVideoImageView.getLayoutParams();
                lp.width = Math.round(w);
                lp.height = Math.round(h);
                mVideoImageView.setLayoutParams(lp);

                mPlayImageView.setVisibility(View.VISIBLE);

                mVideoImageView.setImageBitmap(mVideoThumbnail);
                // Each qualifying size change reaches this line, so the runnable can start more
                // than once. mIsAnimated limits the animations to the first run.
                new Thread(new DecodeImageRunnable()).start();
            }
        }
    }

    /**
     * Loads the four entrance animations on a worker thread, then posts their start to the UI
     * thread.
     */
    class DecodeImageRunnable implements Runnable {

        private DecodeImageRunnable() {
        }

        @Override
        public void run() {
            // Returns early when the fragment is detached, because loading animations needs a
            // Context.
            if (getActivity() == null) {
                return;
            }

            try {
                final Animation fade_in = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.preview_fade_in);
                final Animation slide_in_from_top = AnimationUtils.loadAnimation(
                        getActivity(), R.anim.preview_slide_in_from_top);
                final Animation slide_in_from_bottom = AnimationUtils.loadAnimation(
                        getActivity(), R.anim.preview_slide_in_from_bottom);
                final Animation slide_in_from_right = AnimationUtils.loadAnimation(
                        getActivity(), R.anim.preview_slide_in_from_right);

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!mIsAnimated) {
                            mIsAnimated = true;

                            // The video frame becomes visible only here, so the picture appears
                            // together with its fade-in.
                            mVideoFrameLayout.setVisibility(View.VISIBLE);
                            mVideoFrameLayout.startAnimation(fade_in);

                            mRootView.findViewById(R.id.video_preview_layout_topframe)
                                    .startAnimation(slide_in_from_top);
                            mRootView.findViewById(R.id.video_preview_layout_bottomframe)
                                    .startAnimation(slide_in_from_bottom);
                            mToggleFrameLayout.setVisibility(View.VISIBLE);
                            mToggleFrameLayout.startAnimation(slide_in_from_right);
                        }
                    }
                });
            } catch (Exception e) {
                // A failure while loading the animations is only printed. The preview then stays
                // without its entrance animation, and mIsAnimated remains false.
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the share event and schedules a reload 500 ms later. The dialog opens only from the
     * sort callback, so the lookup runs against freshly loaded and sorted items. Nothing happens
     * when the path is empty.
     */
    final void showShareListDialog() {
        if (!TextUtils.isEmpty(mVideoFilePath)) {

            AppMain.sendScreenClickEvent(getActivity(),
                    getString(R.string.screens_code_video),
                    getString(R.string.events_code_video_preview),
                    getString(R.string.events_code_video_preview_share));

            mMediaDataManager.setMediaListener(new MediaDataManager.MediaListener() {

                @Override
                public void onMediaLoaded(boolean result) {
                    // Sorting is requested whatever the load result was; the share dialog is built
                    // only when sorting reports back.
                    mMediaDataManager.sortItems();
                }

                @Override
                public void onMediaSorted(boolean result) {

                    MediaData preview = new MediaData();
                    preview.path = mVideoFilePath;
                    preview.mediaType = AppConstants.MEDIA_TYPE_VIDEO;

                    ArrayList<MediaData> shareList = new ArrayList<MediaData>();
                    shareList.add(preview);

                    // Looks the file up among the loaded items. If it is absent, the first item is
                    // used instead, and if the list is empty currItem keeps its default fields.
                    GalleryItem item = mMediaDataManager.findItemByPath(preview.path);
                    DetailItem currItem = new DetailItem();
                    if (item == null) {
                        item = mMediaDataManager.getItemSafe(0);
                    }
                    if (item != null) {
                        currItem.id = item.id;
                        currItem.dateTaken = item.dateTaken;
                        currItem.fileSize = item.size;
                        currItem.path = item.path;
                        currItem.width = item.width;
                        currItem.name = item.title;
                        currItem.folder = item.folder;
                        currItem.mediaType = item.isVideo ? AppConstants.MEDIA_TYPE_VIDEO : AppConstants.MEDIA_TYPE_IMAGE;
                    }

                    // Receives the file path and its size from getFileSize (-1 if the file is
                    // gone), together with currItem filled from the matched item.
                    mShareListDialog = new ShareListDialog(getActivity(),
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, AppConstants.VIEW_TYPE_SHARE_VIDEO, 0, 0L,
                            1, getFileSize(preview.path), preview.path, currItem);

                    mShareListDialog.setItemClickListener(new ShareListDialog.ItemClickListener() {

                        @Override
                        public void onItemClick(View v2) {
                            // The clicked view's tag carries the ShareItem; a view without a tag
                            // sends no event.
                            if (v2.getTag() != null) {
                                ShareListDialog.ShareItem shareItem = (ShareListDialog.ShareItem) v2.getTag();
                                if (shareItem != null) {
                                    // Only the modes listed here send an event; any other mode
                                    // sends none. Both UBOX modes send the same event.
                                    switch (shareItem.shareMode) {
                                        case ShareListDialog.SHARE_MODE_UBOX_CLOUD:
                                        case ShareListDialog.SHARE_MODE_UBOX_UPLOAD:
                                            AppMain.sendScreenClickEvent(getActivity(),
                                                    getString(R.string.screens_code_video),
                                                    getString(R.string.events_code_video_preview_share),
                                                    getString(R.string.events_code_video_preview_share_ubox));
                                            break;
                                        case ShareListDialog.SHARE_MODE_LTE_FREE_UPLOAD:
                                            AppMain.sendScreenClickEvent(getActivity(),
                                                    getString(R.string.screens_code_video),
                                                    getString(R.string.events_code_video_preview_share),
                                                    getString(R.string.events_code_video_preview_share_lte_free));
                                            break;

                                        case ShareListDialog.SHARE_MODE_USHARE_LIVE:
                                            AppMain.sendScreenClickEvent(getActivity(),
                                                    getString(R.string.screens_code_video),
                                                    getString(R.string.events_code_video_preview_share),
                                                    getString(R.string.events_code_video_preview_share_live));
                                            break;

                                        case ShareListDialog.SHARE_MODE_KAKAOTALK:
                                            AppMain.sendScreenClickEvent(getActivity(),
                                                    getString(R.string.screens_code_video),
                                                    getString(R.string.events_code_video_preview_share),
                                                    getString(R.string.events_code_video_preview_share_kakao));
                                            break;

                                        // For another app the event is chosen by the target package
                                        // name, and any unknown package is counted as "more".
                                        case ShareListDialog.SHARE_MODE_OTHER_APP:

                                            Log.d("share", shareItem.className + " " + shareItem.packageName);
                                            String pckName = shareItem.packageName;
                                            // Packages are compared by exact name in this order,
                                            // and the first match picks the event.
                                            if (pckName.equals("com.kakao.story")) {
                                                AppMain.sendScreenClickEvent(getActivity(),
                                                        getString(R.string.screens_code_video),
                                                        getString(R.string.events_code_video_preview_share),
                                                        getString(R.string.events_code_video_preview_share_kakaostory));
                                            } else if (pckName.equals("com.instagram.android")) {
                                                AppMain.sendScreenClickEvent(getActivity(),
                                                        getString(R.string.screens_code_video),
                                                        getString(R.string.events_code_video_preview_share),
                                                        getString(R.string.events_code_video_preview_share_instagram));
                                            } else if (pckName.equals("com.facebook.katana")) {
                                                AppMain.sendScreenClickEvent(getActivity(),
                                                        getString(R.string.screens_code_video),
                                                        getString(R.string.events_code_video_preview_share),
                                                        getString(R.string.events_code_video_preview_share_facebook));
                                            } else {
                                                AppMain.sendScreenClickEvent(getActivity(),
                                                        getString(R.string.screens_code_video),
                                                        getString(R.string.events_code_video_preview_share),
                                                        getString(R.string.events_code_video_preview_share_more));
                                            }

                                            break;
                                        case ShareListDialog.SHARE_MODE_FACEBOOK:
                                            AppMain.sendScreenClickEvent(getActivity(),
                                                    getString(R.string.screens_code_video),
                                                    getString(R.string.events_code_video_preview_share),
                                                    getString(R.string.events_code_video_preview_share_facebook));
                                            break;
                                        case ShareListDialog.SHARE_MODE_INSTAGRAM:
                                            AppMain.sendScreenClickEvent(getActivity(),
                                                    getString(R.string.screens_code_video),
                                                    getString(R.string.events_code_video_preview_share),
                                                    getString(R.string.events_code_video_preview_share_instagram));
                                            break;
                                        case ShareListDialog.SHARE_MODE_KAKAOSTORY:
                                            AppMain.sendScreenClickEvent(getActivity(),
                                                    getString(R.string.screens_code_video),
                                                    getString(R.string.events_code_video_preview_share),
                                                    getString(R.string.events_code_video_preview_share_kakaostory));
                                            break;
                                        case ShareListDialog.SHARE_MODE_FB_PAGE_UPLOAD:
                                            AppMain.sendScreenClickEvent(getActivity(),
                                                    getString(R.string.screens_code_video),
                                                    getString(R.string.events_code_video_preview_share),
                                                    getString(R.string.events_code_video_preview_share_facebook_page));
                                            break;
                                    }
                                }
                            }
                        }
                    });

                    mShareListDialog.show();
                }

                @Override
                public void onMediaChanged(boolean result) {

                }

            });
            mMediaDataManager.reloadAfter(500L);
        }
    }

    private View.OnClickListener mShareButtonFrameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showShareListDialog();
        }
    };

    /**
     * Finds the media store row whose _data column equals the path and builds a content Uri from
     * its _ID, read as an int. Returns null for an empty path, a null cursor or no matching row.
     * Only the first row is used, and the cursor is closed after reading.
     */
    final Uri getUriFromPath(String path) {
        Uri rc = null;
        if (!TextUtils.isEmpty(path)) {
            ContentResolver cr = getActivity().getContentResolver();
            Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data=?",
                    new String[] { path }, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    rc = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                }
                cursor.close();
            }
        }

        return rc;
    }

    /**
     * Sends the delete event, then asks for confirmation; nothing is removed unless the user
     * confirms.
     */
    private View.OnClickListener mDeleteButtonFrameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppMain.sendScreenClickEvent(getActivity(),
                    getString(R.string.screens_code_video),
                    getString(R.string.events_code_video_preview),
                    getString(R.string.events_code_video_preview_delete));

            mSaveDialog = new ConfirmDialog(getActivity(),
                    android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            mSaveDialog.setTitle(getString(R.string.str_delete));
            mSaveDialog.setMessage(getString(R.string.camera_preview_delete_message));
            mSaveDialog.setCancelText(getString(R.string.str_cancel));
            mSaveDialog.setConfirmText(getString(R.string.str_delete));
            mSaveDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {

                @Override
                public void onClick(View v2, boolean result) {
                    // On confirm, the media store record is removed first and the file second. A
                    // failed file delete is only printed, and the toast and the animated dismiss
                    // still follow.
                    if (result == true) {
                        ImageUtil.removeDatabaseImage(getActivity().getContentResolver(), mVideoFilePath,
                                AppConstants.MEDIA_TYPE_VIDEO);
                        try {
                            FileUtil.deleteFile(mVideoFilePath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(getActivity().getApplicationContext(),
                                getString(R.string.camera_preview_delete_toast),
                                Toast.LENGTH_SHORT).show();
                        dismiss();
                    }

                    // Runs for both answers. Afterwards mSaveDialog is null, so onDestroy has
                    // nothing left to close.
                    mSaveDialog.dismiss();
                    mSaveDialog = null;
                }
            });
            mSaveDialog.show();
        }
    };

    /**
     * Sends the gallery event and opens the gallery, passing this class's name under
     * intent_key_class_name. It then closes the preview through dismiss, which also reports
     * RESULT_OK to the camera activity.
     */
    private View.OnClickListener mGalleryButtonFrameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppMain.sendScreenClickEvent(getActivity(),
                    getString(R.string.screens_code_video),
                    getString(R.string.events_code_video_preview),
                    getString(R.string.events_code_video_preview_gallery));

            Intent intent = new Intent(getActivity(), GalleryActivity.class);
            intent.putExtra("intent_key_class_name", VideoPreviewFragment.this.getClass().getName());
            startActivity(intent);
            dismiss();
        }
    };

}
