/*
 * Runs the collage editing screen. It puts a set of images into the frames of a CollageView
 * template, lets the user restyle the frames and background or swap images, and returns the
 * per-frame edit state as the activity result. readIntentData picks the template id and the image
 * list from the launch intent. initViews wires the widgets, and setupTemplate finds the template
 * and applies it to the collage and sticker views; a CollageRefreshRunnable is then posted 500 ms
 * later. imageDataList is the shared state, one entry per frame index, and it is rewritten by
 * onTemplateSelected, onActivityResult and loadInitImage. collectEditInfo copies each frame's
 * rotation, scale, position, border and background back from the view into that list before a
 * render or the final result.
 */
package com.priralio.pluscamera.story.edit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obrara.precondition.Logger;
import com.obrara.imageanalysis.edit.AnimationController;
import com.obrara.imageanalysis.edit.template.TemplateLoader;
import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.imageanalysis.data.PointD;
import com.obrara.imageframework.collage.CollageTemplate;
import com.obrara.imageframework.collage.CollageView;
import com.obrara.imageframework.collage.TemplateManager;
import com.obrara.imageframework.filter.FilterManagerWrapper;
import com.obrara.imageframework.sticker.StickerView;
import com.obrara.imageframework.util.BitmapLoader;
import com.obrara.imageframework.util.ImageOrientation;
import com.obrara.imageframework.util.task.PriorityRunnable;
import com.obrara.imageframework.util.task.TaskExecutor;
import com.obrara.multimedia.canvas.data.ViewRect;
import com.obrara.scheduler.effect.kenburns.scheduler.KenBurnScheduler;
import com.obrara.scheduler.data.media.MediaTypes;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.story.edit.collage.CollageThumbAdapter;
import com.priralio.pluscamera.story.gallery.MovieDiaryGalleryActivity;
import com.priralio.pluscamera.story.views.HorizontalListView;
import com.priralio.pluscamera.story.movie.MovieEditVideoActivity;
import com.priralio.pluscamera.story.theme.ThemeManager;
import com.priralio.pluscamera.story.utils.BitmapPool;
import com.priralio.pluscamera.story.views.ItemListDialog;
import com.priralio.pluscamera.story.views.TextTwoButtonDialog;

import java.io.IOException;
import java.util.ArrayList;

/**
 *
 * 콜라주 편집 화면.
 *
 */
public class EditStoryCollageActivity extends KiwiBaseActivity {

    static final String TAG = EditStoryCollageActivity.class.getSimpleName();

    /**
     * Intent extra holding a template id chosen by the caller; in collage-select mode its presence
     * makes the image list start empty instead of being read from the intent.
     */
    public static final String EXTRA_DEFAULT_COLLAGE_ID = "extra_default_collage_id";
    /**
     * The two values read from the "editCollageFromActivity" extra. They choose which branch of
     * readIntentData parses the intent and which extras onDownloadBtnClicked puts on the result.
     */
    public static final int FROM_ACTIVITY_FOR_COLLAGE_SELECT = 1;
    public static final int FROM_ACTIVITY_FOR_SCENARIO = 2;

    private View backButton;
    private View frameButtonLayout;
    private View backgroundButtonLayout;

    CollageView collageView;
    private StickerView stickerView;
    private ProgressDialog progressDialog;
    private HorizontalListView thumbListView;
    private CollageThumbAdapter thumbAdapter;

    private TextView titleView;

    private ViewGroup activityBackground;

    private ViewGroup frameControllerLayout;
    private ViewGroup backgroundControllerLayout;
    private ViewGroup backgroundColorLayout;
    private ViewGroup backgroundImageLayout;

    private SeekBar borderWidthSeekBar;
    private SeekBar cornerRadiusSeekBar;

    /**
     * A no-argument Handler binds to the Looper of the thread that creates the activity, so
     * delayed refreshes run there; onDestroy clears every pending callback.
     */
    private Handler handler = new Handler();

    TextTwoButtonDialog exitDialog;
    private int templateId;
    /**
     * Null until setupTemplate finds an id match or onTemplateSelected replaces it; loading,
     * collecting, rendering and the background handlers all dereference it.
     */
    CollageTemplate template;
    /**
     * Entry i describes frame i of the template; collectEditInfo reads the first getFrameCount()
     * entries, so the list must be at least that long when it runs.
     */
    ArrayList<FaceInfo> imageDataList;
    KenBurnScheduler kenburnScheduler;
    /**
     * Stays -1 when there is no launch intent, in which case no result extras are set on download.
     */
    int fromActivity = -1;

    /**
     * Set only in scenario mode; loadThumbnail uses it together with uboxMediaType to choose
     * between decoding the file path and asking MediaStore for a thumbnail.
     */
    private boolean fromUbox;
    private int uboxMediaType;
    /**
     * The launch intent is reused as the result intent, so its original extras travel back with
     * the edited data.
     */
    private Intent launchIntent;
    private String themeName = null;

    private boolean editMultiLayer = false;
    /**
     * Source of templateId, filterId and layers for images added later through loadInitImage; it
     * is refreshed from the first entry of a returned list in onActivityResult.
     */
    private AnimationController defaultEditInfo;

    boolean showFrame = true;
    /**
     * One list of Ken Burns rects per frame; loadImages takes element 0 of frame i as the start
     * rect when called with forMultiscene set.
     */
    private ArrayList<ArrayList<ViewRect>> kenburnFrames;

    boolean singleFrameKenburn = false;
    /**
     * When true, onDownloadBtnClicked sends one analytics event and then resets it.
     */
    boolean scenarioChanged = false;

    /**
     * Images picked but not yet merged; onTemplateSelected appends the ones that have a path after
     * the filled entries and then empties this list.
     */
    ArrayList<FaceInfo> addedImageDataList = new ArrayList<FaceInfo>();

    /**
     * Set when the video editor is opened; it decides whether canceled results carry the
     * "changedMixMultiscene" extra.
     */
    private boolean multiLayerChanged = false;

    /**
     * At most one of these two tags is non-null: picking a color clears the image tag and picking
     * an image clears the color tag. collectEditInfo stores both in every frame's edit info.
     */
    private String selectedBackgroundColor = null;
    private String selectedBackgroundImage = null;

    /**
     * Passed as "needImageCountFromGallery": openGallery sends the first, openGalleryForScenario
     * the second, which starts at -1.
     */
    int galleryImageCount = 0;
    int galleryImageCountRetry = -1;

    ItemListDialog actionDialog;
    /**
     * Frame index targeted by a gallery result when allowDelete is set, and by a video editor
     * result; it must stay valid for imageDataList between the launch and the result.
     */
    int selectedIndex = 0;
    boolean allowDelete = false;

