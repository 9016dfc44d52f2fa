/*
 * Shows one story photo for editing. It reads the photo data, the theme name and the Ken Burns
 * start and end viewports from the launching intent, then queues the load as a task on
 * AnimationQueue, whose run posts its results back with runOnUiThread. The loaded original and the
 * displayed bitmap are both kept in the BitmapPool singleton, which later steps read back and
 * which the back button handler, the complete button and onDestroy clear. Depending on the theme,
 * the displayed bitmap is the original, a filtered copy or a frame-theme render, and saved
 * stickers are redrawn into the sticker view once it has a size. The filter, sticker and text
 * buttons start child activities with request codes 1005, 1001 and 1007, whose results replace
 * imageData and refresh the picture or the stickers. The complete button writes the viewports into
 * the photo's edit info and returns them on the launch intent, together with the change flag and
 * the Ken Burns direction.
 */
package com.priralio.pluscamera.story.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obrara.precondition.Logger;
import com.obrara.imageanalysis.ThumbnailConfig;
import com.obrara.imageanalysis.sticker.model.StickerItem;
import com.obrara.imageanalysis.edit.render.BitmapRenderer;
import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.imageanalysis.data.ScreenPoint;
import com.obrara.imageanalysis.util.AnalysisLogger;
import com.obrara.imageanalysis.util.BitmapRotator;
import com.obrara.imageframework.filter.FilterManager;
import com.obrara.imageframework.filter.FilterManagerWrapper;
import com.obrara.imageframework.sticker.StickerView;
import com.obrara.imageframework.util.BitmapLoader;
import com.obrara.imageframework.util.task.AnimationController;
import com.obrara.imageframework.util.task.AnimationQueue;
import com.obrara.multimedia.canvas.geometry.CanvasRect;
import com.obrara.scheduler.engine.effect.Effects;
import com.obrara.scheduler.effect.kenburn.direction.KenburnDirectionCalculator;
import com.obrara.scheduler.theme.Theme;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.story.edit.sticker.StickerEditController;
import com.priralio.pluscamera.story.scenario.kenburncoordinator.KenburnCoordinatorHighlightView;
import com.priralio.pluscamera.story.scenario.kenburncoordinator.KenburnCoordinatorView;
import com.priralio.pluscamera.story.scenario.kenburncoordinator.CropListener;
import com.priralio.pluscamera.story.theme.ThemeManager;
import com.priralio.pluscamera.story.utils.BitmapPool;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

public class EditStoryImageActivity extends KiwiBaseActivity {

	private static final String TAG = EditStoryImageActivity.class.getSimpleName();

	private ViewGroup rootView;
    /**
     * The launch intent is kept so onCompleteButtonClicked can put its results onto the same
     * intent, which therefore also carries every extra it arrived with.
     */
    private Intent intent;

    /**
     * The photo being edited; its editInfo supplies the filter id and the stickers, and each OK
     * result from a child activity replaces it with the first photo that activity returns.
     */
    FaceInfo imageData;

    private String themeName;
    /**
     * Viewports are fractions of the bitmap's width and height (left, top, right, bottom);
     * setupKenburnView may rewrite startViewPort in place, and getViewPortRect, getImageScale and
     * the complete button all read its current value.
     */
    RectF startViewPort;
    private RectF endViewPort;
    /**
     * Computed once in readIntent from the launch viewports and returned unchanged by
     * onCompleteButtonClicked.
     */
    private Effects.Mode kenburnDirection;
    private KenburnDirectionCalculator directionCalculator;

    /**
     * Read from the theme's kind in readIntent; it hides the bottom menu in initViews and, unless
     * singleFrameEdit clears it in ImageLoadTask, makes the load render the frame theme instead of
     * filtering.
     */
    boolean isFrameTheme = false;
    /**
     * Set only when a GIF path takes the asynchronous filter; while true, ImageLoadTask posts no
     * PoolImageLoadRunnable because FilterResultListener posts its own runnable.
     */
    private boolean isGifImage = false;

    // Controls
    private View backLayout;
    /**
     * The movie's shape, used in setupKenburnView: a width of 1920 gives a height of 1080.
     */
    private final float ratioWidth = 16f;
    private final float ratioHeight = 9f;
    /**
     * True only when setupKenburnView finds a full start viewport on a photo whose shape is within
     * about one percent of 16:9; the whole bitmap is then passed as the crop.
     */
    boolean isRatio16x9 = false;
    KenburnCoordinatorView kenburnView = null;
    private KenburnCoordinatorHighlightView highlightView = null;
    StickerView stickerView;

