/*
 * Runs the collage editing screen. It picks a template by id from the launching intent and fills
 * its frames with images whose paths come from the intent or from saved state. Images are decoded
 * at a size that shrinks with the frame count. The user can refill frames from the camera or
 * gallery, swap frames, and change border width, corner radius and background. The filter, sticker
 * and drawing screens exchange bitmaps with it through BitmapCache, and the result is saved on a
 * background task. mediaPaths keeps frame index to file path in step with the view,
 * pendingFrameIndex and selectedFrameIndex decide which frame receives an incoming image, and
 * filterApplied switches saving and editing to the cached edited bitmap.
 */
package com.priralio.pluscamera.obrara.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.obrara.precondition.Logger;
import com.obrara.imageframework.collage.CollageTemplate;
import com.obrara.imageframework.collage.CollageView;
import com.obrara.imageframework.collage.TemplateManager;
import com.obrara.imageframework.sticker.StickerView;
import com.obrara.imageframework.util.BitmapLoader;
import com.obrara.imageframework.util.ImageOrientation;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.camera.photo.CameraActivity;
import com.priralio.pluscamera.obrara.AppConstants;
import com.priralio.pluscamera.obrara.dialog.ChoiceDialog;
import com.priralio.pluscamera.obrara.storage.BackgroundTask;
import com.priralio.pluscamera.obrara.storage.BitmapCache;
import com.priralio.pluscamera.obrara.storage.ImageStorage;
import com.obrara.imageframework.util.task.TaskExecutor;
import com.priralio.pluscamera.ui.gallery2.MediaData;
import com.priralio.pluscamera.widget.dialog.TwoButtonDialog;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.priralio.pluscamera.obrara.Constants;

/**
 * 콜라주 이미지 편집 View
 */
public class CollageViewActivity extends KiwiBaseActivity implements CollageView.OnFrameEventListener {
    /**
     * Log tag used by the error logs in result handling and loading.
     */
    private static final String TAG = CollageViewActivity.class.getSimpleName();

    /**
     * Intent extra naming the template id; loadTemplate falls back to id 1 when it is absent.
     */
    public static final String EXTRA_DEFAULT_COLLAGE_ID = "extra_default_collage_id";

    /** 콜라주 뷰 */
    CollageView collageView;
    /** 배경 설정 */
    private ViewGroup backgroundControllerLayout;
    private ViewGroup backgroundImageLayout;
    private ViewGroup backgroundColorLayout;
    /** 프레임 설정 */
    private ViewGroup frameControllerLayout;
    SeekBar borderWidthBar;
    SeekBar radiusBar;
    /** 수정 메뉴 */
    private ViewGroup topMenuLayout;
    private ViewGroup editMenuLayout;
    private View editInfoView;
    /** 프레임 콘텐츠 수정 메뉴 */
    ChoiceDialog emptyFrameDialog;
    ChoiceDialog filledFrameDialog;
    TwoButtonDialog exitDialog;

    /** 로딩 다이얼로그 */
    private ProgressDialog progressDialog;
    private View frameButtonLayout;
    private View backgroundButtonLayout;
    private ImageView cancelButton;
    private ImageView doneButton;
    private StickerView stickerView;
    private ImageView filteringImageView;

    /** 수정된 콜라주 이미지 */
    private Bitmap collageBitmap;
    /**
     * Chosen in loadTemplate; its frame count divides the maximum image size when decoding, so it
     * must be set before any frame image is loaded.
     */
    private CollageTemplate template;

    /** 프레임별 이미지 경로 정보 */
    HashMap<Integer, String> mediaPaths = new HashMap<Integer, String>();
    private ViewGroup backgroundLayout;
    /** 새 이미지가 들어갈 프레임 인덱스 */
    int pendingFrameIndex;
    /** 빈 프레임 개수 */
    int emptyFrameCount;
    /** 필터/스티커/드로잉 편집 결과가 적용된 상태 */
    private boolean filterApplied = false;
    /**
     * Created with the activity on the main thread; onCreate uses it to post a delayed refresh
     * task.
     */
    private Handler handler = new Handler();
	/**
	 * Read from the intent; it picks the save listener and whether saving may overwrite
	 * uboxMediaPath.
	 */
	private boolean fromUbox;
	/**
	 * Target file for saveBitmapTo when saving from the ubox flow without jpegOnly.
	 */
	private String uboxMediaPath;
	/**
	 * Last real frame index reported by onFrameSelected (a -1 report does not overwrite it);
	 * camera results are loaded into this frame.
	 */
	private int selectedFrameIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mediaPaths is filled from the intent before any view exists, so a later restore from
        // saved state can replace it whole.
        parseIntent();