    /**
     * The scheduler and frame list are created before readIntentData because the scenario branch
     * may replace kenburnFrames. readIntentData may call finish, and the isFinishing check then
     * skips all view setup. initViews must run before setupTemplate, which uses the thumbnail
     * list, collage view and sticker view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        kenburnScheduler = new KenBurnScheduler();
        kenburnFrames = new ArrayList<ArrayList<ViewRect>>();

        readIntentData();

        if (!isFinishing()) {
            setContentView(R.layout.obrara_story_activity_edit_collage);

            initViews();
            setupTemplate();

            handler.postDelayed(new CollageRefreshRunnable(this), 500);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Parses the intent into templateId and imageDataList in one of three ways; each failure path
     * calls finish and returns early, leaving the remaining fields at their defaults.
     */
    private void readIntentData() {
        launchIntent = getIntent();
        if (launchIntent != null) {
            fromActivity = launchIntent.getIntExtra("editCollageFromActivity", FROM_ACTIVITY_FOR_COLLAGE_SELECT);
            
            themeName = launchIntent.getStringExtra("themeName");
            Logger.debug("mThemeName = " + themeName);
            
            // A missing or empty theme name falls back to the name of ThemeManager's default
            // theme, so themeName is non-empty afterwards.
            if (TextUtils.isEmpty(themeName)) {
                themeName = ThemeManager.getInstance(this).getDefaultTheme().name;
            }

            editMultiLayer = launchIntent.getBooleanExtra("editMultiLayer", false);
            if (fromActivity == FROM_ACTIVITY_FOR_COLLAGE_SELECT && launchIntent.hasExtra(EXTRA_DEFAULT_COLLAGE_ID)) {
                // The select screen names the template; its frames are then filled from the gallery.
                imageDataList = new ArrayList<FaceInfo>();
                templateId = launchIntent.getIntExtra(EXTRA_DEFAULT_COLLAGE_ID, 0);
            } else if (fromActivity == FROM_ACTIVITY_FOR_COLLAGE_SELECT) {
                // Without a preset template, the template is chosen from the image count: the
                // default theme is used unless themeName is a downloaded theme, and the first
                // template loaded for that count wins. An empty image list or no matching template
                // ends the screen.
                imageDataList = (ArrayList<FaceInfo>) launchIntent.getSerializableExtra("editImageData");
                if (imageDataList.isEmpty()) {
                    finish();
                    return;
                }

                TemplateLoader loader = new TemplateLoader(EditStoryCollageActivity.this);
                ArrayList<CollageTemplate> templateList = null;
                String usingTheme = ThemeManager.getInstance(this).getDefaultTheme().name;

                if (ThemeManager.getInstance(this).isDownloadedTheme(themeName)) {
                    usingTheme = themeName;
                }

                templateList = loader.loadTemplates(usingTheme, imageDataList.size());
                if (templateList.isEmpty()) {
                    finish();
                    return;
                }

                templateId = templateList.get(0).getId();
            } else if (fromActivity == FROM_ACTIVITY_FOR_SCENARIO) {
                imageDataList = (ArrayList<FaceInfo>) launchIntent.getSerializableExtra("editImageData");
                // Scenario mode restores a previous edit: it brings its own Ken Burns frames and
                // layer flags, and the first image's edit info supplies the template id.
                fromUbox = launchIntent.getBooleanExtra("UPLUSBOX_START", false);
                uboxMediaType = launchIntent.getIntExtra("uplusbox.media.type", 0);
                kenburnFrames = (ArrayList<ArrayList<ViewRect>>) launchIntent.getSerializableExtra("editImageKenburn");
                editMultiLayer = launchIntent.getBooleanExtra("editMultiLayer", false);
                singleFrameKenburn = launchIntent.getBooleanExtra("editKenburnSingleFrame", false);

                if (imageDataList == null || imageDataList.isEmpty()) {
                    Toast.makeText(self, "이미지 정보를 불러오지 못하였습니다.", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

                // The first entry must carry edit info whose templateId is at least 32000;
                // otherwise a toast is shown and the activity finishes.
                if (imageDataList.get(0).editInfo == null || imageDataList.get(0).editInfo.templateId < 32000) {
                    Toast.makeText(self, "콜라주 정보를 불러오지 못하였습니다.", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                } else {
                    defaultEditInfo = imageDataList.get(0).editInfo;
                }

                templateId = defaultEditInfo.templateId;
            }
            Logger.info("mIsMultilayer = " + editMultiLayer);
        }
    }

    /**
     * Looks up and configures the views. It also loads the theme's template list only to show a
     * count in the title, and hides the template list when any image is a video.
     */
    private void initViews() {
        activityBackground = (ViewGroup) findViewById(R.id.bg_activity);
        setBackgroundImage(activityBackground);

        backButton = findViewById(R.id.obrara_story_back_layout);
        backButton.setOnClickListener(new CollageBackClickListener(this));

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the loading dialog stays up until code hides it; the render task does
        // this on the UI thread.
        progressDialog.setCancelable(false);

        collageView = (CollageView) findViewById(R.id.ratio_image_view);
        collageView.setOnFrameListener(collageListener);
        collageView.setFrameSelectionColor(0xffeb4b8c);
        collageView.setFrameDragNDropColor(0xffeb4b8c);
        collageView.setFrameBackgroundColor(Color.WHITE);

        stickerView = (StickerView) findViewById(R.id.sticker_view);
        // Disabled here; RenderTask still draws its stickers into the preview when any exist.
        stickerView.setEnabled(false);

        backgroundControllerLayout = (ViewGroup) findViewById(R.id.background_controller_layout);
        backgroundColorLayout = (ViewGroup) findViewById(R.id.background_color_layout);
        backgroundImageLayout = (ViewGroup) findViewById(R.id.background_image_layout);

        frameControllerLayout = (ViewGroup) findViewById(R.id.frame_controller_layout);

        borderWidthSeekBar = (SeekBar) findViewById(R.id.collage_view_frame_border_width);
        // Border width ranges over 0 to 30 and corner radius over 0 to 300, in the units the
        // listeners pass on to the collage view.
        borderWidthSeekBar.setMax(30);
        borderWidthSeekBar.setOnSeekBarChangeListener(new BorderWidthChangeListener(this));

        cornerRadiusSeekBar = (SeekBar) findViewById(R.id.collage_view_frame_radius);
        cornerRadiusSeekBar.setMax(300);
        cornerRadiusSeekBar.setOnSeekBarChangeListener(new CornerRadiusChangeListener(this));

        frameButtonLayout = findViewById(R.id.frame_button_layout);
        backgroundButtonLayout = findViewById(R.id.background_button_layout);

        frameButtonLayout.setSelected(true);

        findViewById(R.id.edit_collage_top_edit_layout).setVisibility(View.GONE);

        thumbListView = (HorizontalListView) findViewById(R.id.edit_story_collage_thumb_list);
        thumbAdapter = new CollageThumbAdapter(self, themeName);

        titleView = (TextView) findViewById(R.id.collage_template_title);

        TemplateLoader loader = new TemplateLoader(EditStoryCollageActivity.this);
        ArrayList<CollageTemplate> templateList = null;
        int templateCount = 0;

        // A downloaded theme loads its own templates; any other theme name counts the default
        // theme's templates. The title shows themeName either way, for example "name (12)".
        if (ThemeManager.getInstance(this).isDownloadedTheme(themeName)) {
            templateList = loader.loadTemplates(themeName, false);
            templateCount = templateList.size();
        } else {
            templateList = loader.loadTemplates(ThemeManager.getInstance(this).getDefaultTheme().name);
            templateCount = templateList.size();
        }

        titleView.setText(themeName + " ("+templateCount+")");

        // A video anywhere in the list hides the template list, so the template cannot be switched
        // while a video is placed.
        if (MediaTypes.indexOfVideo(imageDataList) >= 0) {
            findViewById(R.id.collage_listview_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Searches TemplateManager's templates for templateId and applies the match to both the
     * collage view and the sticker view. It finishes the activity when there are no templates at
     * all. IOException from setTemplate is swallowed.
     */
    private void setupTemplate() {
        TemplateManager mTemplateMgr = TemplateManager.getInstance(getApplicationContext());

        ArrayList<CollageTemplate> templateArr = new ArrayList<CollageTemplate>(mTemplateMgr.getTemplates());
        if (templateArr.size() == 0) {
            Log.e(TAG, "design template is empty");
            finish();
            return;
        }

        // A linear search by id. The static selectedThumbId is set before the adapter is attached,
        // and the adapter is attached only when a match is found.
        for (CollageTemplate temp : templateArr) {
            if (temp.getId() == templateId) {
                template = temp;

                CollageThumbAdapter.selectedThumbId = template.getId();
                thumbListView.setAdapter(thumbAdapter);
                break;
            }
        }

        try {
            if (template != null) {
                collageView.setTemplate(template);

                for (int i = 0; i < template.getFrameCount(); i++) {
                }

                stickerView.setTemplate(template);
                // A layout type of 3 or more hides the frame and background controllers and the
                // bottom menu.
                if (template.getLayoutType() >= 3) {
                    backgroundControllerLayout.setVisibility(View.GONE);
                    frameControllerLayout.setVisibility(View.GONE);
                    findViewById(R.id.layout_bottom_menu).setVisibility(View.GONE);
                }
            } else {
                finish();
            }

            // Multi-layer or single-frame Ken Burns editing gets its own touch listener on the
            // collage view, with the bottom menu and the frame controls hidden.
            if (editMultiLayer || singleFrameKenburn) {
                collageView.setOnTouchListener(new CollageTouchListener(this));
                ((LinearLayout)findViewById(R.id.layout_bottom_menu)).setVisibility(View.GONE);
                // 프레임 꾸미기 버튼이 안보이도록
                ((LinearLayout)findViewById(R.id.frame_controller_layout)).setVisibility(View.GONE);

                if (singleFrameKenburn) {
                    ((TextView)findViewById(R.id.text_title)).setText(getString(R.string.edit_image_top_title));
                }
            }
        } catch (IOException ie) {
        }
    }

    /**
     * Rebuilds imageDataList for a new template. Filled entries with a path come first, then
     * pending added images with a path; all are marked filled, and blank FaceInfo entries pad the
     * list up to the new frame count. For example, 3 kept images plus 1 added one for a 6-frame
     * template give 4 images and 2 blanks. Extra images beyond the frame count stay in the list,
     * but loadImages ignores them.
     */
    public void onTemplateSelected(CollageTemplate newTemplate) {
        ArrayList<FaceInfo> addedDataList = new ArrayList<FaceInfo>();

        for (int i = 0; i < imageDataList.size(); i++) {
            FaceInfo info = imageDataList.get(i);
            if (info.filled) {
                if (!TextUtils.isEmpty(info.path)) {
                    addedDataList.add(info);
                }
            }
        }
        for (int i = 0; i < addedImageDataList.size(); i++) {
            FaceInfo info = addedImageDataList.get(i);
            if (!TextUtils.isEmpty(info.path)) {
                addedDataList.add(info);
            }
        }

        addedImageDataList.clear();

        imageDataList.clear();
        imageDataList.addAll(addedDataList);

        for (int i=0; i<imageDataList.size(); i++) {
            imageDataList.get(i).filled = true;
        }

        // Pads only; when the list is already longer than the frame count, nothing is removed.
        for (int i = 0; i < newTemplate.getFrameCount(); i++) {
            if (i >= imageDataList.size()) {
                imageDataList.add(new FaceInfo());
            }
        }

        if (newTemplate != null) {
            template = newTemplate;
        }

        // Both views get the same template so that stickers and frames line up; a failure here is
        // only logged.
        try {
            collageView.setTemplate(template);
            stickerView.setTemplate(template);
        } catch (IOException e) {
            e.printStackTrace();
        }

        loadImages(imageDataList, false);
    }

    /**
     * Puts thumbnails and saved transforms into frames 0 to getFrameCount()-1. The first unfilled
     * entry clears its frame and ends the whole call, so later frames are not touched and
     * onEditInfoLoaded is not reached. When the view has no size yet, a refresh is posted and the
     * call returns.
     */
    void loadImages(ArrayList<FaceInfo> newList, boolean forMultiscene) {
        if (newList != null && newList.size() > 0) {
            AnimationController lastAppliedInfo = null;

            for (int i=0; i<newList.size(); i++) {
                if (i < template.getFrameCount()) {

                    FaceInfo info = newList.get(i);
                    if (!info.filled) {
                        collageView.setFrameImage(i, null);
                        return;
                    }

                    if (!TextUtils.isEmpty(info.path)) {
                        boolean isVideo = MediaTypes.isVideo(info);

                        // The video flag is set on the frame before its bitmap so the view knows
                        // the frame type when the image arrives.
                        collageView.setIsVideoType(i, isVideo);

                        Bitmap bitmap = null;

                        try {
                            // An IOException from the thumbnail or rotation lookup is logged; a
                            // null bitmap then skips all transform handling for this frame.
                            bitmap = loadThumbnail(info.path, info.mediaId, isVideo);
                            int rotation = ImageOrientation.getRotation(info.path);
                            collageView.setFrameImageDefaultRotation(i, rotation);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (bitmap != null) {
                            collageView.setFrameImage(i, bitmap);

                            // Multi-layer mode rebuilds edit info from a Ken Burns start rect. It
                            // writes templateId into the existing editInfo first, so an entry
                            // reaching here must already have one. The start rect comes from the
                            // intent's frames when forMultiscene is set, otherwise from the
                            // scheduler's computed points.
                            if (editMultiLayer) {
                                int editTemplateId = template.getId();
                                info.editInfo.templateId = editTemplateId;

                                ViewRect layerRect = kenburnScheduler.getLayerRect(editTemplateId, i);

                                ViewRect startPoint = null;
                                if (forMultiscene) {
                                    startPoint = kenburnFrames.get(i).get(0);
                                } else {
                                    startPoint = kenburnScheduler.getKenburnPoints(info, editTemplateId, i)[0];
                                }
                                info.editInfo = buildEditInfo(info, collageView.getWidth(), collageView.getHeight(), startPoint, layerRect, editTemplateId, i);
                            }

                            // Only photos get a stored transform. ratioWidth maps the width saved
                            // in editInfo to the current view width; for example, saved 1080 and
                            // now 720 gives about 0.667.
                            if (!MediaTypes.isVideo(info) && info.editInfo != null) {
                                // A zero width or height means the view is not laid out;
                                // ratioWidth would then be 0 and the multi-layer division would
                                // blow up.
                                if (collageView.getWidth() != 0 && collageView.getHeight() != 0) {
                                    float ratioWidth = (float) collageView.getWidth()/(float)info.editInfo.width;
                                    lastAppliedInfo = info.editInfo;
                                    PointD pos = new PointD(info.editInfo.position.x, info.editInfo.position.y);
                                    float scale = info.editInfo.scale;
                                    // Multi-layer positions are divided by the width ratio and the
                                    // frame's layer scale, which reverses collectEditInfo's
                                    // multiplication. For example, a stored x of 300 with ratio 1
                                    // and layer scale 1.5 gives 200. A null layer scale counts as
                                    // 1 on both axes.
                                    if (editMultiLayer) {
                                        float layerScale[] = collageView.getFrameLayerScale(i);
                                        if (layerScale == null) {
                                            layerScale = new float[] {
                                                1, 1
                                            };
                                        }

                                        pos.x = pos.x / ratioWidth / layerScale[0];
                                        pos.y = pos.y / ratioWidth / layerScale[1];
                                    } else {
                                        // Plain collages keep the stored position and instead
                                        // scale by the width ratio; for example, a saved scale of
                                        // 1.2 with ratio 0.667 becomes 0.8.
                                        pos = info.editInfo.position;
                                        scale = info.editInfo.scale*ratioWidth;
                                    }

                                    // The stored rotation is applied negated as the base rotation.
                                    collageView.setFrameImageBaseRotation(i, info.editInfo.rotation*-1);
                                    collageView.setFrameImageBaseScale(i, scale);

                                    collageView.setFrameImagePosition(i, pos.x, pos.y);
                                    collageView.refreshFrames();
                                } else {
                                    // view not measured yet: load again half a second later
                                    handler.postDelayed(new CollageRefreshRunnable(this), 500);
                                    return;
                                }
                            }
                        }
                    }
                }
            }

            // Receives the edit info of the last photo that got a transform, if any.
            if (lastAppliedInfo != null) {
                onEditInfoLoaded(lastAppliedInfo);
            }
        }
    }

    private void onEditInfoLoaded(AnimationController editInfo) {
    }

    /**
     * Copies the view's state back into the first getFrameCount() entries, creating edit info
     * where it is missing, and then replaces imageDataList with just those entries, dropping any
     * beyond the frame count. Border, corner radius and background belong to the whole collage,
     * but they are stored on every entry.
     */
    private void collectEditInfo() {
        ArrayList<FaceInfo> editedData = new ArrayList<FaceInfo>();

        for (int i = 0; i < template.getFrameCount(); i++) {
            FaceInfo info = imageDataList.get(i);

            if (info.editInfo == null) {
                info.editInfo = new AnimationController();
            }

            info.editInfo.templateId = template.getId();
            info.editInfo.rotation = collageView.getFrameImageRotation(i);
            info.editInfo.scale = collageView.getFrameImageScale(i);
            info.editInfo.width = collageView.getWidth();
            info.editInfo.height = collageView.getHeight();

            PointF pos = collageView.getFrameImagePosition(i);

            Logger.verbose("scale : " + info.editInfo.scale + " width : " + info.editInfo.width + ", height : " + info.editInfo.height+", x : "+pos.x + ", y :" + pos.y);

            // In multi-layer mode the position is multiplied by the layer scale; loadImages
            // divides by it again. For example, a view x of 200 with scale 1.5 is stored as 300.
            if (editMultiLayer) {
                float[] layerScale = collageView.getFrameLayerScale(i);
                if (layerScale == null) {
                    layerScale = new float[] {
                        1, 1
                    };
                }

                pos.x *= layerScale[0];
                pos.y *= layerScale[1];
            }
            info.editInfo.position = new PointD(pos.x, pos.y);

            info.editInfo.borderWidth = collageView.getFrameBorderWidth();
            info.editInfo.cornerRadius = collageView.getFrameCornerRadius();

            info.editInfo.backgroundColor = collageView.getTemplateBackgroundColor();
            info.editInfo.backgroundTag = selectedBackgroundColor;
            info.editInfo.backgroundImageTag = selectedBackgroundImage;

            editedData.add(info);
        }

        imageDataList = editedData;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // BitmapPool is a shared singleton, so clearing it also drops bitmaps that RenderTask put
        // there for other screens to use.
        BitmapPool.getInstance().clear();
        // A load still waiting for the collage view to be laid out is dropped.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Only RESULT_OK results are handled. Codes 1005, 1001 and 1007 replace imageDataList with the
     * returned list and take defaultEditInfo from its first entry. 1004 places gallery picks into
     * frames, and 100 applies a video trim to the selected entry.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1005) {
                imageDataList = (ArrayList<FaceInfo>) data.getSerializableExtra("editImageData");
                ArrayList<FaceInfo> dataList = (ArrayList<FaceInfo>) data.getSerializableExtra("editImageData");
                if (dataList == null || dataList.isEmpty()) {
                    Toast.makeText(self, "선택한 이미지를 불러오지 못하였습니다. 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                } else {
                    defaultEditInfo = imageDataList.get(0).editInfo;
                }
            } else if (requestCode == 1001) {
                ArrayList<FaceInfo> addedDataList = (ArrayList<FaceInfo>) data.getSerializableExtra("editImageData");
                imageDataList = addedDataList;

                ArrayList<FaceInfo> dataList = (ArrayList<FaceInfo>) data.getSerializableExtra("editImageData");
                if (dataList == null || dataList.isEmpty()) {
                    Toast.makeText(self, "선택한 이미지를 불러오지 못하였습니다. 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                } else {
                    defaultEditInfo = imageDataList.get(0).editInfo;
                }
            } else if (requestCode == 1007) {
                imageDataList = (ArrayList<FaceInfo>) data.getSerializableExtra("editImageData");
                ArrayList<FaceInfo> dataList = (ArrayList<FaceInfo>) data.getSerializableExtra("editImageData");
                if (dataList == null || dataList.isEmpty()) {
                    Toast.makeText(self, "선택한 이미지를 불러오지 못하였습니다. 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                } else {
                    defaultEditInfo = imageDataList.get(0).editInfo;
                }
            } else if (requestCode == 1004) {
                ArrayList<FaceInfo> newDataList = (ArrayList<FaceInfo>) data.getSerializableExtra("editImageData");
                if (newDataList != null && !newDataList.isEmpty()) {

                    // With allowDelete, the first returned item replaces the entry at
                    // selectedIndex. Its clip is set to start 0 and end and duration 10*1000 =
                    // 10000 before it is loaded into that frame.
                    if (allowDelete) {
                        FaceInfo info = newDataList.get(0);
                        info.filled = true;
                        info.editInfo.startPosition = 0;
                        info.editInfo.endPosition = 10*1000;
                        info.editInfo.duration = 10*1000;

                        if (!TextUtils.isEmpty(info.path)) {
                            loadInitImage(selectedIndex, info);
                        }
                        if (selectedIndex != -1) {
                            if (imageDataList.size() > selectedIndex) {
                                imageDataList.remove(selectedIndex);
                            }
                            imageDataList.add(selectedIndex, info);
                        }
                    } else {
                        // Without allowDelete, each picked item with a path goes into the first
                        // frame whose view image is still null. loadInitImage fills that frame
                        // before the next search, so two picks for frames [img, empty, img, empty]
                        // land in frames 1 and 3.
                        int insertIndex = -1;
                        for (FaceInfo info : newDataList) {
                            if (!TextUtils.isEmpty(info.path)) {
                                // first empty frame, or the frame count if all are filled
                                for (insertIndex = 0; insertIndex < template.getFrameCount(); insertIndex++) {
                                    if (collageView.getFrameImages().get(insertIndex) == null) {
                                        break;
                                    }
                                }

                                info.filled = true;
                                info.editInfo.startPosition = 0;
                                info.editInfo.endPosition = 10*1000;
                                info.editInfo.duration = 10*1000;

                                loadInitImage(insertIndex, info);
                            }
                            if (insertIndex != -1) {
                                if (imageDataList.size() > insertIndex) {
                                    imageDataList.remove(insertIndex);
                                }
                                imageDataList.add(insertIndex, info);
                            }
                        }

                    }
                } else {
                    Toast.makeText(self, "선택한 이미지를 불러오지 못하였습니다. 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                }

            } else if (requestCode == 100) {
                // A missing extra defaults to -1. The duration is end minus start cut to int; for
                // example, 2000 and 9000 give 7000.
                long start = data.getLongExtra("startPosition", -1);
                long end = data.getLongExtra("endPosition", -1);
                FaceInfo info = imageDataList.get(selectedIndex);
                info.editInfo.startPosition = start;
                info.editInfo.endPosition = end;
                info.editInfo.duration = (int) (end - start);
            }
        }
    }

    /**
     * Loads one picked image into frame index and prepares its edit info. A null info or path
     * marks the frame as a photo and returns; an unfilled entry clears the frame. Any exception
     * from the thumbnail is logged, and a null bitmap leaves the frame and the edit info
     * unchanged.
     */
    void loadInitImage(int index, FaceInfo info) {
        Bitmap initImageBitmap = null;
        try {
            if (info != null && info.path != null) {
                boolean isVideo = MediaTypes.isVideo(info);
                collageView.setIsVideoType(index, isVideo);

                if (!info.filled) {
                    collageView.setFrameImage(index, null);
                    return;
                }

                initImageBitmap = loadThumbnail(info.path, info.mediaId, isVideo);
            }
            else {
                collageView.setIsVideoType(index, false);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (initImageBitmap != null) {

            if (info.editInfo == null) {
                info.editInfo = new AnimationController();
            }

            // defaultEditInfo is created on demand and always takes the current template id, which
            // every newly placed image then copies.
            if (defaultEditInfo == null) {
                defaultEditInfo = new AnimationController();
            }
            defaultEditInfo.templateId = template.getId();

            try {
                int defaultRotation = ImageOrientation.getRotation(info.path);
                collageView.setFrameImageDefaultRotation(index, defaultRotation);
            } catch (IOException e) {
                e.printStackTrace();
            }

            collageView.setFrameImage(index, initImageBitmap);
            info.editInfo.templateId = defaultEditInfo.templateId;

            // Multi-layer images start at the scheduler's first Ken Burns rect for this frame.
            // buildEditInfo stores the current view width, so ratioWidth is 1 for a laid-out view
            // and only the layer scale changes the position.
            if (editMultiLayer) {
                int templateId = info.editInfo.templateId;
                Logger.verbose("setInitImage index : " + index + " template id : " + templateId + ", layout width : " + collageView.getWidth());
                ViewRect[] kenburnPoint = kenburnScheduler.getKenburnPoints(info, templateId, index);
                ViewRect layerRect = kenburnScheduler.getLayerRect(templateId, index);

                info.editInfo = buildEditInfo(info, collageView.getWidth(), collageView.getHeight(), kenburnPoint[0], layerRect, templateId, index);

                if (!MediaTypes.isVideo(info)) {
                    float ratioWidth = (float) collageView.getWidth()/(float)info.editInfo.width;
                    // pos is the same object as info.editInfo.position, so the division rewrites
                    // the stored position in place to view coordinates.
                    PointD pos = info.editInfo.position;
                    
                    float[] layerScale = collageView.getFrameLayerScale(index);
                    if (layerScale == null) {
                        layerScale = new float[] {
                            1, 1
                        };
                    }
                    
                    pos.x = pos.x / ratioWidth / layerScale[0];
                    pos.y = pos.y / ratioWidth / layerScale[1];
                    
                    collageView.setFrameImageBaseScale(index, info.editInfo.scale);
                    collageView.setFrameImagePosition(index, pos.x, pos.y);
                    collageView.refreshFrames();
                }
            }
            // The filter id and layers come from defaultEditInfo; the layers list is a new
            // ArrayList, but its elements are shared with the default.
            info.editInfo.filterId = defaultEditInfo.filterId;

            if (defaultEditInfo.layers != null) {
                info.editInfo.layers = new ArrayList<>(defaultEditInfo.layers);
            }
        }
    }

    /**
     * Builds edit info that fits an image into a layer for a Ken Burns start rect. A rotation of
     * 90 or 270 swaps the image size, so a 4000x3000 photo counts as 3000x4000. The size is scaled
     * by the rect's scale, and the layer's pixel size is its span times the view size. The larger
     * of the width and height ratios is taken, so the image times that ratio is at least the layer
     * size on both axes. For example, a 540x960 layer and a 1000x1000 image give 0.54 and 0.96,
     * and 0.96 is chosen. The clip fields are copied from info.editInfo, which must not be null.
     */
    private AnimationController buildEditInfo(FaceInfo info, int width, int height, ViewRect viewRect, ViewRect layerSize, int templateId, int index) {
        AnimationController editInfo = new AnimationController();

        editInfo.width = width;
        editInfo.height = height;

        ViewRect kenburnPoint = viewRect;
        Logger.verbose("start kenburn point : (" + kenburnPoint.left + ", " + kenburnPoint.top + ")(" + kenburnPoint.right + ", " + kenburnPoint.bottom + ")");

        int realWidth = 0;
        int realHeight = 0;
        int rotation = 0;

        try {
            rotation = ImageOrientation.getRotation(info.path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // When the rotation lookup fails, the rotation stays 0 and the stored width and height are
        // used as they are.
        if (Math.abs(rotation)==90 || Math.abs(rotation)==270) {
            realWidth = info.height;
            realHeight = info.width;
        } else {
            realWidth = info.width;
            realHeight = info.height;
        }

        float collageViewScale = kenburnScheduler.getScale(kenburnPoint);
        float imageHeight = realHeight*collageViewScale;
        float imageWidth = realWidth*collageViewScale;

        ViewRect centerPoint = kenburnScheduler.getCenterRect(kenburnPoint);

        float ratioWidth = editInfo.width * (layerSize.right - layerSize.left);
        float ratioHeight = editInfo.height * (layerSize.bottom - layerSize.top);

        float ratio = ratioWidth/imageWidth > ratioHeight/imageHeight ? ratioWidth/imageWidth : ratioHeight/imageHeight;

        // The offset passed to the scheduler is the center rect's left or top minus the Ken Burns
        // rect's, together with the scaled and the layer-fitted image size.
        float coordinateX = kenburnScheduler.getCoordinateX(centerPoint.left - kenburnPoint.left, imageWidth, imageWidth*ratio);
        float coordinateY = kenburnScheduler.getCoordinateY(centerPoint.top - kenburnPoint.top, imageHeight, imageHeight*ratio);

        editInfo.scale = collageViewScale;
        editInfo.position.x = coordinateX;
        editInfo.position.y = coordinateY;
        editInfo.templateId = templateId;
        editInfo.startPosition = info.editInfo.startPosition;
        editInfo.endPosition = info.editInfo.endPosition;
        editInfo.duration = info.editInfo.duration;

        Logger.verbose("center view port (" + centerPoint.left + ", " + centerPoint.top + ")(" + centerPoint.right + ", " + centerPoint.bottom + ")");
        Logger.verbose("real image width : " + realWidth + ", height : " + realHeight + ", scale width : " + imageWidth + ", height : " + imageHeight);
        Logger.verbose("collage scale : " + collageViewScale);
        Logger.verbose("layer view port (" + layerSize.left + ", " + layerSize.top + ")(" + layerSize.right + ", " + layerSize.bottom + ")");
        Logger.verbose("coordinate x : " + coordinateX + ", y : " + coordinateY);

        return editInfo;
    }

    /**
     * Back is routed to the confirmation dialog instead of closing the screen directly.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * 돌아가기:
     */
    public void onBackBtnClicked(View view) {
        showExitDialog();
        
        // A canceled result carries "changedMixMultiscene" only after the video editor has been
        // opened.
        if (multiLayerChanged) {
            setCancelResult();
        }

        finishWithTransition();
    }
    
    /**
     * 필터 버튼 클릭
     * */
    public void onFilterBtnClicked(View view) {
        // The filter, sticker and text buttons all render the collage first and pass a callback
        // that runs once the preview is in BitmapPool.
        renderCollage(new FilterLaunchCallback(this));
    }
    
    /**
     * 스티커 버튼 클릭
     * */
    public void onStickerBtnClicked(View view) {
        renderCollage(new StickerLaunchCallback(this));
    }
    
    /**
     * 텍스트 버튼 클릭
     * */
    public void onTextBtnClicked(View view) {
        renderCollage(new TextLaunchCallback(this));
    }
    
    /**
     * Rendering needs exactly getFrameCount() entries and every frame filled; onDownloadBtnClicked
     * accepts a longer list. For example, 4 frames with 5 entries cannot be rendered but can be
     * saved. The loading dialog is shown before the task is queued.
     */
    private void renderCollage(OnRenderListener callback) {
        if (imageDataList != null && imageDataList.size() == template.getFrameCount() && collageView.isAllFramesFilled()) {
            showLoading();
            
            TaskExecutor.getInstance().execute(new RenderTask(callback));
        } else {
            Toast.makeText(self, "콜라주 이미지가 전부 채워지지 않았습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 완료(&저장) 버튼 클릭
     * */
    public void onDownloadBtnClicked(View view) {
        // collectEditInfo runs first so the result holds the frame transforms as they are on
        // screen; it also trims the list to the frame count.
        if (imageDataList != null && imageDataList.size() >= template.getFrameCount() && collageView.isAllFramesFilled()) {
            collectEditInfo();

            if (scenarioChanged) {
                // 시나리오 변경
                String category = getString(R.string.events_code_movie_diary_scenario_edit_photo);
                String action = getString(R.string.events_code_movie_diary_scenario_photo_modify_photopoint);

                AppMain.sendActionEvent(this, category, action, null);

                scenarioChanged = false;
            }

            // Collage-select mode returns only the edited list, while scenario mode also returns
            // whether the video editor was opened.
            if (fromActivity == FROM_ACTIVITY_FOR_COLLAGE_SELECT) {
                if (launchIntent != null) {
                    launchIntent.putExtra("editImageData", imageDataList);
                    setResult(RESULT_OK, launchIntent);
                }
            } else if (fromActivity == FROM_ACTIVITY_FOR_SCENARIO) {
                if (launchIntent != null) {
                    launchIntent.putExtra("editImageData", imageDataList);
                    launchIntent.putExtra("changedMixMultiscene", multiLayerChanged);
                    setResult(RESULT_OK, launchIntent);
                }
            }
            finishWithTransition();
        } else {
            Toast.makeText(self, "콜라주 이미지가 전부 채워지지 않았습니다.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 배경꾸미기 버튼 클릭
     * */
    public void onBackgroundButtonClicked(View view) {
        String category = getString(R.string.events_code_movie_diary_scenario_edit_collage);
        String action = getString(R.string.events_code_movie_diary_scenario_collage_modify_background);
        AppMain.sendActionEvent(this, category, action, null);

        // The frame and background panels are shown one at a time, and the selected state of the
        // two tab buttons follows them.
        frameControllerLayout.setVisibility(View.GONE);
        backgroundControllerLayout.setVisibility(View.VISIBLE);

        frameButtonLayout.setSelected(false);
        backgroundButtonLayout.setSelected(true);
    }

    /**
     * 틀 꾸미기 버튼 클릭
     * */
    public void onFrameButtonClicked(View view) {
        String category = getString(R.string.events_code_movie_diary_scenario_edit_collage);
        String action = getString(R.string.events_code_movie_diary_scenario_collage_modify_frame);
        AppMain.sendActionEvent(this, category, action, null);

        frameControllerLayout.setVisibility(View.VISIBLE);
        backgroundControllerLayout.setVisibility(View.GONE);

        frameButtonLayout.setSelected(true);
        backgroundButtonLayout.setSelected(false);
    }
    
    /**
     * Clears the selection in both the color and the image groups, so at most one background
     * swatch is selected. The tapped view must be an ImageView with a ColorDrawable, and its tag
     * becomes the color tag. The shader and bitmap are removed before the color is set, and every
     * frame border gets the same color.
     */
    public void onBackgroundColorButtonClicked(View view) {
        for (int i = 0; i < backgroundImageLayout.getChildCount(); i++) {
            backgroundImageLayout.getChildAt(i).setSelected(false);
        }

        for (int i = 0; i < backgroundColorLayout.getChildCount(); i++) {
            backgroundColorLayout.getChildAt(i).setSelected(false);
        }

        view.setSelected(true);

        selectedBackgroundColor = ((String) view.getTag());

        selectedBackgroundImage = null;

        backgroundColorLayout.bringChildToFront(view);
        backgroundColorLayout.requestLayout();

        ImageView colorImage = (ImageView) view;

        collageView.setBackgroundShader((Shader) null);
        collageView.setBackgroundBitmap((Bitmap) null);

        collageView.setTemplateBackgroundColor(((ColorDrawable) colorImage.getDrawable()).getColor());

        for (int i = 0; i < template.getFrameCount(); i++) {
            collageView.setFrameBorderColor(i, ((ColorDrawable) colorImage.getDrawable()).getColor());
        }
    }

    /**
     * The tapped view's background must be a BitmapDrawable; its bitmap is tiled with REPEAT on
     * both axes as a shader. Frame borders are made transparent, and the color tag is cleared.
     */
    public void onCollageBackgroundImageButtonClicked(View view) {
        for (int i = 0; i < backgroundColorLayout.getChildCount(); i++) {
            backgroundColorLayout.getChildAt(i).setSelected(false);
        }

        for (int i = 0; i < backgroundImageLayout.getChildCount(); i++) {
            backgroundImageLayout.getChildAt(i).setSelected(false);
        }

        view.setSelected(true);

        selectedBackgroundImage = ((String) view.getTag());
        selectedBackgroundColor = null;

        ImageView backgroundImage = (ImageView) view;

        Bitmap background = ((BitmapDrawable) backgroundImage.getBackground()).getBitmap();
        if (background != null) {
            BitmapShader bitmapShader = new BitmapShader(background, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

            collageView.setBackgroundBitmap((Bitmap) null);

            for (int i = 0; i < template.getFrameCount(); i++) {
                collageView.setFrameBorderColor(i, Color.TRANSPARENT);
            }

            collageView.setBackgroundShader(bitmapShader);
        }
    }

    /**
     * Both gallery launches use request code 1004, so their picks go through the same branch of
     * onActivityResult; they differ in the image count and the "selectGalleryImageFromActivity"
     * value (1 or 2).
     */
    final void openGallery() {
        Intent imageSelectIntent = new Intent(self, MovieDiaryGalleryActivity.class);
        imageSelectIntent.putExtra("needImageCountFromGallery", galleryImageCount);
        imageSelectIntent.putExtra("selectGalleryImageFromActivity", 1);
        startForResultWithTransition(imageSelectIntent, 1004);
    }

    final void openGalleryForScenario() {
        Intent imageSelectIntent = new Intent(self, MovieDiaryGalleryActivity.class);
        imageSelectIntent.putExtra("needImageCountFromGallery", galleryImageCountRetry);
        imageSelectIntent.putExtra("selectGalleryImageFromActivity", 2);
        startForResultWithTransition(imageSelectIntent, 1004);
    }

    /**
     * Opens the trim editor only for video entries. multiLayerChanged is set before launch, so
     * later canceled results report a change even if the editor returns no result. Its result
     * (code 100) is written to the entry at selectedIndex.
     */
    void openVideoEditor(FaceInfo info) {
        if (info != null && MediaTypes.isVideo(info)) {
            multiLayerChanged = true;
            Intent intent = new Intent(this, MovieEditVideoActivity.class);
            intent.putExtra("themeName", themeName);
            intent.putExtra("videoPath", info.path);
            intent.putExtra("startPosition", info.editInfo.startPosition);
            intent.putExtra("endPosition", info.editInfo.endPosition);

            startActivityForResult(intent, 100);
        }
    }

    /**
     * The exit dialog is dismissed after the base finish.
     */
    @Override
    public void finish() {
        super.finish();

        dismissDialog(exitDialog);
    }

    /**
     * Clears the shared bitmap pool and ends the screen with a canceled result that carries
     * "changedMixMultiscene" only after the video editor was opened.
     */
    final void exitWithResult() {
        BitmapPool.getInstance().clear();
        
        if (multiLayerChanged) {
            setCancelResult();
        } else {
            setResult(RESULT_CANCELED);
        }
        finishWithTransition();
    }

    /**
     * The flag is put onto the activity's own launch intent, and that intent is returned as the
     * result data.
     */
    private void setCancelResult() {
        setResult(RESULT_CANCELED, getIntent().putExtra("changedMixMultiscene", multiLayerChanged));
    }

    /**
     * Builds the per-frame menu with item ids -10 (video edit, multi-layer mode and a video frame
     * at a position of 0 or more), 1 (gallery, non-video frames) and 100 (delete, when allowDelete
     * is set and the frame is not a video). A video frame outside multi-layer mode gets a menu
     * with no items. Clicks go to menuClickListener.
     */
    void showImageMenu(int position) {
        actionDialog = new ItemListDialog(self);
        actionDialog.setTitle(getString(R.string.edit_collage_frame_content_dialog_title));

        if (editMultiLayer) {
            if (position >= 0) {
                if (collageView.isVideoFrame(position)) {
                    actionDialog.addItem(-10, 0, getString(R.string.obrara_story_video_edit_subject), false);
                }
            }
        }

        if (!collageView.isVideoFrame(position)) {
            actionDialog.addItem(1, 0, getString(R.string.edit_collage_frame_content_dialog_gallery), false);
        }

        if (allowDelete) {
            if (!collageView.isVideoFrame(position)) {
                actionDialog.addItem(100, 0, getString(R.string.edit_collage_frame_content_dialog_delete), true);
            }
        }

        actionDialog.setItemClickListener(menuClickListener);
        actionDialog.show();
    }

    /**
     * Field initializers run during construction, so this listener and collageListener exist
     * before onCreate registers them.
     */
    private View.OnClickListener menuClickListener = new CollageButtonClickListener(this);


    /**
     * Any previous exit dialog is dismissed first, so exitDialog refers to the only one shown;
     * choices go to CollageSelectionListener.
     */
    private void showExitDialog() {
        dismissDialog(exitDialog);

        exitDialog = new TextTwoButtonDialog(this);
        exitDialog.setMessage1Text(getString(R.string.edit_collage_frame_exit_message));
        exitDialog.setOkText(getString(android.R.string.ok));
        int red = getResources().getColor(R.color.color_pink);
        exitDialog.setOkTextColor(red);
        exitDialog.setListener(new CollageSelectionListener(this));
        exitDialog.show();
    }

    private CollageView.OnFrameListener collageListener = new CollageViewListener(this);

    /**
     * Videos get a MediaStore mini thumbnail by mediaId. Photos also do, unless fromUbox is set
     * and the media type is 0 or 1; then the file at path is decoded to a width of 640 divided by
     * the frame count, for example 160 for 4 frames. An IOException yields null. The decoding
     * branch reads template, so it must be set.
     */
    public Bitmap loadThumbnail(String path, long mediaId, boolean isVideo) {
        Bitmap bitmap = null;

        if (isVideo) {
            bitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), mediaId,
                    MediaStore.Video.Thumbnails.MINI_KIND, createThumbnailOptions());
        } else {
            Logger.info("isFromUbox : " + fromUbox + ", ubox media type : " + uboxMediaType);
            if (fromUbox && (uboxMediaType == 1 || uboxMediaType == 0)) {
                try {
                    int width = (int) (640f * (1f/(float)template.getFrameCount()));
                    bitmap = BitmapLoader.loadBitmap(path, width, Bitmap.Config.ARGB_8888);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), mediaId,
                        MediaStore.Images.Thumbnails.MINI_KIND, createThumbnailOptions());
            }
        }

        return bitmap;
    }

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving thumbnail memory at the
     * cost of alpha. inMutable lets the decoded bitmap be drawn on later.
     */
    private BitmapFactory.Options createThumbnailOptions() {
        BitmapFactory.Options opts = new BitmapFactory.Options();

        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inJustDecodeBounds = false;
        opts.inPurgeable = true;
        opts.inDither = true;
        opts.inMutable = true;

        return opts;
    }

    /**
     * Callback that receives the outcome of a RenderTask.
     */
    interface OnRenderListener {
        void onRendered(boolean result);
    }
    
    /**
     * Renders the collage and its stickers into a preview bitmap whose longer side is 640 pixels.
     * It applies the first entry's filter if any and puts the result into BitmapPool for the
     * callback's screen to pick up.
     */
    class RenderTask extends PriorityRunnable {
        final EditStoryCollageActivity activity = EditStoryCollageActivity.this;
        private OnRenderListener listener;
        
        public RenderTask(OnRenderListener callback) {
            super(-1);
            
            listener = callback;
        }

        @Override
        public void run() {
            // Collecting first makes the frame state and the filter id in imageDataList match what
            // is drawn.
            collectEditInfo();

            int imageSize = 640;

            int previewWidth;
            int previewHeight;

            // The longer side of the view maps to 640 and the other is scaled proportionally; for
            // example, a 720x1280 view gives a 360x640 preview. The canvas scale then maps view
            // coordinates onto the bitmap.
            if (collageView.getWidth() < collageView.getHeight()) {
                previewWidth = (int) (((float)collageView.getWidth()/(float)collageView.getHeight())*imageSize);
                previewHeight = imageSize;
            } else {
                previewWidth = imageSize;
                previewHeight = (int) (((float)collageView.getHeight()/(float)collageView.getWidth())*imageSize);
            }

            Bitmap previewBitmap = BitmapPool.getInstance().obtain(previewWidth, previewHeight);
            Canvas previewCanvas = new Canvas(previewBitmap);
            previewCanvas.scale((float) previewBitmap.getWidth() / (float) collageView.getWidth(), (float) previewBitmap.getHeight() / (float) collageView.getHeight());
            collageView.drawTo(previewCanvas, true);

            // Stickers are drawn after the collage, so they appear on top of it.
            if (stickerView.getStickerCount() > 0) {
                stickerView.drawTo(previewCanvas, true);
            }

            BitmapPool.getInstance().recycle(previewBitmap);

            FaceInfo info = imageDataList.get(0);

            // A missing edit info or a filterId of 1 or less puts the unfiltered preview into the
            // pool. Otherwise the filtered bitmap is stored, falling back to the preview when the
            // filter throws or returns null.
            if (info.editInfo == null || info.editInfo.filterId <= 1) {
                BitmapPool.getInstance().put(previewBitmap);
            } else {
                Bitmap filterBitmap = null;

                try {
                    filterBitmap = FilterManagerWrapper.getInstance(getApplicationContext()).applyFilterImage(previewBitmap, info.editInfo.filterId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                if (filterBitmap != null) {
                    BitmapPool.getInstance().put(filterBitmap);
                } else {
                    BitmapPool.getInstance().put(previewBitmap);
                }
            }

            // The loading dialog is hidden on the UI thread, and the callback is skipped when the
            // activity is already finishing.
            runOnUiThread(new CollageHideLoadingRunnable(this));

            if (!isFinishing()) {
                listener.onRendered(true);
            }
        }
    }
}