    /**
     * From the editKenburnSingleFrame extra; it turns off frame-theme rendering during the load
     * and makes onDestroy recycle the view's collage.
     */
    boolean singleFrameEdit = false;
    /**
     * While true, onKeyDown swallows the back key.
     */
    boolean keyBlocked = true;

    /**
     * Makes loadImage queue the load task at most once per activity instance.
     */
    private boolean needsLoad = true;

    private CropListener viewPortListener = new KenBurnViewportListener(this);
    private FilterResultListener filterListener = new FilterResultListener();

    public EditStoryImageActivity() {
        super();
    }

    // Lets helper classes in this package run the private Ken Burns setup.
    static void setupKenburnViewFor(EditStoryImageActivity activity, Bitmap bitmap, RectF viewPort, int rotation) {
        activity.setupKenburnView(bitmap, viewPort, rotation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup is skipped when the activity is already finishing.
        if(!isFinishing()) {
            // Order matters: readIntent sets isFrameTheme, which initViews reads, and imageData,
            // which loadImage checks.
            readIntent();
            initViews();
            loadImage();
        }
    }

    private void readIntent() {
        intent = getIntent();
        if (intent != null) {
            imageData = (FaceInfo) intent.getSerializableExtra("editImageData");
            themeName = intent.getStringExtra("themeName");
            startViewPort = intent.getParcelableExtra("startViewPort");
            endViewPort = intent.getParcelableExtra("endViewPort");
            directionCalculator = new KenburnDirectionCalculator();
            // Both viewport extras must be present, because their fields are read here with no
            // null check; the CanvasRect copies serve only to compute the direction.
            CanvasRect startRect = new CanvasRect(startViewPort.left, startViewPort.top, startViewPort.right, startViewPort.bottom);
            CanvasRect endRect = new CanvasRect(endViewPort.left, endViewPort.top, endViewPort.right, endViewPort.bottom);
            kenburnDirection = directionCalculator.calculate(startRect, endRect);
            Logger.debug("mKenburnDirection = " + kenburnDirection);
            // A missing or empty theme name falls back to the "Clean" theme before the lookup
            // below.
            if(TextUtils.isEmpty(themeName)) {
                themeName = "Clean";
            }

            singleFrameEdit = intent.getBooleanExtra("editKenburnSingleFrame", false);

            // The lookup's result is dereferenced at once, so the name must resolve to a theme.
            Theme theme = ThemeManager.getInstance(self).getTheme(themeName);
            isFrameTheme = theme.kind == Theme.Kind.FRAME ? true : false;

        } else {
            Toast.makeText(this, "이미지 정보를 불러오지 못하였습니다.", Toast.LENGTH_SHORT).show();
            finishWithTransition();
        }
    }

    private void initViews() {
        setContentView(R.layout.obrara_story_activity_edit_image);

        rootView = (ViewGroup) findViewById(R.id.bg_activity);
        setBackgroundImage(rootView);

        backLayout = findViewById(R.id.obrara_story_back_layout);
        backLayout.setOnClickListener(new ImageBackClickListener(this));

        kenburnView = (KenburnCoordinatorView) findViewById(R.id.kenburnView);
        kenburnView.setImageRatio(0);
        kenburnView.setEnabled(false);
        if (isFrameTheme) {
            kenburnView.setDesignTheme(true);
        }
        highlightView = (KenburnCoordinatorHighlightView) findViewById(R.id.highlightView);
        // The highlight view is linked to the coordinator view here; setupKenburnView later passes
        // it to setCropState.
        highlightView.setCoordinatorView(kenburnView);

        stickerView = (StickerView) findViewById(R.id.crop_sticker_view);
        stickerView.setEnabled(false); // 초기에는 Sticker 동작 금지함.

        stickerView.setCloseImage(R.drawable.btn_sticker_close_nor, R.drawable.btn_sticker_close_pre);
        stickerView.setScaleImage(R.drawable.btn_sticker_rotate_nor, R.drawable.btn_sticker_rotate_per);
        stickerView.setEditButtonImages(null, null);

        stickerView.setCloseButtonLocation(0);
        stickerView.setScaleButtonLocation(3);

        stickerView.setStickerSelectionColorWithWidth(Color.WHITE, 5.0F);
        stickerView.setTextStickerLimitLength(50);
        stickerView.setTextInputBorderColorWithWidth(Color.WHITE, 5.0F);

        stickerView.setStickerScale(0.2f, 5.0f);
        stickerView.setStickerDefaultScale(1.0f);

        stickerView.addOnLayoutChangeListener(new ImageLayoutChangeListener(this));

        if (isFrameTheme) {
            // 프레임 테마 활성일 경우에는 스티커 편집 하않는다.
            findViewById(R.id.bottom_menu_scroll_view).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bottom_menu_scroll_view).setVisibility(View.VISIBLE);
        }
    }