        // Layout and template loading are skipped if the activity is already finishing at this
        // point.
        if (!isFinishing()) {
            setContentView(R.layout.obrara_activity_collage_view);
            initViews();
            loadTemplate();

            /** 화면 회전 시 유지되어야함 */
            if (savedInstanceState != null) {
                // On recreation the saved frame-to-path map replaces the one parsed from the
                // intent, so frames keep the images chosen after launch.
                Serializable serializedList = savedInstanceState.getSerializable("intent_extra_media_list");
                if (serializedList instanceof Map) {
                    mediaPaths = (HashMap<Integer, String>) serializedList;
                }
            }
            
            // Posts a refresh task 500 ms after creation, so it runs after the template and layout
            // are in place.
            handler.postDelayed(new CollageViewRefreshTask(this), 500);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        /** 프레임별 이미지 경로 */
        if (mediaPaths != null) {
            // Stored under the same key name the intent uses for its media list; HashMap is
            // Serializable, so the map round-trips through the Bundle.
            outState.putSerializable("intent_extra_media_list", mediaPaths);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Menus are refreshed on every resume because frames may have been filled while another
        // screen was in front.
        updateMenuEnabled();
    }

    /**
     * 이미지 로딩에 따른 메뉴 활성화/비활성화
     */
    final void updateMenuEnabled() {
        // Returns quietly if called before initViews has looked up both menus.
        if (editMenuLayout == null || topMenuLayout == null) {
            return;
        }

        // Frames are read by key i from the SparseArray; the menus end up disabled as soon as one
        // frame is empty, e.g. frames 0 and 2 filled and 1 empty: frame 0 enables, frame 1
        // disables and returns. With zero frames the loop does nothing and the enabled state is
        // left as it was.
        for (int i = 0; i < collageView.getFrameImages().size(); i++) {
            /** 하나라도 null이면 */
            if (collageView.getFrameImages().get(i) == null) {
                for (int j = 0; j < editMenuLayout.getChildCount(); j++) {
                    editMenuLayout.getChildAt(j).setEnabled(false);
                }
                for (int j = 0; j < topMenuLayout.getChildCount(); j++) {
                    topMenuLayout.getChildAt(j).setEnabled(false);
                }
                return;
            }
            else {
                for (int k = 0; k < editMenuLayout.getChildCount(); k++) {
                    editMenuLayout.getChildAt(k).setEnabled(true);
                }
                for (int k = 0; k < topMenuLayout.getChildCount(); k++) {
                    topMenuLayout.getChildAt(k).setEnabled(true);
                }
            }
        }
	}

	/**
     * 인텐트 정보 초기화 (프레임별 이미지 경로 목록)
     */
    private void parseIntent() {
        Intent intent = getIntent();
        fromUbox = intent.getBooleanExtra("intent_extra_from_ubox", false);
        uboxMediaPath = intent.getStringExtra("intent_extra_ubox_media_path");
        // index advances only for MediaData entries, so frames are numbered 0, 1, 2 in list order
        // and any other Parcelable is skipped without leaving a gap.
        int index = 0;
        
        ArrayList<Parcelable> parcelables = intent.getParcelableArrayListExtra("intent_extra_media_list");
        
        if (parcelables != null) {
            for (Parcelable parcelable : parcelables) {
                if (parcelable instanceof MediaData) {
                    mediaPaths.put(index++, ((MediaData) parcelable).path);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The filter, drawing and sticker screens leave their result in BitmapCache; it is shown
        // over the collage and filterApplied locks collage editing. A cancelled sticker result
        // does not match here because RESULT_OK is required, and falls to the last branch.
        if ((Constants.REQ_CODE_DRAWING_EFFECT == requestCode
                || Constants.REQ_CODE_FILTER_SELECT == requestCode
                || Constants.REQ_CODE_STIKER_SELECT == requestCode) && RESULT_OK == resultCode) {
            filteringImageView.setImageBitmap(BitmapCache.getInstance().getBitmap());
            filterApplied = true;
            updateEditState();

        } else if (Constants.REQ_CODE_COLLAGE_GALLERY == requestCode) {
            if (RESULT_OK == resultCode) {
                if (data != null) {
                    // Gallery picks: each non-empty path goes to the first empty frame, or to
                    // pendingFrameIndex when a filled frame was tapped.
                    ArrayList<MediaData> mediaDatas = data.getParcelableArrayListExtra("intent_extra_media_list");
                    for (MediaData mediaData : mediaDatas) {
                        String filePath = mediaData.path;
                        if (!TextUtils.isEmpty(filePath)) {
                            // Starts at one past the last frame, so if no empty frame is found the
                            // size check below stops the loop.
                            int frameIndex = collageView.getFrameImages().size();

                            /** 빈 프레임을 찾음 */
                            for (int i = 0; i < collageView.getFrameImages().size(); i++) {
                                if (collageView.getFrameImages().get(i) == null) {
                                    frameIndex = i;
                                    break;
                                }
                            }

                            /** 선택한 프레임이 있으면 그 프레임 사용 */
                            if (pendingFrameIndex != -1) {
                                frameIndex = pendingFrameIndex;
                            }

                            if (frameIndex >= collageView.getFrameImages().size()) {
                                break;
                            }

                            try {
                                // Decode size is the maximum image size shared across frames: with
                                // a maximum of 2000 and 4 frames each frame asks for 500; the
                                // retry below divides by 5 and asks for 400.
                                int preferredSize = (int) (AppConstants.maxImageSize * (1f / (float) template
                                        .getFrameCount()));
                                loadFrameImage(frameIndex, filePath, preferredSize);
                            } catch (Throwable e) {
                                Log.e(TAG, "decodeFilledImageFiles", e);
                                try {
                                    int preferredSize = (int) (AppConstants.maxImageSize * 1f / (float) (template
                                                    .getFrameCount() + 1));
                                    loadFrameImage(frameIndex, filePath, preferredSize);
                                } catch (Throwable e1) {
                                    Toast.makeText(getApplicationContext(), getString(R.string.out_of_memory),
                                            Toast.LENGTH_SHORT).show();
                                    System.gc();
                                }
                            }
                        }
                    }
                }
            }
        } else if (Constants.REQ_CODE_COLLAGE_CAMERA == requestCode) {
            if (RESULT_OK == resultCode) {
                // The camera returns a file Uri; its path is decoded into the last selected frame
                // with the same size and retry rule as gallery picks.
                if (data.getData() != null) {
                    try {
                        // 영상 로딩
                        int preferredSize = (int) (AppConstants.maxImageSize * (1f / (float) template.getFrameCount()));
                        loadFrameImage(selectedFrameIndex, data.getData().getPath(), preferredSize);
                    } catch (Throwable e) {
                        Log.e(TAG, "decodeFilledImageFiles", e);
                        try {
                            int preferredSize = (int) (AppConstants.maxImageSize * 1f / (float) (template.getFrameCount() + 1));
                            loadFrameImage(selectedFrameIndex, data.getData().getPath(), preferredSize);
                        } catch (Throwable e1) {
                            Toast.makeText(getApplicationContext(), getString(R.string.out_of_memory),
                                    Toast.LENGTH_SHORT).show();
                            System.gc();
                        }
                    }
                }
            }
        } else if (Constants.REQ_CODE_STIKER_SELECT == requestCode) {
            // A cancel coming back from the animated sticker screen is passed on to this
            // activity's caller, and this screen closes too.
            if (RESULT_CANCELED == resultCode) {
                if (data != null && data.getBooleanExtra("FromAnimatedStickerActivity", false)) {
                    setResult(RESULT_CANCELED, data);
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the exit confirmation instead of closing at once.
        confirmExit();
    }

    public void onBtnClick(View v) {
        // The title's left button asks to exit; any other view routed here saves.
        if (R.id.btn_title_left == v.getId()) {
            confirmExit();
        } else {
            onCompleteButtonClicked(null);
        }
    }

    /**
     * 편집 취소
     */
    final void cancelEdit() {
        // Reports a cancel to the caller before the transition finish.
        setResult(RESULT_CANCELED);
        finishWithTransition();
    }

    /**
     * 이미지 편집 UI
     */
    private void updateEditState() {
        // After an edited result is applied the collage is frozen and its controls hidden; the
        // else branch touches only collageView, which is why initViews can call this before the
        // controller layouts are looked up.
        if (filterApplied) {
            collageView.setEnabled(false);
            frameControllerLayout.setVisibility(View.GONE);
            backgroundControllerLayout.setVisibility(View.GONE);
            findViewById(R.id.layout_bottom_menu).setVisibility(View.GONE);
            editInfoView.setVisibility(View.INVISIBLE);
        } else {
            collageView.setEnabled(true);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Exit and empty-frame dialogs are dismissed on pause; the filled-frame dialog is
        // dismissed only in onDestroy.
        dismissDialog(exitDialog);
        dismissDialog(emptyFrameDialog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog(filledFrameDialog);

        if (collageView != null) {
            // Frame bitmaps are fetched before release() so they can still be recycled one by one
            // afterwards; already recycled ones are skipped.
            SparseArray<Bitmap> collageBitmaps = collageView.getFrameImages();
            if (collageView != null) {
                collageView.release();
            }

            if (collageBitmaps != null) {
                for (int i = 0; i < collageBitmaps.size(); i++) {
                    Bitmap bitmap = collageBitmaps.valueAt(i);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }

        }

        /** 이미지를 지운다. */
        filteringImageView.setImageBitmap(null);

        BitmapCache.getInstance().releaseBitmap();
        System.gc();

        // The loading dialog is hidden if a save was still showing it when the activity was
        // destroyed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    /**
     * 편집 화면을 구성한다.
     */
    private void initViews() {
        backgroundLayout = (ViewGroup) findViewById(R.id.bg_activity);
        setBackgroundImage(backgroundLayout);

        // Non-cancelable so a back press cannot dismiss the loading dialog while a save is
        // running.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        collageView = (CollageView) findViewById(R.id.ratio_image_view);
        collageView.setOnFrameEventListener(this);
        // Selection and drag-and-drop highlights share one colour, and empty frames are drawn
        // white.
        collageView.setFrameSelectionColor(-1356916);
        collageView.setFrameDragNDropColor(-1356916);
        collageView.setFrameBackgroundColor(Color.WHITE);

        stickerView = (StickerView) findViewById(R.id.sticker_view);
        stickerView.setEnabled(false);
        filteringImageView = (ImageView) findViewById(R.id.filtering_image_view);

        cancelButton = new ImageView(this);
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        cancelButton.setLayoutParams(cancelParams);
        cancelButton.setImageResource(R.drawable.btn_cancel);

        doneButton = new ImageView(this);
        RelativeLayout.LayoutParams donParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        donParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        donParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        doneButton.setLayoutParams(donParams);
        doneButton.setImageResource(R.drawable.btn_done);

        topMenuLayout = (ViewGroup) findViewById(R.id.preview_top_menue_portrait);
        // Called with filterApplied still false, so only the collage view is enabled here.
        updateEditState();

        backgroundControllerLayout = (ViewGroup) findViewById(R.id.background_controller_layout);
        backgroundColorLayout = (ViewGroup) findViewById(R.id.background_color_layout);
        backgroundImageLayout = (ViewGroup) findViewById(R.id.background_image_layout);
        frameControllerLayout = (ViewGroup) findViewById(R.id.frame_controller_layout);

        borderWidthBar = (SeekBar) findViewById(R.id.collage_view_frame_border_width);
        // Border width ranges over 0..30 and corner radius over 0..300; the listeners receive this
        // activity.
        borderWidthBar.setMax(30);
        borderWidthBar.setOnSeekBarChangeListener(new FrameBorderWidthListener(this));

        radiusBar = (SeekBar) findViewById(R.id.collage_view_frame_radius);
        radiusBar.setMax(300);
        radiusBar.setOnSeekBarChangeListener(new FrameCornerRadiusListener(this));

        frameButtonLayout = findViewById(R.id.frame_button_layout);
        backgroundButtonLayout = findViewById(R.id.background_button_layout);

        // The frame tab starts selected, matching the frame controller being the one shown.
        frameButtonLayout.setSelected(true);

        editMenuLayout = (ViewGroup) findViewById(R.id.colage_edit_menu);
        editInfoView = findViewById(R.id.collage_edit_info);
    }

    /**
     * 예제 콜라주 템플릿을 불러온다.
     */
    private void loadTemplate() {

        // Templates come from a shared manager; if none exist the activity logs and finishes.
        TemplateManager templateManager = TemplateManager.getInstance(getApplicationContext());
        ArrayList<CollageTemplate> collageTemplates = templateManager.getTemplates();

        if (collageTemplates.size() != 0) {
            // The first template whose id matches the requested one (default 1) is used; if none
            // match, template stays null and the activity finishes.
            int defaultCollageId = getIntent().getIntExtra(EXTRA_DEFAULT_COLLAGE_ID, 1);
            for (CollageTemplate collageTemplate : collageTemplates) {
                if (collageTemplate.getId() == defaultCollageId) {
                    template = collageTemplate;
                    break;
                }
            }

            // An IOException from applying the template is swallowed, leaving the activity open
            // without the remaining setup.
            try {
                if (template != null) {
                    collageView.setTemplate(template);

                    for (int i = 0; i < template.getFrameCount(); i++) {
                    }

                    stickerView.applyTemplate(template);

                    // Template types 3 and above hide the frame, background and bottom menus along
                    // with the edit hint.
                    if (template.getType() >= 3) {
                        backgroundControllerLayout.setVisibility(View.GONE);
                        frameControllerLayout.setVisibility(View.GONE);
                        findViewById(R.id.layout_bottom_menu).setVisibility(View.GONE);
                        editInfoView.setVisibility(View.INVISIBLE);
                    }

                } else {
                    // finish() here does not stop onCreate, which still restores state and posts
                    // the refresh task.
                    finish();
                }
            } catch (IOException e) {
            }

        } else {
            Log.e(TAG, "design template is empty");
            finish();
        }
    }

    /**
     * 화면 복구 시에 미디어 파일을 복구한다.
     * @param filePaths 이미지 파일 경로
     */
    void restoreFrameImages(Map<Integer, String> filePaths) {
        // Keys are looked up as 0..size-1, so a map whose indices are not contiguous from 0, e.g.
        // {0, 2}, checks keys 0 and 1 and never reaches 2.
        if (filePaths != null && filePaths.size() > 0) {
            for (int i = 0; i < filePaths.size(); i++) {
                if (!TextUtils.isEmpty(filePaths.get(i))) {
                    try {
                        int preferredSize = (int) (AppConstants.maxImageSize * (1f / (float) template.getFrameCount()));
                        loadFrameImage(i, filePaths.get(i), preferredSize);
                    } catch (Throwable e) {
                        Log.e(TAG, "decodeFilledImageFiles", e);
                        try {
                            int preferredSize = (int) (AppConstants.maxImageSize * 1f / (float) (template.getFrameCount() + 1));
                            loadFrameImage(i, filePaths.get(i), preferredSize);
                        } catch (Throwable e1) {
                            Toast.makeText(getApplicationContext(), getString(R.string.out_of_memory), Toast.LENGTH_SHORT)
                                    .show();
                            // On restore a second decode failure closes the screen rather than
                            // leaving a frame missing.
                            finish();
                            System.gc();
                        }
                    }
                }
            }
        }
    }

    /**
     * 미디어 파일을 해당 프레임에 적용한다.
     * @param frameIndex 프레임 인덱스
     * @param filePath 미디어 파일 경로
     * @param preferredSize 크기
     */
    private void loadFrameImage(int frameIndex, String filePath, int preferredSize) throws Throwable {
        // Rotation is set before the bitmap so the frame shows it upright; the path is recorded
        // only when decoding returns a bitmap, and a null result changes nothing. Decode errors
        // propagate so callers can retry with a smaller size.
        Bitmap bitmap = BitmapLoader.loadBitmap(filePath, preferredSize, Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            collageView.setFrameImageDefaultRotation(frameIndex, ImageOrientation.getRotation(filePath));
            collageView.setFrameImage(frameIndex, bitmap);
            mediaPaths.put(frameIndex, filePath);
        }
    }

    @Override
    public void onFrameSelected(boolean isGuestureDone, int selectedFrameIndex) {
    	// A -1 index, meaning no frame, keeps the previous selection for camera results.
    	if (selectedFrameIndex != -1) {
    	    this.selectedFrameIndex = selectedFrameIndex;    		
    	}
        // 채워진 프레임인 경우
        if (selectedFrameIndex != -1 && collageView.getFrameImages().get(selectedFrameIndex) != null) {
            pendingFrameIndex = selectedFrameIndex;
            filledFrameDialog = new ChoiceDialog(this);
            filledFrameDialog.setTitle(getString(R.string.collage_edit_frame_content_dialog_title));
            filledFrameDialog.addItem(1, 0,
                    getString(R.string.collage_edit_frame_content_dialog_camera), false);
            filledFrameDialog.addItem(2, 0,
                    getString(R.string.collage_edit_frame_content_dialog_gallery), false);
            filledFrameDialog.addItem(3, 0,
                    getString(R.string.collage_edit_frame_content_dialog_delete), true);
            filledFrameDialog.setItemClickListener(new CollageViewDeleteClickListener(this));
            filledFrameDialog.show();

        } else {
            // Tapping an empty frame or no frame clears pendingFrameIndex, so gallery picks fill
            // empty frames in order; empty frames are counted before the dialog opens.
            pendingFrameIndex = -1;

            // 빈 프레임 개수를 센다
            emptyFrameCount = 0;

            for (int i = 0; i < collageView.getFrameImages().size(); i++) {
                if (collageView.getFrameImages().get(i) == null) {
                    emptyFrameCount++;
                }
            }

            emptyFrameDialog = new ChoiceDialog(this);
            emptyFrameDialog.setTitle(getString(R.string.collage_edit_frame_content_dialog_title));
            emptyFrameDialog.addItem(1, 0,
                    getString(R.string.collage_edit_frame_content_dialog_camera), false);
            emptyFrameDialog.addItem(2, 0,
                    getString(R.string.collage_edit_frame_content_dialog_gallery), true);
            emptyFrameDialog.setItemClickListener(new CollageViewPickClickListener(this));
            emptyFrameDialog.show();
        }
    }

    /**
     * 카메라 촬영
     */
    final void openCamera() {
        // The capture result returns under the collage camera request code and is loaded into
        // selectedFrameIndex.
        Intent intent = new Intent(this, CameraActivity.class);
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("extra_from_collage", true);
        startActivityForResult(intent, Constants.REQ_CODE_COLLAGE_CAMERA);
    }

    @Override
    public void onFrameSwapped(int fromFrameIndex, int toFrameIndex) {
        /** 프레임 내 위치 변경 */
        if (mediaPaths != null) {
            // Keeps mediaPaths in step with the view's swap so a restore reloads each image into
            // its new frame; swapping with an empty frame stores a null path at the old index.
            String mediaPath = mediaPaths.get(fromFrameIndex);
            mediaPaths.put(fromFrameIndex, mediaPaths.get(toFrameIndex));
            mediaPaths.put(toFrameIndex, mediaPath);
        }
    }

    /**
     * 저장
     */
    public void onCompleteButtonClicked(View v) {
        // Both paths save the full image; only the tracking event and the result listener differ.
        if(fromUbox){
            AppMain.sendScreenClickEvent(this, getString(R.string.screens_code_gallery),getString(R.string.events_code_gallery_collage), getString(R.string.events_code_gallery_collage_uboxsave));
            saveCollage(new CollageResultWithMediaListener(this), false);            
        }else{
            AppMain.sendScreenClickEvent(this, getString(R.string.screens_code_gallery),getString(R.string.events_code_gallery_collage), getString(R.string.events_code_gallery_collage_save));
            saveCollage(new CollageResultEmptyListener(this), false);
        }
        
    }

    class SaveTask extends BackgroundTask {
        // the enclosing activity, read by the runnables this task posts
        final CollageViewActivity activity = CollageViewActivity.this;
        private SaveCallback callback;
        private boolean jpegOnly;
        
        public SaveTask(SaveCallback callback,boolean jpegOnly) {
            // Passes -1 to BackgroundTask.
            super(-1);
            this.callback = callback;
            this.jpegOnly = jpegOnly;
        }

        @Override
        public void run() {
            String savePath = null;
            try {
                Bitmap saveBitmap = null;
                // With an applied edit the cached edited bitmap is saved as is; otherwise the
                // collage is rendered at the maximum size and stickers are drawn on top.
                if (filterApplied) {
                    saveBitmap = BitmapCache.getInstance().getBitmap();
                } else {
                    // 콜라주 이미지
                    saveBitmap = collageBitmap = collageView.createCollageBitmap(AppConstants.maxImageSize);

                    // 편집 스티커
                    if (stickerView.getStickerCount() > 0) {
                        Canvas canvas = new Canvas(collageBitmap);
                        // Stickers are placed in view coordinates, so the canvas scales by bitmap
                        // size over view size: a 1000 px wide view rendered to 2000 px scales by
                        // 2.
                        canvas.scale((float) collageBitmap.getWidth() / collageView.getWidth(),
                                (float) collageBitmap.getHeight() / collageView.getHeight());
                        stickerView.drawStickers(canvas, true);
                    }
                }

                // 수정된 이미지 저장
                if (saveBitmap != null) {
                    // In the ubox flow with a target path, jpegOnly writes a new JPEG and
                    // otherwise overwrites the target; with an empty target path it falls to the
                    // plain JPEG save below.
                    if (fromUbox && !TextUtils.isEmpty(uboxMediaPath)) {
                    	if(jpegOnly){
                            savePath = ImageStorage.getInstance(getApplicationContext()).saveBitmap(saveBitmap,
                                    Bitmap.CompressFormat.JPEG);                    		
                    	}else{
	                        savePath = ImageStorage.getInstance(getApplicationContext()).saveBitmapTo(saveBitmap,
	                                uboxMediaPath);                    		
                    	}
                    } else {
                        savePath = ImageStorage.getInstance(getApplicationContext()).saveBitmap(saveBitmap,
                                Bitmap.CompressFormat.JPEG);
                        
                        // Only the normal save shows the completion toast on the UI thread and
                        // passes the JPEG path through saveImage, whose return value becomes the
                        // reported path.
                        if(!jpegOnly && !fromUbox){
                            runOnUiThread(new CollageCompleteToastTask(this));
                            savePath = ImageStorage.getInstance(getApplicationContext()).saveImage(savePath);
                        }
                         
                    }
                }

            } catch (Throwable t) {
                // Any failure is logged, and savePath keeps whatever was set before it, null if
                // nothing was saved.
                Log.e("onCompleteButtonClicked", "Save image fail: ", t);
            } finally {
                // Posts a UI update, then calls the callback from this background thread unless
                // finishing, and only then recycles the rendered collage, so the callback runs
                // before it is recycled.
                runOnUiThread(new CollageViewUpdateTask(this));
                if (!isFinishing()) {
                    callback.onSaved(savePath);
                }
                if (collageBitmap != null && !collageBitmap.isRecycled()) {
                    collageBitmap.recycle();
                }
            }
        }
    }
    
    /**
     * Receives the saved file path, which is null when saving failed or produced no bitmap.
     */
    interface SaveCallback {
        void onSaved(String path);
    }

	/**
	 * Shows loading before the task is queued so the user cannot act during the save.
	 */
	private void saveCollage(SaveCallback callback, boolean jpegOnly) {
        addLoadingView(true);
		TaskExecutor.getInstance().execute(new SaveTask(callback, jpegOnly));
	}

    /**
     * 미리보기 이미지로씨 사용할 콜라주 영상을 복사해 놓는다.
     */
    private void captureCollagePreview() {
        // With an edit already applied nothing is redrawn, so the cache keeps the last edited
        // result for the next screen.
        if (!filterApplied) {

            int width, height;
            int maxSize = AppConstants.maxImageSize;
            // The longer side is fitted to the maximum size with the aspect kept: a 600x900 view
            // gives width = max x 600/900, two thirds of max, and height = max.
            if (collageView.getWidth() < collageView.getHeight()) {
                width = (int) (maxSize * ((float) collageView.getWidth() / collageView.getHeight()));
                height = maxSize;
            } else {
                width = maxSize;
                height = (int) (maxSize * ((float) collageView.getHeight() / collageView.getWidth()));
            }

            BitmapCache bitmapCache = BitmapCache.getInstance();
            Bitmap previewBitmap = bitmapCache.obtainBitmap(width, height);
            Canvas previewCanvas = new Canvas(previewBitmap);
            /** 프리뷰 비율에 맞게 수정 */
            previewCanvas.scale((float) previewBitmap.getWidth() / (float) collageView.getWidth(), (float) previewBitmap
                    .getHeight() / (float) collageView.getHeight());

            collageView.drawCollage(previewCanvas, true);
            if (stickerView.getStickerCount() > 0) {
                stickerView.drawStickers(previewCanvas, true);
            }
        }
    }

    /**
     * 편집을 종료
     */
    @Override
    public void finish() {
        // The exit dialog is dismissed here as well, covering every path that ends the activity.
        super.finish();
        dismissDialog(exitDialog);
    }

    /**
     * 수정 취소 다이얼로그
     */
    private void confirmExit() {
        // Any open exit dialog is dismissed first so repeated back presses do not stack dialogs.
        dismissDialog(exitDialog);
        exitDialog = new TwoButtonDialog(this);
        exitDialog.setMessage1(getString(R.string.collage_edit_frame_exit_message));
        exitDialog.setOkText(getString(android.R.string.ok));
        // The OK label uses the pink text colour.
        int cancelTextColor = getResources().getColor(R.color.bitnpulse_textcolor_pink);
        exitDialog.setOkTextColor(cancelTextColor);
        exitDialog.setClickListener(new CollageToggleClickListener(this));
        exitDialog.show();
    }

    /**
     * 필터 수정 화면으로 이동한다
     */
    public void onFilterButtonClicked(View v) {
        // Each edit screen gets the current collage rendered into BitmapCache before it opens.
        captureCollagePreview();
        Intent intent = new Intent(this, EditFilterActivity.class);
        startForResultWithTransition(intent, Constants.REQ_CODE_FILTER_SELECT);
    }

    /**
     * 스티커 수정 화면으로 이동한다 (편집 스티커)
     */
    public void onStickerButtonClicked(View v) {
        captureCollagePreview();
        Intent intent = new Intent(this, EditStickerActivity.class);
        // The sticker screen is told about the ubox flow; the text sticker screen below is not.
        intent.putExtra("intent_extra_from_ubox", fromUbox);
        startForResultWithTransition(intent, Constants.REQ_CODE_STIKER_SELECT);
    }

    /**
     * 스티커 수정 화면으로 이동한다 (텍스트 스티커)
     */
    public void onTextStickerButtonClicked(View v) {
        captureCollagePreview();
        Intent intent = new Intent(this, EditTextActivity.class);
        startForResultWithTransition(intent, Constants.REQ_CODE_STIKER_SELECT);
    }

    /**
     * 드로잉 수정 화면으로 넘어간다
     */
    public void onDrawingButtonClicked(View v) {
        captureCollagePreview();
        Intent intent = new Intent(this, DrawingEffectActivity.class);
        startForResultWithTransition(intent, Constants.REQ_CODE_DRAWING_EFFECT);
    }

    public void onBackgroundButtonClicked(View v) {
        // Switches to the background tab; only one of the two controllers is visible at a time.
        frameControllerLayout.setVisibility(View.GONE);
        backgroundControllerLayout.setVisibility(View.VISIBLE);
        frameButtonLayout.setSelected(false);
        backgroundButtonLayout.setSelected(true);
    }

    public void onFrameButtonClicked(View v) {
        // Switches back to the frame tab and its border and radius controls.
        frameControllerLayout.setVisibility(View.VISIBLE);
        backgroundControllerLayout.setVisibility(View.GONE);
        frameButtonLayout.setSelected(true);
        backgroundButtonLayout.setSelected(false);
    }

    public void onBackgroundColorButtonClicked(View v) {
        // Selection is cleared in both the image and colour groups so only the tapped swatch is
        // marked.
        for (int i = 0; i < backgroundImageLayout.getChildCount(); i++) {
            backgroundImageLayout.getChildAt(i).setSelected(false);
        }
        for (int i = 0; i < backgroundColorLayout.getChildCount(); i++) {
            backgroundColorLayout.getChildAt(i).setSelected(false);
        }

        v.setSelected(true);
        // The chosen swatch is moved to the front of its group and the layout is redone.
        backgroundColorLayout.bringChildToFront(v);
        backgroundColorLayout.requestLayout();

        ImageView background = (ImageView) v;
        // The shader and bitmap are cleared first so the plain colour shows; frame borders get the
        // same colour. The swatch must hold a ColorDrawable.
        collageView.setTemplateBackgroundShader((Shader) null);
        collageView.setTemplateBackgroundBitmap((Bitmap) null);
        collageView.setTemplateBackgroundColor(((ColorDrawable) background.getDrawable()).getColor());
        for (int i=0; i<template.getFrameCount(); i++) {
        	collageView.setFrameBorderColor(i, ((ColorDrawable) background.getDrawable()).getColor());
        }
    }

    public void onCollageBackgroundImageButtonClicked(View v) {
        for (int i = 0; i < backgroundColorLayout.getChildCount(); i++) {
            backgroundColorLayout.getChildAt(i).setSelected(false);
        }
        for (int i = 0; i < backgroundImageLayout.getChildCount(); i++) {
            backgroundImageLayout.getChildAt(i).setSelected(false);
        }

        v.setSelected(true);
        ImageView backgroundImage = (ImageView) v;

        // The swatch's background must be a BitmapDrawable; its bitmap is tiled in both directions
        // as the collage background.
        Bitmap backgroundBitmap = ((BitmapDrawable) backgroundImage.getBackground()).getBitmap();
        if (backgroundBitmap != null) {
            BitmapShader backgroundShader = new BitmapShader(backgroundBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            collageView.setTemplateBackgroundBitmap((Bitmap) null);
            for (int i=0; i<template.getFrameCount(); i++) {
            	// Borders are set to colour 0, fully transparent, so the tiled pattern shows
            	// through them.
            	collageView.setFrameBorderColor(i, 0);
            }
            collageView.setTemplateBackgroundShader(backgroundShader);
        }
    }

    public void onEditMenuButtonClicked(View v) {
        // Toggles the edit menu; the hint view comes back only when no edited result has been
        // applied.
        if (editMenuLayout.getVisibility() == View.INVISIBLE) {
            editMenuLayout.setVisibility(View.VISIBLE);
            editInfoView.setVisibility(View.INVISIBLE);
        } else {
            editMenuLayout.setVisibility(View.INVISIBLE);
            if (!filterApplied) {
                editInfoView.setVisibility(View.VISIBLE);
            }
        }
     }
    
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean grantedAll = true;
        // Results are checked only for request code 1; any other code, or an empty result array,
        // leaves grantedAll true and opens the camera.
        if (requestCode == 1) {
        	for (int i=0; i < grantResults.length; i++) {
        		Logger.log("permission : " + permissions[i] + ", result : " + grantResults[i]);
        		if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
        			grantedAll = false;
        		}
        	}
        }

        // A denial only sets a cancel result; the activity stays open.
        if (!grantedAll) {
            setResult(RESULT_CANCELED);
        } else {
            openCamera();
        }
    }
}
