/*
 * Hosts a media picker that groups gallery items under date, person, anniversary and folder tabs
 * and, depending on the launch mode, lets the user pick photos or videos for a clip, a photo
 * selection or a collage. onCreate wires three lists (the main expandable list, the folder list
 * and the folder detail list) to adapters backed by the shared GalleryDataManager. The launch
 * extras read next choose the mode that onResume applies to GalleryActionState and the footer.
 * Item clicks update check state in GalleryDataManager and record positions in selectedIds.
 * validateSelection starts MediaCheckTask, which probes on a background thread whether the
 * selected videos can be decoded and an AVC encoder opened; on success launchMovieEdit passes the
 * selection on and finishes.
 */
package com.priralio.pluscamera.story.gallery;

import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obrara.precondition.Logger;
import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.mediaframework.codec.MediaCodecHelper;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.story.gallery.folder.FolderClickListener;
import com.priralio.pluscamera.story.gallery.folder.FolderAdapter;
import com.priralio.pluscamera.story.gallery.folder.FolderItemAdapter;
import com.priralio.pluscamera.story.gallery.folder.FolderContentListView;
import com.priralio.pluscamera.story.gallery.folder.FolderListDataView;
import com.priralio.pluscamera.story.gallery.slidingview.FooterController;
import com.priralio.pluscamera.story.gallery.slidingview.FooterView;
import com.priralio.pluscamera.story.gallery.slidingview.MediaItemUpdateListener;
import com.priralio.pluscamera.story.hidden.HiddenMainActivity;
import com.priralio.pluscamera.story.movie.MovieEditMainActivity;
import com.priralio.pluscamera.story.scenario.AsyncTaskBase;
import com.priralio.pluscamera.story.service.VideoCreationService;
import com.priralio.pluscamera.story.setting.person.PersonManager;
import com.priralio.pluscamera.story.utils.StoryPreferences;
import com.priralio.pluscamera.ui.settings.anniversary.AnniversaryDatabase;
import com.qualcomm.snapdragon.sdk.face.FacialProcessing;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class MovieDiaryGalleryActivity extends KiwiBaseActivity
        implements MediaItemUpdateListener
{
    GalleryFilter galleryTabManager;
    private Button dateButton;
    private Button personButton;
    private Button anniversaryButton;
    private Button folderButton;
    LinearLayout folderTabLayout;
    private ImageView personDivider;
    int pageIndex;
    ItemPositionListener itemPositionListener;
    private LinearLayout fragmentLayout;
    private LinearLayout galleryLayout;
    public LinearLayout personIntroLayout;
    public Button personIntroButton;
    public LinearLayout anniversaryIntroLayout;
    public Button anniversaryIntroButton;
    public LinearLayout dateIntroLayout;
    Context        context;
    boolean editMultiLayer;
    private Intent intent;
    /**
     * Launch mode from the selectGalleryImageFromActivity extra; onResume maps 0 to clip making, 1
     * and 3 to photo selection, 2 and 4 to video selection and 5 to a collage of two to four
     * photos, and any other value leaves the action mode untouched.
     */
    private int mode = 0;
    /**
     * Count from the needImageCountFromGallery extra, 0 when absent; it becomes the photo or video
     * limit in modes 1 to 4, and -1 together with mode 5 makes setKeepScreenOn also read
     * editMultiLayer and themeName.
     */
    private int needImageCount;
    DynamicExpandableListView mainList;
    private FolderListDataView folderListView;
    private FolderContentListView folderDetailView;
    String themeName = "";
    private FolderAdapter folderContentAdapter;
    private GalleryExpandableAdapter galleryListAdapter;
    private FolderItemAdapter folderListAdapter;
    private View mainListFooter;
    private View folderListFooter;
    private View folderDetailFooter;
    FooterView footerView;
    GalleryDataManager galleryDataManager;
    GalleryFilter.FilterType currentTab;
    /**
     * Positions recorded on each successful check; the same position can be added many times, so
     * launchMovieEdit removes duplicates before building the title.
     */
    private ArrayList<Integer> selectedIds = new ArrayList();
    /**
     * Largest video area, in pixels, that onItemClick accepts without the unsupported-size toast;
     * read from preferences in onCreate with defaults 1280 and 720.
     */
    private int maxWidth;
    private int maxHeight;
    boolean anniversaryDataChanged = false;
    boolean personDataChanged = false;
    boolean hiddenKeyPressed = false;
    /**
     * Set from the OEMSTART extra; it makes onResume back out while VideoCreationService runs and
     * is passed on to MovieEditMainActivity.
     */
    private boolean oemStart = false;

    /**
     * Receives message 1, posted by onKeyUp after a volume-up release, and message 2, posted by
     * MediaCheckTask when the codec check fails.
     */
    private Handler handler = new ActivityHandler(this);

    /**
     * Minimum photo count applied in collage mode 5, paired with a maximum of 4.
     */
    public static final int COLLAGE_INIT_MIN_COUNT = 2;

    boolean pendingFinish = false;

    int lastPosition = -1;

    boolean dataReady;

    int lastHeaderId;

    int selectedGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // When the base activity reports a pending move to the index activity, the screen closes
        // before any view or adapter exists, which is why onDestroy skips its cleanup under the
        // same test.
        if (super.getMoveToIndexActivity()) {
            finish();
            return;
        }

        // The layout must be set before any findViewById call below.
        setContentView(R.layout.obrara_moviediary_gallery_activity);

        context = this;

        GalleryLayoutConfig.init(context, context.getResources().getConfiguration().orientation);

        // Shared selection state; onResume sets its action mode, and onBackPressed, refreshList
        // and MediaCheckTask read its counts and selections.
        mediaManager = GalleryActionState.getInstance(context).init();

        galleryDataManager = GalleryDataManager.getInstance(context);

        slidingViewHelper = new FooterController();

        footerView = ((FooterView) findViewById(R.id.obrara_story_gallery_footer));
        // Hands this activity, as a MediaItemUpdateListener, to the footer.
        footerView.addSelectedItem(this);


        slidingViewHelper.attachFooter(footerView);

        maxWidth = StoryPreferences.getInstance(context).getInt("max_width", 1280);
        maxHeight = StoryPreferences.getInstance(context).getInt("max_height", 720);

        mainList = ((DynamicExpandableListView) findViewById(R.id.obrara_story_gallery_main_list));

        layoutInflater = ((LayoutInflater) getApplicationContext().getSystemService("layout_inflater"));

        // Each of the three lists gets its own placeholder footer, inflated without attaching to
        // the parent, then added as that list's footer and registered with slidingViewHelper.
        mainListFooter = layoutInflater
                .inflate(R.layout.obrara_story_gallery_list_footer_placeholder, mainList, false);

        // The footer is added before setAdapter, the order ListView required before API 19.
        mainList.addFooterView(mainListFooter);
        galleryListAdapter = new GalleryExpandableAdapter(context, mainList, galleryDataManager);

        mainList.setAdapter(galleryListAdapter);
        mainList.setAnimationCallback(listViewListener);
        mainList.setAnimatorListener(listScrollListener);
        mainList.setOnGroupClickListener(groupClickListener);

        slidingViewHelper.addItemView(mainListFooter);

        dateButton = ((Button) findViewById(R.id.obrara_story_gallery_header_date_btn));
        dateButton.setOnClickListener(headerClickListener);

        folderButton = ((Button) findViewById(R.id.obrara_story_gallery_header_folder_btn));
        folderButton.setOnClickListener(headerClickListener);

        folderTabLayout = ((LinearLayout) findViewById(R.id.obrara_story_gallery_folder_tab_layout));
        folderListView = ((FolderListDataView) findViewById(R.id.obrara_story_gallery_folder_list_view));

        folderListFooter = layoutInflater.inflate(
                R.layout.obrara_story_gallery_list_footer_placeholder, folderListView, false);

        folderListView.addFooterView(folderListFooter);
        folderListAdapter = new FolderItemAdapter(context, galleryDataManager);

        folderListView.setAdapter(folderListAdapter);
        folderListView.setClickListener(folderListClickListener);
        folderListView.setItemListener(folderListListener);

        slidingViewHelper.addItemView(folderListFooter);

        folderDetailView = ((FolderContentListView) findViewById(R.id.obrara_story_gallery_folder_detail_view));

        folderContentAdapter = new FolderAdapter(context, galleryDataManager);

        folderDetailView.setAdapter(folderContentAdapter);
        folderDetailView.setRowListener(folderDetailListener);

        folderDetailFooter =
                layoutInflater.inflate(R.layout.obrara_story_gallery_list_footer_placeholder, folderDetailView, false);

        folderDetailView.addFooterView(folderDetailFooter);
        slidingViewHelper.addItemView(folderDetailFooter);

        personButton = ((Button) findViewById(R.id.obrara_story_gallery_header_person_btn));
        personButton.setOnClickListener(headerClickListener);

        personDivider = ((ImageView) findViewById(R.id.obrara_story_gallery_header_person_divider));
        anniversaryButton = ((Button) findViewById(R.id.obrara_story_gallery_header_anniversary_btn));
        anniversaryButton.setOnClickListener(headerClickListener);

        galleryTabManager = GalleryFilter.getInstance(context).init();
        // Only the date tab is highlighted at start; currentTab is not set here and stays null
        // until assigned, which refreshList and onItemSelectChanged treat like any tab other than
        // FOLDER.
        updateTabAlpha(GalleryFilter.FilterType.DATE);

        galleryDataManager.setReloadDelay(0L);

        fragmentLayout = ((LinearLayout) findViewById(R.id.obrara_story_gallery_fragment_layout));
        galleryLayout = ((LinearLayout) findViewById(R.id.obrara_story_gallery_layout));

        setBackgroundImage(galleryLayout);
        // Must run after the footer and header buttons above are found, because it configures
        // them.
        setKeepScreenOn();
    }

    /**
     * Reads the launch extras and sets up the footer, intro layouts and header buttons.
     */
    private void setKeepScreenOn()
    {
        intent = getIntent();
        needImageCount = intent.getIntExtra("needImageCountFromGallery", 0);
        mode = intent.getIntExtra("selectGalleryImageFromActivity", 0);

        // Only a mode 5 launch with needImageCount -1 carries the multi-layer flag and theme name;
        // otherwise themeName keeps its empty default.
        if (mode == 5 && needImageCount == -1) {
            editMultiLayer = intent.getBooleanExtra("editMultiLayer", false);
            themeName = intent.getStringExtra("themeName");
        }

        // The footer text is chosen from the raw mode here, before onResume applies the matching
        // action mode.
        footerView.setFooterViewText(mode);
        oemStart = intent.getBooleanExtra("OEMSTART", false);

        footerView.setMakeListener(new FooterRefreshListener(this));

        footerView.setConfirmListener(footerListener);

        // onResume registers the same listener again, so it is set after every resume as well.
        galleryDataManager.setChangeListener(dataChangeListener);

        // The three intro layouts start hidden; only their references and button listeners are set
        // up here.
        personIntroLayout = ((LinearLayout) findViewById(R.id.obrara_story_gallery_person_intro_layout));
        personIntroLayout.setVisibility(View.GONE);

        personIntroButton = ((Button) findViewById(R.id.obrara_story_gallery_person_intro_button));
        personIntroButton.setOnClickListener(introClickListener);

        anniversaryIntroLayout =
                ((LinearLayout) findViewById(R.id.obrara_story_gallery_anniversary_intro_layout));
        anniversaryIntroLayout.setVisibility(View.GONE);

        anniversaryIntroButton =
                ((Button) findViewById(R.id.obrara_story_gallery_anniversary_intro_button));
        anniversaryIntroButton.setOnClickListener(introClickListener);

        dateIntroLayout = ((LinearLayout) findViewById(R.id.obrara_story_gallery_date_intro_layout));
        dateIntroLayout.setVisibility(View.GONE);

        // The person tab and its divider show only when both facial processing and facial
        // recognition checks pass; otherwise both are removed from the layout with GONE.
        if ((isFacialProcessingSupported()) && (isFacialRecognitionSupported())) {
            personButton.setVisibility(View.VISIBLE);
            personDivider.setVisibility(View.VISIBLE);
        } else {
            personButton.setVisibility(View.GONE);
            personDivider.setVisibility(View.GONE);
        }

        findViewById(R.id.obrara_story_gallery_header_back_layout)
                .setOnClickListener(new CloseClickListener(this));

        findViewById(R.id.topMenu_btSetting).setOnClickListener(new MakeDiarySettingClickListener(this));

        findViewById(R.id.topMenu_btHidden).setOnClickListener(new HiddenMenuClickListener(this));

        // Anniversary and person changes are reported to listeners built with this activity;
        // onActivityResult reloads the matching data when anniversaryDataChanged or
        // personDataChanged is set.
        AnniversaryDatabase.getInstance(context).setDataChangedListener(new AnniversaryDataListener(this));

        PersonManager.getInstance(context).setChangeListener(new PersonDataListener(this));
    }

    /**
     * Starts the asynchronous codec check; MediaCheckTask reads the current video selection when
     * it is constructed here, and its result either opens the movie editor or posts message 2.
     */
    protected void clearKeepScreenOn()
    {
        new MediaCheckTask().execute(new Void[0]);
    }

    /**
     * Releases every non-null codec; slots stay null when the creation loop in checkCodecs stopped
     * early, while a codec that was created but failed in configure or start is still released.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void releaseCodecs(MediaCodec[] codecs)
    {
        for (MediaCodec codec : codecs) {
            if (codec != null) {
                Logger.debug("codec.release()");
                codec.release();
            }
        }
    }

    /**
     * Scans all AVC video encoders and returns the supported color format with the lowest index in
     * MediaCodecHelper.sPrioritizedColorFormats, or -1 when none matches. For example, if one
     * encoder offers formats at priority indexes 2 and 3 and another offers index 1, curPri drops
     * from the list length to 2, then to 1, and the format at index 1 is returned.
     */
    private int findColorFormat()
    {
        int selectedColorFormat = -1;

        int numCodecs = MediaCodecList.getCodecCount();
        int priorityLen = MediaCodecHelper.sPrioritizedColorFormats.length;
        // Best priority index found so far, over all encoders
        int curPri = priorityLen;
        for (int i = 0; i != numCodecs; i++) {

            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            if (!codecInfo.isEncoder()) {
                continue;
            }

            // Skip audio encoders
            if (codecInfo.getName().contains("audio")) {
                continue;
            }

            try {
                String[] types = codecInfo.getSupportedTypes();

                for (String type : types) {
                    if (type.equalsIgnoreCase("video/avc")) {
                        MediaCodecInfo.CodecCapabilities caps =
                                codecInfo.getCapabilitiesForType("video/avc");

                        // The inner break stops at the first priority entry equal to this color
                        // format, whether or not it improved curPri.
                        for (int colorFormat : caps.colorFormats) {
                            for (int j = 0; j != MediaCodecHelper.sPrioritizedColorFormats.length; j++) {
                                if (colorFormat == MediaCodecHelper.sPrioritizedColorFormats[j]) {
                                    if (curPri > j) {
                                        curPri = j;
                                        selectedColorFormat = MediaCodecHelper.sPrioritizedColorFormats[j];
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                // An encoder whose capability lookup throws is logged and skipped, and the scan
                // goes on with the next codec.
                Logger.debug(codecInfo.getName() + " causes IllegalArgumentException at getCapabilitiesForType()!");
            }
        }

        Logger.debug("selectedColorFormat = " + selectedColorFormat);
        return selectedColorFormat;
    }

    /**
     * When started with OEMSTART while VideoCreationService is running, the base onResume still
     * runs before backing out, so none of the mode setup below happens.
     */
    @Override
    protected void onResume()
    {
        if ((VideoCreationService.isRunning()) && (oemStart)) {
            super.onResume();
            super.onBackPressed();
            return;
        }

        // Clip mode reads its video limit from preferences, 0 when unset, instead of using
        // needImageCount.
        if (mode == 0) {
            int attachedVideoCount = StoryPreferences.getInstance(context)
                    .getInt("obrara_pref_max_attached_video_count", 0);

            GalleryLimits.setMaxAttachedVideoCount(attachedVideoCount);

            mediaManager.setActionMode(GalleryActionState.ActionMode.MAKE_CLIP);
            footerView.updateForMode(GalleryActionState.ActionMode.MAKE_CLIP, needImageCount);
        } else if ((mode == 1) || (mode == 3)) {
            mediaManager.setActionMode(GalleryActionState.ActionMode.SELECT_PHOTO);
            footerView.updateForMode(GalleryActionState.ActionMode.SELECT_PHOTO, needImageCount);

            GalleryLimits.setMaxPhotoCount(needImageCount);
        } else if ((mode == 2) || (mode == 4)) {
            mediaManager.setActionMode(GalleryActionState.ActionMode.SELECT_VIDEO);
            footerView.updateForMode(GalleryActionState.ActionMode.SELECT_VIDEO, needImageCount);

            GalleryLimits.setVideoSelectCount(needImageCount);
        } else if (mode == 5) {

            // Collage mode ignores needImageCount and fixes the photo range at
            // COLLAGE_INIT_MIN_COUNT to 4.
            mediaManager.setActionMode(GalleryActionState.ActionMode.SELECT_PHOTO);
            footerView.updateForMode(GalleryActionState.ActionMode.SELECT_PHOTO, 4);
            GalleryLimits.setMaxPhotoCount(4);
            GalleryLimits.setMinPhotoCount(COLLAGE_INIT_MIN_COUNT);
        }

        galleryDataManager.setChangeListener(dataChangeListener);

        // Pairs with markReloadPending in onPause, running any reload deferred while the screen
        // was paused.
        galleryDataManager.flushPendingReload();

        GalleryActionState.getInstance(context).setStateListener(managerListener);

        footerView.registerStateListener();

        // The base onResume runs only after mode, listeners and the footer state listener are in
        // place.
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        Logger.info("onPause");
        // Clears the anniversary flag set before the pause, so only changes reported afterwards
        // make onActivityResult reload anniversary data; personDataChanged is kept, and
        // refreshList drops all checks so the selection starts empty.
        anniversaryDataChanged = false;
        refreshList();
        galleryDataManager.markReloadPending();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Cleanup is skipped when onCreate returned early, because the adapters and footer were
        // never created then; otherwise the data manager is reset and each adapter's resources
        // released.
        if (!super.getMoveToIndexActivity()) {
            this.galleryDataManager.reset(true);
            galleryListAdapter.releaseResources();
            folderListAdapter.releaseResources();
            folderContentAdapter.releaseResources();
            footerView.refreshSelectedList();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // With any item checked, back only clears the checks through refreshList and stays on
        // screen; a second press then leaves.
        if (mediaManager.getCheckedCount() > 0) {
            refreshList();
            return;
        }
        super.onBackPressed();
    }

    /**
     * The listener fields below are created during instance initialization, before onCreate runs,
     * and each is constructed with this activity.
     */
    private final GalleryGroupView.GalleryItemListener listViewListener = new GalleryItemListenerAdapter(this);

    FooterController slidingViewHelper;
    GalleryActionState mediaManager;
    private final GalleryActionState.GalleryStateListener managerListener =
            new ActivityPlaybackListener(this);
    View.OnClickListener headerClickListener = new HeaderClickListener(this);
    View.OnClickListener introClickListener = new IntroButtonClickListener(this);
    private FooterView.OnConfirmListener footerListener =
            new EditCollageListener(this);

    private AnimatorListenerAdapter listScrollListener =
            new GalleryAnimatorListener(this);

    private LayoutInflater layoutInflater;
    private View.OnClickListener folderListClickListener = new GroupClickListener(this);

    private ExpandableListView.OnGroupClickListener groupClickListener =
            new NoOpGroupClickListener(this);
    private FolderClickListener folderListListener =
            new FolderCheckListener(this);

    private View.OnClickListener folderDetailClickListener = new ItemClickListener(this);

    GalleryGroupView.GalleryItemListener folderDetailListener = new FolderChildListener(this);

    /**
     * Both the a_2.a() call and the facial processing feature test must return true;
     * setKeepScreenOn also requires isFacialRecognitionSupported before showing the person tab.
     */
    private static boolean isFacialProcessingSupported()
    {
        return (com.qualcomm.snapdragon.sdk.a.a_2.a()) && (FacialProcessing
                .isFeatureSupported(FacialProcessing.FEATURE_LIST.FEATURE_FACIAL_PROCESSING));
    }

    /**
     * Starts the codec check through clearKeepScreenOn only when at least five items are selected;
     * with four or fewer it shows the minimum-count toast and nothing else happens.
     */
    final void validateSelection()
    {
        if (mediaManager.getSelectedCount() >= 5) {
            clearKeepScreenOn();

            return;
        }

        Toast.makeText(this.context,
                this.getResources().getString(R.string.obrara_story_gallery_select_min_count),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Registered with GalleryDataManager in setKeepScreenOn and again in onResume.
     */
    private GalleryDataManager.DataListener dataChangeListener = new GalleryLoadListener(this);

    private static boolean isFacialRecognitionSupported()
    {
        return FacialProcessing.isFeatureSupported(FacialProcessing.FEATURE_LIST.FEATURE_FACIAL_RECOGNITION);
    }

    /**
     * Probes on a background thread whether the selected videos can be opened and whether the
     * device can hold the needed decoders and one AVC encoder at once.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private class MediaCheckTask extends AsyncTaskBase<Void, Void, Boolean>
    {
        /**
         * Field initializers run when the task is constructed on the calling thread, so the
         * selection is read then, not when doInBackground runs.
         */
        final ArrayList<FaceInfo> videoList = mediaManager.getSelectedVideos();
        final int videoCount = videoList.size();

        /**
         * One decoder per selected video and a single encoder whenever there is at least one
         * video; two videos mean two decoders and one encoder.
         */
        final int decoderCount = videoCount;
        final int encoderCount = videoCount > 0 ? 1 : 0;

        MediaExtractor extractor;

        public MediaCheckTask()
        {
            Logger.debug("선택된 비디오 갯수 :  " + videoCount);
        }

        /**
         * Runs on the main thread: success opens the movie editor, which also finishes this
         * activity; failure posts message 2 to the activity's handler.
         */
        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);

            Logger.debug("Result = " + result);

            if (result) {
                MovieDiaryGalleryActivity.this.launchMovieEdit();
                return;
            }

            MovieDiaryGalleryActivity.this.handler.sendEmptyMessage(2);
        }

        /**
         * 비디오 플레이 가능한 디코더 체크 Muxing 할수 있는 인코더 체크
         */
        @Override
        protected Boolean doInBackground(Void... params)
        {
            boolean result = true;

            // With no videos there is nothing to probe, so photo-only selections pass.
            if (videoCount == 0)
                return result;

            ArrayList<MediaFormat> mediaFormats = new ArrayList();

            // Only video tracks are collected, so mediaFormats can be shorter than videoCount when
            // a file cannot be opened. A file that cannot be opened fails the check. Every
            // extractor is released and cleared.
            for (FaceInfo data : this.videoList) {
                Logger.debug("data.path = " + data.path);

                // A new extractor per file; the field is set to null after release so the finally
                // block does not release it twice.
                this.extractor = new MediaExtractor();
                try {
                    this.extractor.setDataSource(data.path);

                    int trackCount = this.extractor.getTrackCount();

                    for (int i = 0; i != trackCount; i++) {
                        try {
                            // A track whose format or mime lookup throws IllegalArgumentException
                            // is skipped without failing the check.
                            MediaFormat mediaFormat = this.extractor.getTrackFormat(i);
                            String fileType = mediaFormat.getString("mime");

                            if (fileType.contains("video")) {
                                mediaFormats.add(mediaFormat);
                            }
                        } catch (IllegalArgumentException ignored) {
                        }
                    }

                    this.extractor.release();
                    this.extractor = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                } catch (Exception e) {
                    // Any other exception is only logged and leaves result unchanged.
                    e.printStackTrace();
                } finally {
                    if (this.extractor != null) {
                        this.extractor.release();
                        this.extractor = null;
                    }
                }
            }

            // Codecs are probed only for one or two videos; for three or more, the result is just
            // the extraction outcome.
            switch (this.videoCount) {
                // With one video the encoder check uses mediaFormats only for logging, then a
                // single decoder is opened with format 0.
                case 1:
                    result &= checkCodecs(mediaFormats, false);
                    Logger.verbose("encoder check result = " + result);

                    result &= checkCodecs(mediaFormats, true);
                    Logger.verbose("decoder check result = " + result);
                    break;
                // With two videos the decoders alternate between format 0 and format 1; because of
                // the &= chain, result stays true only if every step passes.
                case 2:
                    result &= checkCodecs(null, false);
                    Logger.verbose("encoder check result = " + result);

                    result &= checkCodecs(mediaFormats, true);
                    Logger.verbose("decoder check result = " + result);
                    break;
                default:
                    break;
            }
            return Boolean.valueOf(result);
        }

        /**
         * Opens codecs to see whether the device can hold them at once, then releases them.
         * Decoders need two configured instances when two formats were collected and one
         * otherwise; the encoder path needs at least one started encoder.
         */
        private boolean checkCodecs(ArrayList<MediaFormat> mediaFormats, boolean isDecoder)
        {
            int enabledCodecCount = 0;
            boolean result = false;

            Logger.debug("mediaFormats = " + mediaFormats);

            MediaCodec[] codecs;

            if (isDecoder) {
                codecs = new MediaCodec[decoderCount];
                int i = 0;

                for (; i < codecs.length; ) {
                    try {
                        // Even slots use format 0 and odd slots format 1. With only one format
                        // collected, get(1) throws at i = 1, the loop stops, and the one-format
                        // rule still counts i = 1 as success; with no formats, get(0) throws at i
                        // = 0 and the result is false.
                        if (i % 2 == 0) {
                            codecs[i] = MediaCodec.createDecoderByType(mediaFormats
                                    .get(0).getString("mime"));
                            codecs[i]
                                    .configure(mediaFormats.get(0), null, null, 0);
                        } else {
                            codecs[i] = MediaCodec.createDecoderByType(mediaFormats
                                    .get(1).getString("mime"));
                            codecs[i]
                                    .configure(mediaFormats.get(1), null, null, 0);
                        }
                    } catch (Exception e) {
                        Logger.debug("Exception occurred while calling codec configure #" + i + "\n" + e);
                        // Stops at the first failure, leaving i as the count of configured
                        // decoders and later slots null.
                        break;
                    }

                    i++;
                }

                if (mediaFormats.size() == 2) {
                    if (i > 1)
                        result = true;
                } else if (i > 0) {
                    result = true;
                }

                enabledCodecCount = i;

                MovieDiaryGalleryActivity.this.releaseCodecs(codecs);

                Logger.debug("mediaFormats = " + mediaFormats + "\nEnable Decoder Count = "
                        + enabledCodecCount);

                return result;
            }

            // For encoder check..
            codecs = new MediaCodec[encoderCount];

            // One encoder slot exists when any video is selected, and every slot uses the format
            // built below.
            result = true;

            // Output size comes from GalleryLimits; an area above 921600 pixels, such as 1920 ×
            // 1080 = 2073600, gets bitrate 16777216, twice the 8388608 used for smaller sizes.
            int browserWidth = GalleryLimits.getVideoWidth();
            int browserHeight = GalleryLimits.getVideoHeight();

            int bitrate;
            if (browserWidth * browserHeight > 921600) {
                bitrate = 16777216;
                Logger.debug("Try opening fhd encoder ..");
            } else {
                bitrate = 8388608;
                Logger.debug("Try opening hd encoder ..");
            }
            MediaFormat format =
                    MediaFormat.createVideoFormat("video/avc", browserWidth, browserHeight);

            // From API 18 the encoder takes input from a Surface, so the surface color format is
            // requested; older releases use findColorFormat, which yields -1 when no listed format
            // is supported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                format.setInteger(
                        "color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            } else {
                format.setInteger(
                        "color-format", MovieDiaryGalleryActivity.this.findColorFormat());
            }

            format.setInteger("bitrate", bitrate);
            // 30 frames per second with a key frame every second.
            format.setInteger("frame-rate", 30);
            format.setInteger("i-frame-interval", 1);

            Logger.debug("format: " + format);

            Logger.debug("android.os.Build.VERSION.SDK_INT  = " + Build.VERSION.SDK_INT);

            int i = 0;
            for (int j = codecs.length; i < j; ) {

                try {
                    codecs[i] = MediaCodec.createEncoderByType("video/avc");
                    // createInputSurface must come after configure and before start.
                    codecs[i].configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        codecs[i].createInputSurface();
                    }

                    codecs[i].start();
                } catch (Exception e) {
                    Logger.debug("Exception occurred while calling createInputSurface #" + i + "\n" + e);
                    break;
                }

                i++;
            }

            if (i > 0)
                result = true;
            else {
                result = false;
            }

            enabledCodecCount = i;

            // Released at once, since the check only needs to know that the encoder could be
            // started.
            MovieDiaryGalleryActivity.this.releaseCodecs(codecs);

            Logger.debug("MediaFormats = " + mediaFormats + "\nEnable Encoder Count = "
                    + enabledCodecCount);

            return result;
        }
    }

    /**
     * The HashSet drops repeated positions from selectedIds, so [3, 1, 3] becomes the two
     * positions 1 and 3 before sorting with IntegerAscComparator; the data manager builds the
     * title from them and the current filter type.
     */
    private void launchMovieEdit()
    {
        IntegerAscComparator sortComparator = new IntegerAscComparator(this);

        ArrayList list = new ArrayList(new HashSet(this.selectedIds));

        Collections.sort(list, sortComparator);
        String title = this.galleryDataManager
                .getSectionTitle(list, this.galleryTabManager.getFilterType());

        Intent intent = new Intent(context, MovieEditMainActivity.class);
        intent.putExtra("selected_images", this.mediaManager.getSelectedImages());
        intent.putExtra("selected_vides", this.mediaManager.getSelectedVideos());
        intent.putExtra("title", title);
        intent.putExtra("startStory", true);
        intent.putExtra("OEMSTART", oemStart);

        // The activity finishes right after launching, so the editor takes over the screen.
        startActivityForResult(intent, 1002);
        finish();
    }

    /**
     * Makes the selected tab fully opaque and dims the other three to 0.4; a value matching no
     * tab, such as null, leaves all four dimmed.
     */
    void updateTabAlpha(GalleryFilter.FilterType mode)
    {
        float date = 0.4F;
        float anniversary = 0.4F;
        float person = 0.4F;
        float folder = 0.4F;

        if (mode == GalleryFilter.FilterType.DATE) {
            date = 1.0F;
        } else if (mode == GalleryFilter.FilterType.PERSON) {
            person = 1.0F;
        } else if (mode == GalleryFilter.FilterType.ANNIVERSARY) {
            anniversary = 1.0F;
        } else if (mode == GalleryFilter.FilterType.FOLDER) {
            folder = 1.0F;
        }

        this.dateButton.setAlpha(date);
        this.personButton.setAlpha(person);
        this.anniversaryButton.setAlpha(anniversary);
        this.folderButton.setAlpha(folder);
    }

    /**
     * Does nothing unless something is checked; otherwise it clears every check in the data
     * manager and redraws only the current tab's lists, null-checking the folder views.
     */
    final void refreshList()
    {
        if (this.mediaManager.getCheckedCount() > 0) {
            this.galleryDataManager.clearAllChecked();

            if (this.currentTab != GalleryFilter.FilterType.FOLDER) {
                this.mainList.getExpandableAdapter().notifyDataSetChanged();
            } else {
                if (this.folderListView != null)
                    this.folderListView.getDataAdapter().notifyDataSetChanged();
                if ((this.folderDetailView != null) && (this.folderDetailView
                        .getFolderAdapter() != null)) {
                    this.folderDetailView.getFolderAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 1005 is forwarded, with its data on RESULT_OK or as a cancel, and either
        // way this activity finishes. Other request codes fall through to the reload checks below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1005:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case 1005:
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
            }
        }
        Logger.info("bAnniversaryDataChanged : " + anniversaryDataChanged + ", bPersonDataChanged : " + personDataChanged);

        // Data flagged by the anniversary or person listeners is reloaded on return from any
        // activity; neither flag is reset here.
        if (anniversaryDataChanged) {
            this.galleryDataManager.startAnniversaryLoad();
        }
        if (personDataChanged) {
            this.galleryDataManager.startPersonLoad();
        }
    }

    /**
     * Unchecks the item reported through the footer and redraws all three lists, whichever tab is
     * current.
     */
    @Override
    public void onMediaItemUpdated(GalleryImage item)
    {
        this.galleryDataManager.setMediaChecked(item, false, true);

        this.mainList.getExpandableAdapter().notifyDataSetChanged();
        this.folderListView.getDataAdapter().notifyDataSetChanged();
        this.folderDetailView.getFolderAdapter().notifyDataSetChanged();
    }

    /**
     * Cancels any pending message 1 and opens HiddenMainActivity only if the volume-up flag is
     * still set, clearing it first so one press opens the screen once.
     */
    final void openHiddenMenu()
    {
        handler.removeMessages(1);

        if (hiddenKeyPressed) {
            hiddenKeyPressed = false;
            startActivity(new Intent(this, HiddenMainActivity.class));
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Each volume-up release sets the flag and restarts a 1000 ms delayed message 1; releasing
        // any other key clears the flag, so openHiddenMenu then does nothing.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            hiddenKeyPressed = true;
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 1000L);
        } else {
            hiddenKeyPressed = false;
        }

        // The event always reaches the base class, so the key keeps its normal effect.
        return super.onKeyUp(keyCode, event);
    }

    public static abstract interface ItemPositionListener
    {
        public abstract void onItemPosition(int index);
    }

    /**
     * 선택한 폴더를 활성화 상태로 갱신 한다.<br>
     *
     * @param folderIndex
     *            선택한 폴더 인덱스
     */
    void updateFolderSelection(int folderIndex)
    {
        // The detail adapter gets the new index before it redraws, and the active header is set
        // before the folder list redraws, so each list reads the updated value.
        folderDetailView.getFolderAdapter().setFolderIndex(folderIndex);
        folderDetailView.getFolderAdapter().notifyDataSetChanged();
        galleryDataManager.setActiveHeader(folderIndex);
        folderListView.getDataAdapter().notifyDataSetChanged();
    }

    /**
     * 이미지 선택에 따른 처리.
     * 선택된 그룹의 체크상태를 갱신한다.
     */
    final void onItemClick(View view, int groupPosition, int childPosition, int index)
    {
        // Clicks are ignored unless the main adapter is selectable; a corrupt item only shows the
        // unsupported-type toast.
        if (this.mainList.getExpandableAdapter().isSelectable()) {
            if (this.galleryDataManager.isItemCorrupt(groupPosition, childPosition, index)) {
                Toast.makeText(this.getApplicationContext(),
                        getResources().getString(R.string.obrara_story_gallery_unsupported_file_type),
                        Toast.LENGTH_SHORT).show();

                return;
            }

            // The requested state is the opposite of the row's current selection.
            boolean changeChecked = !((RowItemView) view).isSelected();

            boolean groupChecked = this.galleryDataManager
                    .setChildChecked(groupPosition, childPosition, index, changeChecked);

            // A true return records the group in selectedIds and refreshes the row, the main list
            // and the folder list.
            if (groupChecked) {
                selectedIds.add(groupPosition);
                ((RowItemView) view).updateCheckState();
                mainList.getExpandableAdapter().notifyDataSetChanged();
                folderListView.getDataAdapter().notifyDataSetChanged();
            } else {
                GalleryImage mediaImage = this.galleryDataManager
                        .getItem(groupPosition, childPosition, index);

                // When setChildChecked returns false for a video in mode 0 or 4, a toast may say
                // why. There is none when the video limit is 0. The size toast shows when the area
                // exceeds maxWidth × maxHeight; with the defaults, a 1920 × 1080 video's 2073600
                // exceeds 921600. Otherwise the duration toasts cover 120000 ms or more and 10000
                // ms or less. Once the limit is reached, no toast appears.
                if (((mode == 0) || (mode == 4)) && (mediaImage.video)) {
                    if (GalleryLimits.getMaxVideoCount() == 0)
                        return;

                    int selectedCount = mediaManager.getSelectedVideoCount();

                    if (mediaImage.width * mediaImage.height > this.maxWidth * this.maxHeight) {
                        if (selectedCount < GalleryLimits.getMaxVideoCount())
                            com.priralio.pluscamera.util.ToastUtil.showToastCentered(context, R.string.str_not_support_fhd);
                    } else if (selectedCount < GalleryLimits.getMaxVideoCount()) {
                        if (mediaImage.duration >= 120000L) {
                            Toast.makeText(context, this.getResources()
                                    .getString(R.string.obrara_story_gallery_video_max_duration),
                                    Toast.LENGTH_SHORT).show();
                        } else if (mediaImage.duration <= 10000L) {
                            Toast.makeText(context, this.getResources()
                                    .getString(R.string.obrara_story_gallery_video_min_duration),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Records the position even when isChecked is false, then checks or unchecks the whole section
     * and redraws the current tab's lists; launchMovieEdit later removes the repeats.
     */
    public void onItemSelectChanged(View view, int position, boolean isChecked)
    {
        selectedIds.add(position);

        galleryDataManager.setSectionChecked(position, isChecked);

        if (this.currentTab != GalleryFilter.FilterType.FOLDER) {
            this.mainList.getExpandableAdapter().notifyDataSetChanged();
        } else {
            this.folderListView.getDataAdapter().notifyDataSetChanged();
            this.folderDetailView.getFolderAdapter().notifyDataSetChanged();
        }
    }
}