    private void loadImage() {
        if (imageData == null) {
            Toast.makeText(this, "이미지 정보를 불러오지 못하였습니다.", Toast.LENGTH_SHORT).show();
            finishWithTransition();
        } else {
            if (needsLoad) {
                needsLoad = false;
                showLoading();
                // The load runs as an ImageLoadTask on the shared AnimationQueue, and the loading
                // view is shown first.
                AnimationQueue.getInstance().enqueue(new ImageLoadTask());
            }
        }
    }


    /**
     * 스티커 위치 세팅
     *
     * @param placeholder
     *            Sticker 가 붙을 이미지의 pool 사이즈
     * @param oldStickerX
     *            이전 pool 에서 스티커가 가지고 있던 x 위치
     * @param oldStickerY
     *            이전 pool 에서 스티커가 가지고 있던 y 위치
     * @param faceRectWidth
     *            얼굴 넓이
     * @param faceRectHeight
     *            얼굴 높이
     */
    private ScreenPoint calculateStickerPosition(float placeholder, float oldStickerX, float oldStickerY, float faceRectWidth, float faceRectHeight) {
        // The stored position is scaled by placeholder and shifted by (1 − placeholder) times half
        // the sticker's size: with placeholder 0.5, x 400 and width 200 this gives 400×0.5 −
        // 0.5×200/2 = 150, and with placeholder 1 the position is unchanged.
        ScreenPoint point = new ScreenPoint(0f, 0f);
        point.x = oldStickerX * placeholder - (1 - placeholder)
            * faceRectWidth / 2f;
        point.y = oldStickerY * placeholder - (1 - placeholder)
            * faceRectHeight / 2f;
        return point;
    }

    private float getImageScale() {
        // Width of the start viewport in sticker-view pixels over the root view's width, with each
        // edge truncated to int first; a 1000-pixel sticker view and root view with viewport left
        // 0.25 and right 0.75 give (750 − 250) / 1000 = 0.5.
        float startImageScale = (float) ((int) (stickerView.getWidth() * startViewPort.right) - (int) (stickerView.getWidth() * startViewPort.left))
            / (float) rootView.getWidth();
        return startImageScale;
    }

