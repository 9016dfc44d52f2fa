/*
 * Hosts the beauty-editing screen: it takes the bitmap held in BitmapCache, detects faces in it on
 * a background thread, and lets the user apply an automatic soft-skin effect or open separate
 * screens for skin tone, blur, dark circles, slimming, big eyes, mosaic and makeup. On entry the
 * cached bitmap is saved as originalBitmap and the cache gets a mutable copy, so the sub-screens
 * and the auto effect edit the copy while cancel and back restore the original. Face results live
 * in the faces array, and the entry at selectedIndex is handed to CosmeticManager before each
 * sub-screen starts. The cosmetic listener is attached in onResume and detached in onPause. Face
 * detection starts on the first resume, when faces is still null, and again when the user asks for
 * a reselect.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.FaceDetector;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrara.imageanalysis.analysis.AnimationController;
import com.obrara.imageanalysis.color.FeatureConfig;
import com.obrara.imageframework.cosmetic.CosmeticManager;
import com.obrara.imageframework.cosmetic.CosmeticManager.CosmeticEffect;
import com.obrara.imageframework.cosmetic.CosmeticManager.CosmeticListener;
import com.obrara.imageframework.cosmetic.FaceInfo;
import com.obrara.imageframework.cosmetic.FaceView;
import com.obrara.imageframework.filter.NativeImageFilter;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.camera.widget.BeautyLoadingAniView;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.obrara.activities.CameraPreviewDialog;
import com.priralio.pluscamera.obrara.storage.BackgroundTask;
import com.priralio.pluscamera.obrara.storage.BitmapCache;
import com.obrara.precondition.Logger;
import com.obrara.imageframework.util.task.TaskExecutor;
import com.priralio.pluscamera.story.utils.StoryPreferences;
import com.qualcomm.snapdragon.sdk.face.FacialProcessing;

import java.nio.ByteBuffer;

public class BeautyEffectActivity extends KiwiBaseActivity {
    public static final String EXTRA_FROM_ACTIVITY = "extra_from_activity";
    public static final int EFFECT_LIMIT_COUNT = 20;
    /**
     * Intent extra key that carries the current face index to ReSelectFaceActivity.
     */
    public static final String SELECT_INDEX = "selected_index";

    private ViewGroup rootLayout;
    HorizontalScrollView bottomMenuLayout;
    private ImageView cropImageView;
    private TextView autoTextView;
    Bitmap faceImage;
    FaceView faceView;
    /**
     * Set to 6 each time the soft effect is applied.
     */
    int effectMode;
    /**
     * Filled by FaceDetectTask with one entry per detected face, or replaced by the result of face
     * selection. It stays null until the first detection has run, and onResume relies on that to
     * decide whether to start detection.
     */
    FaceInfo[] faces;
    /**
     * Index into faces for the face the effects act on. It starts at 0 and changes only when the
     * reselect screen returns a different index.
     */
    private int selectedIndex = 0;
    /**
     * Reset to false by the effect buttons and only read for the debug log in
     * onReSelectFaceButtonClicked.
     */
    private boolean selectFaceMode = false;
    private String fromActivity;

    /**
     * Registered with the CosmeticManager singleton only while this screen is resumed, so
     * callbacks do not reach a paused activity.
     */
    private CosmeticListener cosmeticListener = new BeautyEffectCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no cached bitmap there is nothing to edit, so the screen closes before any view is
        // built. Later code that touches views assumes initViews ran.
        if (BitmapCache.getInstance().getBitmap() == null) {
            finish();
        } else {
            if (getIntent() != null) {
                fromActivity = getIntent().getStringExtra(EXTRA_FROM_ACTIVITY);
            }
            // Keeping the unmodified bitmap lets onBackPressed and onBtnClick put it back in the
            // cache. All edits, including drawing in onCompleteButtonClicked, go into the mutable
            // ARGB_8888 copy stored here.
            originalBitmap = BitmapCache.getInstance().getBitmap();
            BitmapCache.getInstance().setBitmap(originalBitmap.copy(Bitmap.Config.ARGB_8888, true));
            if (!isFinishing()) {
                initViews();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A layout change after rotation invalidates what faceView drew, so the view is reset and
        // the auto toggle goes back to its unselected "on" label.
        faceView.reset();
        autoTextView.setText(R.string.beauty_effect_menu_auto_on);
        autoTextView.setSelected(false);
    }

    @Override
    public void onBackPressed() {
        // Cancelling puts the untouched bitmap back, which discards every change made to the
        // working copy.
        BitmapCache.getInstance().setBitmap(originalBitmap);
        finishWithTransition();
    }

    @Override
    public void finishWithTransition() {
        super.finishWithTransition();
        // Released after the base transition so this screen no longer holds the full-size
        // original.
        originalBitmap = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        CosmeticManager.getInstance(getApplicationContext()).setListener(cosmeticListener);
        // Sub-screens may have replaced or changed the cached bitmap, so both views are refreshed
        // from it on every resume.
        cropImageView.setImageBitmap(BitmapCache.getInstance().getBitmap());
        faceView.setBitmapWithoutLayout(BitmapCache.getInstance().getBitmap());
        // Only the first resume starts detection. Later resumes reuse faces and re-run the soft
        // effect if the auto toggle is still on, which rebuilds it from the possibly changed
        // cached image.
        if (faces == null) {
            findViewById(R.id.detect_gray).setVisibility(View.VISIBLE);
            showLoading(true);
            TaskExecutor.getInstance().execute(new FaceDetectTask());
        } else {
            if (autoTextView.isSelected()) {
                applySoftEffect();
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();

        CosmeticManager.getInstance(getApplicationContext()).setListener(null);
    }

    private void initViews() {
        setContentView(R.layout.obrara_activity_beauty_effect);

        rootLayout = (ViewGroup)findViewById(R.id.bg_activity);
        setBackgroundImage(rootLayout);

        faceView = (FaceView)findViewById(R.id.face_image_view);
        cropImageView = (ImageView)findViewById(R.id.crop_image_view);
        autoTextView = (TextView)findViewById(R.id.auto_text_view);
        bottomMenuLayout = (HorizontalScrollView)findViewById(R.id.bottom_menu_layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2313 is the request code used by the select-face, mosaic and makeup screens. On success
        // this shows the post-detection UI and stores the face info that CosmeticManager now holds
        // at selectedIndex.
        if (requestCode == 2313) {
            if (resultCode == RESULT_OK) {
                findViewById(R.id.face_dection_complete).setVisibility(View.VISIBLE);
                findViewById(R.id.face_detection_failed_layout).setVisibility(View.GONE);
                findViewById(R.id.select_face_bottom_menu_layout).setVisibility(View.GONE);
                bottomMenuLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.retry_button).setVisibility(View.VISIBLE);
                // With no detected faces a one-slot array is created so the selected face can
                // still be stored at index 0.
                if (faces == null || faces.length < 1) {
                    faces = new FaceInfo[1];
                }
                faces[selectedIndex] = CosmeticManager.getInstance(getApplicationContext()).getFaceInfo();
                showDetailMenuScroller();
            }
        } else if (requestCode == 2457) {
            if (resultCode == RESULT_OK) {
                // The reselect screen returns the chosen face index in the intent flags
                int prevSelectedIndex = data.getFlags();
                if (selectedIndex != prevSelectedIndex) {
                    selectedIndex = prevSelectedIndex;
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    final void showDetailMenuScroller() {
        if (!isFinishing()) {
          // The hint animation runs only when the preference flag is true and the menu exists. It
          // is posted 500 ms later so it starts after the layout has settled.
          if(StoryPreferences.getInstance(getApplicationContext()).getBoolean("showBeautyDetailMenuScroller") && bottomMenuLayout != null) {
            bottomMenuLayout.postDelayed(new ScrollAnimationRunnable(this), 500);
          }
        }
    }

    public void onBtnClick(View v) {
        BitmapCache.getInstance().setBitmap(originalBitmap);
        finishWithTransition();
    }

    /**
     * When auto is on, the soft effect drawn by faceView is burned into the cached bitmap before
     * the screen returns RESULT_OK to its caller.
     */
    public void onCompleteButtonClicked(View v) {
        Toast.makeText(getApplicationContext(), R.string.obrara_toast_message_beauty, Toast.LENGTH_SHORT).show();

        if (autoTextView.isSelected()) {
            Bitmap bitmap = BitmapCache.getInstance().getBitmap();
            Canvas canvas = new Canvas(bitmap);
            // faceView draws in view coordinates, so the canvas is scaled to bitmap size. For
            // example, a 2000x1500 bitmap shown in a 1000x750 view gives scaleX = scaleY = 2.
            float scaleX = (float)bitmap.getWidth() / faceView.getWidth();
            float scaleY = (float)bitmap.getHeight() / faceView.getHeight();
            canvas.scale(scaleX, scaleY);
            faceView.drawContent(canvas, false);
        }
        setResult(RESULT_OK);
        finishWithTransition();
    }

    public void onAutoButtonClicked(View v) {
        selectFaceMode = false;
        // The toggle's selected state is the single record of whether the auto effect is on.
        // Turning it on builds the effect and shows faceView; turning it off only hides faceView.
        autoTextView.setSelected(!autoTextView.isSelected());
        if (autoTextView.isSelected()) {
            AppMain.sendActionEvent(this, getString(R.string.events_code_beauty), getString(R.string.events_code_beauty_autoEnhance), null);
            applySoftEffect();
            faceView.setVisibility(View.VISIBLE);
            autoTextView.setText(R.string.beauty_effect_menu_auto_off);
        } else {
            faceView.setVisibility(View.INVISIBLE);
            autoTextView.setText(R.string.beauty_effect_menu_auto_on);
        }
    }

    public void onSkinToneButtonClicked(View v) {
        selectFaceMode = false;
        AppMain.sendActionEvent(this, getString(R.string.events_code_beauty), getString(R.string.events_code_beauty_skinEnhance), null);
        // Each effect screen reads the current face from CosmeticManager, so it is set just before
        // the screen starts.
        CosmeticManager.getInstance(getApplicationContext()).setFaceInfo(faces[selectedIndex]);
        startWithTransition(new Intent(this, SkinToneActivity.class));
    }

    public void onBlurButtonClicked(View v) {
        selectFaceMode = false;
        // The analytics event uses camera codes when the caller passed CameraPreviewDialog's
        // simple name, and gallery codes otherwise, including when no caller name was given. The
        // same choice repeats in the dark-circle, slim and big-eye handlers.
        if (!TextUtils.isEmpty(fromActivity) && fromActivity.equals(CameraPreviewDialog.class.getSimpleName())) {
            AppMain.sendActionEvent(this,
                    getString(R.string.screens_code_camera),
                    getString(R.string.events_code_camera_preview_beauty),
                    getString(R.string.events_code_camera_preview_beauty_freckle) );
        } else {
            AppMain.sendActionEvent(this,
                    getString(R.string.screens_code_gallery),
                    getString(R.string.events_code_gallery_photoview_edit_beauty),
                    getString(R.string.events_code_gallery_photoview_edit_beauty_freckle) );
        }
        CosmeticManager.getInstance(getApplicationContext()).setFaceInfo(faces[selectedIndex]);
        startWithTransition(new Intent(this, BlurEffectActivity.class));
    }

    public void onRemoveDarkButtonClicked(View v) {
        selectFaceMode = false;
        if (!TextUtils.isEmpty(fromActivity) && fromActivity.equals(CameraPreviewDialog.class.getSimpleName())) {
            AppMain.sendActionEvent(this,
                    getString(R.string.screens_code_camera),
                    getString(R.string.events_code_camera_preview_beauty),
                    getString(R.string.events_code_camera_preview_beauty_darkcircle) );
        } else {
            AppMain.sendActionEvent(this,
                    getString(R.string.screens_code_gallery),
                    getString(R.string.events_code_gallery_photoview_edit_beauty),
                    getString(R.string.events_code_gallery_photoview_edit_beauty_darkcircle) );
        }
        CosmeticManager.getInstance(getApplicationContext()).setFaceInfo(faces[selectedIndex]);
        startWithTransition(new Intent(this, RemoveDarkEffectActivity.class));
    }

    public void onSlimButtonClicked(View v) {
        selectFaceMode = false;
        if (!TextUtils.isEmpty(fromActivity) && fromActivity.equals(CameraPreviewDialog.class.getSimpleName())) {
            AppMain.sendActionEvent(this,
                    getString(R.string.screens_code_camera),
                    getString(R.string.events_code_camera_preview_beauty),
                    getString(R.string.events_code_camera_preview_beauty_slimmer) );
        } else {
            AppMain.sendActionEvent(this,
                    getString(R.string.screens_code_gallery),
                    getString(R.string.events_code_gallery_photoview_edit_beauty),
                    getString(R.string.events_code_gallery_photoview_edit_beauty_slimmer) );
        }
        CosmeticManager.getInstance(getApplicationContext()).setFaceInfo(faces[selectedIndex]);
        startWithTransition(new Intent(this, SlimFaceEffectActivity.class));
    }
    
    public void onBigEyeButtonClicked(View v) {
        selectFaceMode = false;
        if (!TextUtils.isEmpty(fromActivity) && fromActivity.equals(CameraPreviewDialog.class.getSimpleName())) {
            AppMain.sendActionEvent(this,
                    getString(R.string.screens_code_camera),
                    getString(R.string.events_code_camera_preview_beauty),
                    getString(R.string.events_code_camera_preview_beauty_bigeyes) );
        } else {
            AppMain.sendActionEvent(this,
                    getString(R.string.screens_code_gallery),
                    getString(R.string.events_code_gallery_photoview_edit_beauty),
                    getString(R.string.events_code_gallery_photoview_edit_beauty_bigeyes) );
        }
        CosmeticManager.getInstance(getApplicationContext()).setFaceInfo(faces[selectedIndex]);
        startWithTransition(new Intent(this, BigEyeEffectActivity.class));
    }

    public void onReSelectFaceButtonClicked(View v) {
        Logger.getInstance().debug("BeautyEffectActivity", "onReSelectFaceButtonClicked,isSelectFaceMode:"+selectFaceMode);

        // If the auto effect is on, its drawing is first written into the cached bitmap with the
        // same view-to-bitmap scaling as onCompleteButtonClicked. Auto is then switched off and
        // faceView hidden, so the new detection runs on the image as the user sees it.
        if (autoTextView.isSelected()) {
            Bitmap bitmap = BitmapCache.getInstance().getBitmap();
            Canvas canvas = new Canvas(bitmap);
            float scaleX = (float)bitmap.getWidth() / faceView.getWidth();
            float scaleY = (float)bitmap.getHeight() / faceView.getHeight();
            canvas.scale(scaleX, scaleY);
            faceView.drawContent(canvas, false);
            
            autoTextView.setSelected(!autoTextView.isSelected());
            
            faceView.setVisibility(View.INVISIBLE);
            autoTextView.setText(R.string.beauty_effect_menu_auto_on);
        }
            
            // Detection reruns with the gray overlay and blocking loading view shown. faces is not
            // cleared first, so the old results stay until the task replaces them.
            findViewById(R.id.detect_gray).setVisibility(View.VISIBLE);
            showLoading(true);
            TaskExecutor.getInstance().execute(new FaceDetectTask());

    }

    protected void showLoading(boolean isNeedFullScreen) {
        // The loading overlay is inflated only once. A second call while loadingView is set does
        // nothing.
        if(loadingView == null) {

            Window window = getWindow();
            ViewGroup root = (ViewGroup) window.getDecorView();
            loadingView = (ViewGroup) LayoutInflater.from(this)
                    .inflate(R.layout.obrara_indicator_beauty_layout, root, false);
            
            BeautyLoadingAniView ani = (BeautyLoadingAniView)loadingView.findViewById(R.id.progress);
            ani.startAni();

            if (isNeedFullScreen) {
                // A clickable full-screen overlay takes touches, so the views underneath cannot be
                // used while loading.
                loadingView.setClickable(true);
            }
            
            // Adding the view to the window places it over the whole activity content at full
            // width and height.
            window.addContentView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

    }

 
    final void reselectFace() {
        // Does nothing until detection has produced faces. Otherwise it passes all faces and the
        // current index to the reselect screen, and the chosen index comes back under request code
        // 2457.
        if (faces != null) {

            Intent intent = new Intent(this, ReSelectFaceActivity.class);
            intent.putExtra(SELECT_INDEX, selectedIndex);
            CosmeticManager.getInstance(getApplicationContext()).setFaceInfos(faces);
            startForResultWithTransition(intent, 2457);
        }
    }

    public void onSelectFaceButtonClicked(View v) {
        Intent intent = new Intent(this, SelectFaceActivity.class);
        // With no faces detected, null is passed so the select-face screen starts without a preset
        // face.
        if(faces != null && faces.length > 0) {
            CosmeticManager.getInstance(getApplicationContext()).setFaceInfo(faces[selectedIndex]);
        }
        else {
            CosmeticManager.getInstance(getApplicationContext()).setFaceInfo(null);
        }
        startForResultWithTransition(intent, 2313);
    }

    public void onMosaicButtonClicked(View v) {
        AppMain.sendActionEvent(this, getString(R.string.events_code_beauty), getString(R.string.events_code_beauty_mosaic), null);
        Intent intent = new Intent(this, MosaicEffectActivity.class);
        // Mosaic shares request code 2313, so a successful return also marks detection complete
        // and stores CosmeticManager's face info at selectedIndex.
        startForResultWithTransition(intent, 2313);
    }

    public void onMakeupButtonClicked(View v) {
        AppMain.sendActionEvent(this, getString(R.string.events_code_beauty), getString(R.string.events_code_beauty_makeup), null);

        Intent intent = new Intent(this, MakeUpEffectActivity.class);
        CosmeticManager.getInstance(getApplicationContext()).setFaceInfo(faces[selectedIndex]);
        startForResultWithTransition(intent, 2313);
    }
    private void applySoftEffect() {
        // Builds the auto soft effect: the current face goes to faceView, the view is reset, and a
        // processed copy of the cached image is given to CosmeticManager as the "Soft" effect
        // layer.
        addLoadingView(true);
        faceView.setFaceInfo(faces[selectedIndex]);
        effectMode = 6;
        faceView.reset();

        // Apply a tone curve to a copy of the image and use it as the soft effect layer
        Bitmap bitmap = BitmapCache.getInstance().getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        // The buffer holds four bytes per ARGB_8888 pixel. For example, a 1000x800 bitmap needs
        // 1000 * 800 * 4 = 3,200,000 bytes.
        ByteBuffer buf = (ByteBuffer) NativeImageFilter.allocByteBuffer(bitmap.getWidth() * bitmap.getHeight() * 4);
        buf.position(0);
        // copyPixelsToBuffer advances the buffer position, so it is rewound before the native
        // filter reads the data and again before the pixels are copied back.
        bitmap.copyPixelsToBuffer(buf);
        buf.position(0);
        NativeImageFilter.curveProcessing(buf, bitmap.getWidth(), bitmap.getHeight(), new short[] { 0, 0, 160,
                180, 255, 255 }, new short[] { 0, 0, 255, 255 }, new short[] { 0, 0, 255, 255 },
                new short[] { 0, 0, 255, 255 });
        buf.position(0);
        // The copy, not the cached bitmap, receives the filtered pixels. The cached image stays
        // untouched until the result is drawn into it.
        bitmap.copyPixelsFromBuffer(buf);
        CosmeticManager.getInstance(getApplicationContext()).setEffect(new CosmeticEffect("Soft", bitmap, new float[]{24, 8}, null));
    }

    /**
     * Created for each Android-detector pass with the working image size and a limit of 10 faces.
     */
    private FaceDetector faceDetector;
    /**
     * The cached bitmap as it was when the screen opened. It is restored on cancel and cleared in
     * finishWithTransition.
     */
    private Bitmap originalBitmap;

    /**
     * Runs on TaskExecutor's thread and writes faceImage and faces, which the UI thread reads
     * later. The finally block always posts FaceDetectionCompleteRunnable, so the UI finishes
     * loading whether detection succeeded or threw.
     */
    class FaceDetectTask extends BackgroundTask {
        // the enclosing activity, read by the runnables this task posts
        final BeautyEffectActivity activity = BeautyEffectActivity.this;
        final Context appContext = getApplicationContext();
        public FaceDetectTask() {
            super(-1);
        }

        @Override
        public void run() {
            try {
                final Bitmap bitmap = BitmapCache.getInstance().getBitmap();
                // Images over 1024 pixels on either side are scaled to a height of 1024 with the
                // aspect ratio kept. For example, 3000x2000 gives ratio = 1024 * 3000 = 3,072,000,
                // and 3,072,000 / 2000 = 1536, so the result is 1536x1024.
                if (bitmap.getWidth() > 1024 || bitmap.getHeight() > 1024) {
                    final float ratio = 1024 * bitmap.getWidth();
                    faceImage = Bitmap.createScaledBitmap(bitmap, (int)(ratio / (float)bitmap.getHeight()), 1024,
                            false);
                } else {
                    // Smaller images are still copied into a separate bitmap, so the detector
                    // never works on the cached bitmap itself.
                    faceImage = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(),
                            false);
                }
                Logger.getInstance().debug("BeautyEffectActibity", "run, mFaceImage:" + faceImage + ", mFaceImage size:"
                        + faceImage.getWidth());
                // View changes must run on the UI thread, so the crop view refresh is posted there
                // from this background thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cropImageView.setImageBitmap(BitmapCache.getInstance().getBitmap());
                    }
                });
                // Fall back to Android's FaceDetector unless the Snapdragon face processing is usable
                if (AnimationController.getInstance(appContext).isReady() || FeatureConfig.getInstance() == null) {
                    FaceDetector.Face[] faceSet = new FaceDetector.Face[10];
                    int faceCount = 0;
                    // Android's FaceDetector takes RGB_565 bitmaps, so this branch replaces the
                    // scaled faceImage with an RGB_565 copy of the full-size cached bitmap.
                    faceImage = bitmap.copy(Bitmap.Config.RGB_565, false);
                    if (faceImage != null) {
                        faceDetector = new FaceDetector(faceImage.getWidth(), faceImage.getHeight(), 10);
                        faceCount = faceDetector.findFaces(faceImage, faceSet);
                    }
                    // The faces array is sized to the number of detections, so zero detections
                    // give an empty, non-null array.
                    faces = new FaceInfo[faceCount];
                    if(faceCount > 0) {
                        int index = 0;
                        for (FaceDetector.Face f : faceSet) {
                            faces[index] = new FaceInfo();
                            faces[index].setFace(f);
                            // Each FaceInfo records the size of the image it was detected in
                            // before computeRects and computeLandmarks run.
                            faces[index].imageWidth  = faceImage.getWidth();
                            faces[index].imageHeight = faceImage.getHeight();
                            faces[index].computeRects();
                            faces[index].computeLandmarks();
                            index++;
                        }
                    }

                } else {
                    // Snapdragon detection works on the scaled faceImage in still-image mode.
                    FeatureConfig.getInstance().setDetectionParam(58);
                    FeatureConfig.getInstance().setMode(FacialProcessing.FP_MODES.FP_MODE_STILL);
                    // A search that does not run finds no face: faces becomes empty, as on zero
                    // detections.
                    com.qualcomm.snapdragon.sdk.face.FaceData[] faceSet = new com.qualcomm.snapdragon.sdk.face.FaceData[0];
                    if (FeatureConfig.getInstance().detectFaces(faceImage)) {
                        faceSet = FeatureConfig.getInstance().getFaces();
                    }
                    Logger.getInstance().debug("BeautyEffectActivity", "detected face length:" + faceSet.length);
                    // Each returned FaceData is wrapped in a FaceInfo in the same order and sized
                    // against faceImage, as in the Android branch.
                    faces = new FaceInfo[faceSet.length];
                    if (faceSet != null) {
                        int index = 0;
                        for (com.qualcomm.snapdragon.sdk.face.FaceData f : faceSet) {
                            faces[index] = new FaceInfo();
                            faces[index].setFace(f);
                            faces[index].imageWidth = faceImage.getWidth();
                            faces[index].imageHeight = faceImage.getHeight();
                            faces[index].computeRects();
                            faces[index].computeLandmarks();
                            index++;
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                // The completion runnable receives this task so it can use the activity and
                // context fields captured above.
                runOnUiThread(new FaceDetectionCompleteRunnable(this));
            }
        }
    }
}