    /**
     * Rebuilds the sticker view from imageData.editInfo.stickers: each item becomes a text, image
     * or animation sticker whose rotation is copied and whose scale and position are adjusted by
     * getImageScale. editInfo must be non-null, and an empty list only invalidates the view. Each
     * call adds the items again, so the calls in this class remove existing stickers first.
     */
    final void applyStickers() {

        for (int i = 0; i < imageData.editInfo.stickers.size(); i++) {
            // Until the sticker view has a nonzero width and height, applying waits for a layout
            // that gives it a size, and then starts again.
            if (stickerView.getWidth() == 0 || stickerView.getHeight() == 0) {
                stickerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if (right - left > 0 && bottom - top > 0) {
                            // The listener removes itself, so the restart happens only on the
                            // first layout that gives the view a size.
                            v.removeOnLayoutChangeListener(this);
                            // Anything already in the view is removed before the restart so the
                            // items are not added twice.
                            if (stickerView.getStickerCount() > 0) {
                                stickerView.removeAllStickers();
                            }
                            applyStickers();
                        }
                    }
                });
                return;
            }

            StickerItem stickerItem = imageData.editInfo.stickers.get(i);

            if(stickerItem.isText()) {
                // 텍스트 스티커
                String strSticker = stickerItem.text;
                // The returned id addresses this sticker in every setter that follows.
                int stickerId = stickerView.addTextSticker(strSticker);

                // Scale and position use the start viewport's width share, so a sticker saved at
                // scale 2 on a viewport half the root width is shown at scale 1.
                float startImageScale = getImageScale();
                stickerView.setFrameImageBaseRotation(stickerId, stickerItem.rotation);
                stickerView.setFrameImageBaseScale(stickerId, stickerItem.scale * startImageScale);
                ScreenPoint point = calculateStickerPosition(startImageScale, stickerItem.position.x, stickerItem.position.y, stickerItem.width, stickerItem.height);
                stickerView.setStickerPosition(stickerId, point.x, point.y);

                // textsticker 설정
                stickerView.setTextStickerTextColor(stickerId, stickerItem.textColor);				// 텍스트 컬러
                stickerView.setTextStickerTextBorderColor(stickerId, stickerItem.borderColor);		// 텍스트 외곽선 컬러
                stickerView.setTextStickerTextWidth(stickerId, stickerItem.textWidth);				// 텍스트 두께
                stickerView.setTextStickerTextBorderWidth(stickerId, stickerItem.borderWidth);		// 텍스트 외곽선 두께
                stickerView.setTextStickerStyle(stickerId, stickerItem.getTextStyle());

                String strFontPath = stickerItem.fontPath;
                // A font path is optional; without one no typeface is set here.
                if (!TextUtils.isEmpty(strFontPath)) {
                    Typeface customFont = Typeface.createFromFile(strFontPath);
                    stickerView.setTextStickerTypeface(stickerId, customFont);
                }
            } else {
                // 이미지 스티커 or 움직이는 스티커
                if(stickerItem.framePaths == null || stickerItem.framePaths.isEmpty()) {
                    String strSticker = stickerItem.path;
                    // A name with no dot is looked up as a drawable resource in this package, and
                    // any name with a dot is read as a file path: "heart" loads the drawable
                    // heart, while "/stickers/heart.png" loads that file.
                    String[] stickerName = strSticker.split("\\.");
                    Bitmap bm = null;
                    int resId;
                    if (stickerName.length==1) {
                        resId = getResources().getIdentifier(stickerName[0], "drawable", this.getPackageName());
                        AnalysisLogger.debug("stickerEdit", "resId : " + resId);
                        bm = BitmapFactory.decodeResource(this.getResources(), resId);
                    } else {
                        if(new File(strSticker).exists()) {
                            bm = BitmapFactory.decodeFile(strSticker);
                        } else {
                            AnalysisLogger.debug("tagtag", "not sticker file");
                        }
                    }
                    // A sticker whose bitmap could not be decoded is skipped, and the loop goes on
                    // with the next item.
                    if(bm != null) {
                        int stickerId = stickerView.addImageSticker(bm);
                        float startImageScale = getImageScale();
                        stickerView.setFrameImageBaseRotation(stickerId, stickerItem.rotation);
                        stickerView.setFrameImageBaseScale(stickerId, stickerItem.scale * startImageScale);
                        ScreenPoint point = calculateStickerPosition(startImageScale, stickerItem.position.x, stickerItem.position.y, stickerItem.width, stickerItem.height);
                        stickerView.setStickerPosition(stickerId, point.x, point.y);
                    }
                } else {
                    // One slot per frame path; a path whose file does not exist leaves its slot
                    // null.
                    Bitmap[] animationBitmap = new Bitmap[stickerItem.framePaths.size()];
                    for(int j=0; j<stickerItem.framePaths.size(); j++) {
                        if(new File(stickerItem.framePaths.get(j)).exists()) {
                            animationBitmap[j] = BitmapFactory.decodeFile(stickerItem.framePaths.get(j));
                        } else {
                            AnalysisLogger.debug("tagtag", "not sticker file");
                        }
                    }
                    if (animationBitmap.length > 0) {
                        // Every frame is shown for StickerEditController.FRAME_DURATION.
                        int stickerId = stickerView.addAnimationSticker(animationBitmap, StickerEditController.FRAME_DURATION);
                        float startImageScale = getImageScale();
                        stickerView.setFrameImageBaseRotation(stickerId, stickerItem.rotation);
                        stickerView.setFrameImageBaseScale(stickerId, stickerItem.scale * startImageScale);
                        ScreenPoint point = calculateStickerPosition(startImageScale, stickerItem.position.x, stickerItem.position.y, stickerItem.width, stickerItem.height);
                        stickerView.setStickerPosition(stickerId, point.x, point.y);
                    }
                }
            } // end of else : if(stickerItem.isText()) {
        }
        // One redraw after all items are added.
        stickerView.invalidate();
    }

    /**
     * Filter + ImageLoadTask
     * @description 하나의 이미지를 붙이는 처리(filter or CI)
     */
    class ImageLoadTask extends AnimationController {
        /**
         * Uses the enclosing activity's fields; run picks the bitmap to show, stores it in
         * BitmapPool and then posts a runnable to the UI thread.
         */
        final EditStoryImageActivity activity = EditStoryImageActivity.this;

        public ImageLoadTask() {
            super(-1);
        }

        @Override
        public void run() {
            // Steps: get the original (decoded once, then reused from the pool), choose the
            // displayed bitmap (filtered, frame-rendered or original) and store it with setBitmap,
            // then post the matching runnable; each early return posts an error runnable instead.
            Bitmap bitmap = null;

            try {
                // The pool's original survives between runs, so a second load reuses it instead of
                // decoding the file again; it is stored after rotation and before any filter.
                if (BitmapPool.getInstance().getOriginalBitmap() == null) {
                    bitmap = BitmapLoader.load(imageData.filePath, 640, Bitmap.Config.ARGB_8888);
                    // Only the exact strings "90", "180" and "270" rotate the bitmap; null, "0" or
                    // any other value leaves it as decoded.
                    if ("90".equals(imageData.orientation) || "180".equals(imageData.orientation) || "270".equals(imageData.orientation)) {
                        if (bitmap != null) {
                            bitmap = BitmapRotator.rotate(bitmap, ThumbnailConfig.isEmpty(imageData.orientation) ? 0 : Integer.valueOf(imageData.orientation), Bitmap.Config.ARGB_8888);
                        }
                    }
                    BitmapPool.getInstance().setOriginalBitmap(bitmap);
                } else {
                    bitmap = BitmapPool.getInstance().getOriginalBitmap();
                }
            } catch (IOException e) {
                AnalysisLogger.error(TAG, "Decode image failed", e);
                finishWithTransition();
            }

            if (bitmap == null) {
                runOnUiThread(new ImageInfoErrorRunnable(this));
                return;
            }

            // A single-frame edit always takes the filter path, even on a frame theme.
            if (singleFrameEdit) {
                isFrameTheme = false;
            }

            if (!isFrameTheme) {
                // Only a filter id above 1 filters; an id of 0 or 1, or a missing editInfo, stores
                // the original as it is.
                if (imageData.editInfo != null && imageData.editInfo.filterId > 1) {
                    Bitmap filterBitmap = null;

                    try {
                        // Any path containing "gif" anywhere, not only as the extension, takes the
                        // asynchronous call: the result reaches filterListener, which stores it in
                        // the pool and posts its own runnable.
                        if(imageData.filePath.contains("gif")) {
                            isGifImage = true;
                            // The unfiltered bitmap is the listener's fallback if the filter
                            // returns nothing.
                            filterListener.setSourceBitmap(bitmap);
                            FilterManagerWrapper.getInstance(getApplicationContext()).applyFilterImage(bitmap, imageData.editInfo.filterId, filterListener, kenburnView);
                        } else {
                            filterBitmap = FilterManagerWrapper.getInstance(getApplicationContext()).applyFilterImage(bitmap, imageData.editInfo.filterId);
                        }
                    } catch (RemoteException e) {
                        // A remote failure clears isGifImage so the check below handles it: with
                        // no filtered bitmap the original is stored and FilterLoadErrorRunnable is
                        // posted.
                        e.printStackTrace();
                        isGifImage = false;
                    }

                    if (!isGifImage) {
                        if(filterBitmap == null) {
                            // The original still goes into the pool, so there is a picture to show
                            // after the error.
                            BitmapPool.getInstance().setBitmap(bitmap);
                            runOnUiThread(new FilterLoadErrorRunnable(this));
                            return;
                        } else {
                            BitmapPool.getInstance().setBitmap(filterBitmap);
                        }
                    }
                } else {
                    BitmapPool.getInstance().setBitmap(bitmap);
                }
            } else {
                // Frame themes render the photo as a one-item list through BitmapRenderer, falling
                // back to the pool's original when rendering returns null.
                BitmapRenderer renderer = BitmapRenderer.getInstance(self);
                ArrayList<FaceInfo> imageList = new ArrayList<FaceInfo>();
                imageList.add(imageData);

                Bitmap frameRenderBitmap = renderer.render(self, imageList, 640);
                if (frameRenderBitmap != null) {
                    BitmapPool.getInstance().setBitmap(frameRenderBitmap);
                } else {
                    BitmapPool.getInstance().setBitmap(BitmapPool.getInstance().getOriginalBitmap());
                }
            }

            // For a GIF the listener posts the follow-up, so nothing is posted here.
            if (!isGifImage) {
                runOnUiThread(new PoolImageLoadRunnable(this));
            }
        }

    } // -- End of class ImageLoadTask

    @Override
    public void onBackPressed() {
        // Unlike onBackBtnClicked, this sets no result and leaves the pool to onDestroy.
        finishWithTransition();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pool is a singleton, so it is emptied here whichever way the activity ends; the view
        // is then detached from the listener and from its bitmap.
        BitmapPool.getInstance().clear();

        if(kenburnView != null) {
            kenburnView.setCropListener(null);
            kenburnView.setImageBitmap((Bitmap) null);
            if (singleFrameEdit) {
                // Only single-frame edits recycle the collage.
                kenburnView.recycleCollage();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled, and each expects a non-null data intent; a cancelled child
        // leaves the photo, picture and stickers as they were.
        if (resultCode == RESULT_OK) {
            // 1005 is the filter activity: the returned photo data is taken and the view shows the
            // pool's current bitmap, with no reload.
            if (requestCode == 1005) {
                showLoading();
                ArrayList<FaceInfo> thumbnail = (ArrayList<FaceInfo>) data.getSerializableExtra("editImageData");
                // In every branch an empty or missing list keeps the current imageData.
                if (thumbnail != null && !thumbnail.isEmpty()) {
                    imageData = thumbnail.get(0);
                }
                kenburnView.setImageBitmap(BitmapPool.getInstance().getBitmap());
                removeLoadingView();
            } else if (requestCode == 1001) {
                AnalysisLogger.debug(TAG, "onActivity Result");

                ArrayList<FaceInfo> thumbnail = (ArrayList<FaceInfo>) data.getSerializableExtra("editImageData");
                if (thumbnail != null && !thumbnail.isEmpty()) {
                    imageData = thumbnail.get(0);
                }

                if (stickerView.getStickerCount() > 0) {
                    stickerView.removeAllStickers();
                }
                applyStickers();
            } else if(requestCode == 1007) {
                ArrayList<FaceInfo> thumbnail = (ArrayList<FaceInfo>) data.getSerializableExtra("editImageData");
                if (thumbnail != null && !thumbnail.isEmpty()) {
                    imageData = thumbnail.get(0);
                }

                if (stickerView.getStickerCount() > 0) {
                    stickerView.removeAllStickers();
                }
                applyStickers();
            }
        }
    }

    public void onBackBtnClicked(View view) {
        // The result is cancelled and the pool emptied before finishing.
        setResult(RESULT_CANCELED);
        BitmapPool.getInstance().clear();
        finishWithTransition();
    }

    /**
     * 완료 버튼 Click
     */
    public void onCompleteButtonClicked(View view) {
        Logger.trace();

        // A moved crop is reported once as an analytics event and the view's flag is reset; the
        // flag's earlier value is still returned as changeViewPort.
        boolean isChangedViewPort = kenburnView.isCropChanged();
        if (isChangedViewPort) {
            AppMain.sendActionEvent(this,
                getString(R.string.events_code_movie_diary_scenario_edit_photo),
                getString(R.string.events_code_movie_diary_scenario_photo_modify_photopoint),
                null);
            kenburnView.clearCropChanged();
        }

        // The pool is emptied before the result is built; nothing below reads it.
        BitmapPool.getInstance().clear();

        // The photo carries its Ken Burns viewports, so the scenario moves the zoom with a moved
        // start.
        imageData.editInfo.startViewport = new float[] {startViewPort.left, startViewPort.top, startViewPort.right, startViewPort.bottom};
        imageData.editInfo.endViewport = new float[] {endViewPort.left, endViewPort.top, endViewPort.right, endViewPort.bottom};

        // The result rides on the launch intent, so the launch extras come back too, with these
        // values replacing their keys.
        intent.putExtra("editImageData", imageData);
        intent.putExtra("startViewPort", startViewPort);
        intent.putExtra("endViewPort", endViewPort);
        intent.putExtra("changeViewPort", isChangedViewPort);

        // The direction computed in readIntent from the launch viewports is returned as it is; it
        // is not recomputed from the current viewports.
        Bundle directionBundle = new Bundle();
        directionBundle.putSerializable("viewPortDirection", kenburnDirection);
        intent.putExtras(directionBundle);
        setResult(RESULT_OK, intent);

        finishWithTransition();
    }


    /**
     * 필터 버튼 Click
     */
    public void onFilterButtonClicked(View view) {
        AppMain.sendActionEvent(
            this,
            getString(R.string.events_code_movie_diary_scenario_edit_photo),
            getString(R.string.events_code_movie_diary_scenario_photo_modify_filter),
            null);
        // The filter activity gets a one-item list, and its result arrives in onActivityResult as
        // request 1005.
        Intent intent = new Intent(this, EditStoryFilterActivity.class);
        ArrayList<FaceInfo> imageList = new ArrayList<FaceInfo>();
        imageList.add(imageData);
        intent.putExtra("editImageData", imageList);
        startForResultWithTransition(intent, 1005);
    }

    /**
     * 스티커 버튼 Click
     */
    public void onStickerButtonClicked(View view) {
        AppMain.sendActionEvent(
            this,
            getString(R.string.events_code_movie_diary_scenario_edit_photo),
            getString(R.string.events_code_movie_diary_scenario_photo_modify_sticker),
            null);

        Intent intent = new Intent(this, EditStoryStickerActivity.class);

        ArrayList<FaceInfo> imageList = new ArrayList<FaceInfo>();
        // getViewPortRect needs the original bitmap in the pool, so this button works only after
        // the load has stored it; the text button has the same need.
        Rect viewportRect = getViewPortRect();

        imageList.add(imageData);
        intent.putExtra("editImageData", imageList);
        intent.putExtra("startViewPort", viewportRect);

        startForResultWithTransition(intent, 1001);
    }

    /**
     * 텍스트 버튼 Click
     */
    public void onTextStickerButtonClicked(View view) {
        AppMain.sendActionEvent(
            this,
            getString(R.string.events_code_movie_diary_scenario_edit_photo),
            getString(R.string.events_code_movie_diary_scenario_photo_modify_text),
            null);

        Intent intent = new Intent(this, EditStoryTextActivity.class);

        ArrayList<FaceInfo> imageList = new ArrayList<FaceInfo>();
        Rect viewportRect = getViewPortRect();

        imageList.add(imageData);
        intent.putExtra("editImageData", imageList);
        intent.putExtra("startViewPort", viewportRect);

        startForResultWithTransition(intent, 1007);
    }

    /**
     * 현재 뷰포트 영역을 Bitmap Rect 값으로 리턴
     * @return {@link Rect}
     */
    private Rect getViewPortRect() {
        // Returns the start viewport in original-bitmap pixels, but right and bottom hold width
        // and height, not edges: a 640×480 bitmap with viewport 0.25, 0, 0.75, 1 gives left 160,
        // top 0, right 320, bottom 480.
        Rect rect = new Rect();
        Bitmap bitmap = BitmapPool.getInstance().getOriginalBitmap();
        rect.left = (int) (bitmap.getWidth() * startViewPort.left);
        rect.top = (int) (bitmap.getHeight() * startViewPort.top);
        rect.right = (int) (bitmap.getWidth() * startViewPort.right) - rect.left;
        rect.bottom = (int) (bitmap.getHeight() * startViewPort.bottom) - rect.top;
        return rect;
    }

    /**
     * Sets the crop state of the Ken Burns view for the given bitmap, ignoring null or zero-sized
     * bitmaps. A full start viewport is first replaced in place by the centred 16:9 crop, so later
     * reads of startViewPort see that crop.
     */
    private void setupKenburnView(Bitmap bitmap, RectF curViewPort, int rotation) {
        if(bitmap == null) {
            return;
        }

        if(bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }

        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        // resizeWidth and resizeHeight are only logged.
        int resizeWidth = imageData.width;
        int resizeHeight = (int) (resizeWidth * ratioHeight / ratioWidth);
        Logger.debug("originWidth = " + originWidth + ", originHeight= " + originHeight);
        Logger.debug("resizeWidth = " + resizeWidth + ", resizeHeight = " + resizeHeight);

        Logger.info("원본 이미지 사이즈 = " + imageData.width + ", " + imageData.height);

        // A full (0,0,1,1) start viewport starts from the photo's middle in the movie's 16:9 shape,
        // which can be moved. Only a 16:9 photo is whole then, in 16:9 mode.
        if (startViewPort.left == 0 && startViewPort.top == 0 && startViewPort.right == 1F && startViewPort.bottom == 1F) {
            // Worked: a 640×480 bitmap gives height min(1, 360/480) = 0.75 and width min(1,
            // 853.3/640) = 1, so the viewport becomes 0, 0.125, 1, 0.875 and isRatio16x9 stays
            // false; a 640×360 bitmap keeps 0, 0, 1, 1 and sets it true.
            float height = Math.min(1f, originWidth * ratioHeight / ratioWidth / originHeight);
            float width = Math.min(1f, originHeight * ratioWidth / ratioHeight / originWidth);
            startViewPort.set((1 - width) / 2, (1 - height) / 2, (1 + width) / 2, (1 + height) / 2);
            isRatio16x9 = width > 0.99f && height > 0.99f;
        }
        Logger.debug("mIsRatio_16_9 = " + this.isRatio16x9);

        // targetRectF is the whole bitmap; tempRectF is the start viewport in bitmap pixels, used
        // as the crop unless the photo is 16:9.
        RectF targetRectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Logger.debug("[START] ViewPort : " + startViewPort.left + ",  " +  startViewPort.top + ",  " +  startViewPort.right + ",  "  + startViewPort.bottom);
        Logger.debug("[END] ViewPort : " + endViewPort.left + ",  " +  endViewPort.top + ",  " +  endViewPort.right + ",  "  + endViewPort.bottom);

        float left = bitmap.getWidth() * startViewPort.left;
        float top = bitmap.getHeight() * startViewPort.top;
        float right = bitmap.getWidth() * startViewPort.right;
        float bottom = bitmap.getHeight() * startViewPort.bottom;
        RectF tempRectF = new RectF (left, top, right, bottom);
        Logger.debug("startCropBounds size = " + left + ", " + top + ", " + right + ", " + bottom);
        Logger.debug("endCropBounds size = " + (bitmap.getWidth() * endViewPort.left) + ", " + (bitmap.getHeight() * endViewPort.top) + ", " + (bitmap.getWidth() * endViewPort.right) + ", " + (bitmap.getHeight() * endViewPort.bottom));

        kenburnView.setCropListener(viewPortListener);
        if (isRatio16x9) {
            kenburnView.setCropState(highlightView, bitmap, targetRectF, targetRectF, rotation, isRatio16x9);
        } else {
            kenburnView.setCropState(highlightView, bitmap, tempRectF, targetRectF, rotation, isRatio16x9);
        }
    }

    /**
     * Rounds a decimal string to max places: type 1 rounds down, 2 half up and 3 up, so "2.345"
     * with max 2 gives 2.34, 2.35 and 2.35. Any other type leaves rs null and the call throws
     * NullPointerException, and a non-numeric string throws NumberFormatException.
     */
    public float parseRoundedFloat(String floatString, int max, int type) {
        BigDecimal bd = new BigDecimal(floatString);

        BigDecimal rs = null;
        if (type == 1) {
            rs = bd.setScale(max, BigDecimal.ROUND_DOWN);
        } else if (type == 2) {
            rs = bd.setScale(max, BigDecimal.ROUND_HALF_UP);
        } else if (type == 3) {
            rs = bd.setScale(max, BigDecimal.ROUND_UP);
        }

        return rs.floatValue();
    }

    /**
     * 단말의 백 버튼 차단.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reaches the default handling only when keyBlocked is false; every other
        // key, and back while blocked, returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && !keyBlocked) {
            return super.onKeyDown(keyCode, event);
        }

        return false;
    }

    /**
     * Receives the asynchronous filter result for GIF photos: on success a copy becomes the pool's
     * bitmap, on a null result the unfiltered bitmap does, and either way a runnable is posted to
     * the UI thread.
     */
    class FilterResultListener implements FilterManager.FilterProcessListener {
        final EditStoryImageActivity activity = EditStoryImageActivity.this;
        Bitmap sourceBitmap = null;
        Bitmap tempBitmap = null;

        public void setSourceBitmap(Bitmap bitmap) {
            // Stored as tempBitmap, the fallback; sourceBitmap is set only from a successful
            // result.
            tempBitmap = bitmap;
        }

        /**
         * A failure callback only removes the loading view; the pool's displayed bitmap is not set
         * here.
         */
        @Override
        public void onFailureFilterProcess(int taskId, Object obj) {
            removeLoadingView();
        }

        @Override
        public void onCompleteFilterProcess(final Bitmap bitmap, String result, int taskId, Object obj) {

            if (bitmap != null) {
                // Bitmap.createBitmap may return the same object for an immutable source, so the
                // callback's bitmap is recycled only when a separate copy was made.
                sourceBitmap = Bitmap.createBitmap(bitmap);
                if (sourceBitmap != bitmap) {
                    bitmap.recycle();
                }
                BitmapPool.getInstance().setBitmap(sourceBitmap);

                // The callback may come on another thread, so the view update is posted to the UI
                // thread.
                EditStoryImageActivity.this.runOnUiThread(new ImageLoadRunnable(this));
            } else {
                BitmapPool.getInstance().setBitmap(tempBitmap);
                EditStoryImageActivity.this.runOnUiThread(new FilterErrorRunnable(this));
            }

        }
    }

} // -- End of class EditStoryImageActivity
