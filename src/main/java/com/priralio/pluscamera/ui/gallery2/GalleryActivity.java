/*
 * Runs a media gallery screen. onCreate reads the launching intent (pick mode, focus path,
 * starting tab, detail-on-start), wires the header, footer, grid list, folder view, detail pager
 * and hover view to listener objects that hold this activity and call back into its
 * package-private methods, then starts loading through MediaDataManager. Tapping a cell either
 * toggles its selection or opens the detail pager with a hover animation from that cell, and
 * closeDetailView plays it back to the cell recorded in rowPosition, itemPosition and
 * currentPosition. Menu actions set a SelectionManager mode and a SlidingController menu mode
 * together, and SELECT_ACTION then acts on that mode. Child activities use request codes that
 * onActivityResult maps to reloads or to leaving selection.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrara.multimedia.preview.PreviewManager;
import com.obrara.precondition.Logger;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.request.impl.VersionCheckRequest;
import com.priralio.pluscamera.a.response.VersionResponse;
import com.priralio.pluscamera.camera.ActivityBase;
import com.priralio.pluscamera.camera.VideoPreviewFragment;
import com.priralio.pluscamera.camera.photo.CameraActivity;
import com.priralio.pluscamera.obrara.activities.CameraPreviewDialog;
import com.priralio.pluscamera.obrara.activities.GifCameraPreviewActivity;
import com.priralio.pluscamera.obrara.activities.ImagePreviewActivity;
import com.priralio.pluscamera.obrara.activities.SelectCollageActivity;
import com.priralio.pluscamera.oneid.OneIDBaseActivity;
import com.priralio.pluscamera.service.RequestManager;
import com.priralio.pluscamera.share.ShareCameraActivity;
import com.priralio.pluscamera.story.database.StoryContract;
import com.priralio.pluscamera.story.movie.MovieEditMainActivity;
import com.priralio.pluscamera.story.movie.MovieEditPhotoInstallActivity;
import com.priralio.pluscamera.story.service.VideoCreationService;
import com.priralio.pluscamera.story.setting.person.PersonManager;
import com.priralio.pluscamera.story.setting.person.SettingPersonActivity;
import com.priralio.pluscamera.story.story.StoryActivity;
import com.priralio.pluscamera.story.utils.SceneUtils;
import com.priralio.pluscamera.ui.gallery2.SelectionManager.SelectionMode;
import com.priralio.pluscamera.ui.gallery2.detail.DetailItem;
import com.priralio.pluscamera.ui.gallery2.detail.DetailPageSource;
import com.priralio.pluscamera.ui.gallery2.detail.DetailPageView;
import com.priralio.pluscamera.ui.gallery2.detail.DynamicHoverView;
import com.priralio.pluscamera.ui.gallery2.folder.CameraFolderLayoutView;
import com.priralio.pluscamera.ui.gallery2.slidingview.FooterView;
import com.priralio.pluscamera.ui.gallery2.slidingview.HeaderView;
import com.priralio.pluscamera.ui.gallery2.slidingview.MenuAction;
import com.priralio.pluscamera.ui.gallery2.slidingview.MenuMode;
import com.priralio.pluscamera.ui.gallery2.slidingview.OnItemSelectedListener;
import com.priralio.pluscamera.ui.gallery2.slidingview.OnMenuActionListener;
import com.priralio.pluscamera.ui.gallery2.slidingview.SlidingController;
import com.priralio.pluscamera.ui.gallery2.tab.BubblePopup;
import com.priralio.pluscamera.ui.gallery2.tab.GalleryTabManager;
import com.priralio.pluscamera.ui.gallery2.tab.GalleryTabManager.TabType;
import com.priralio.pluscamera.ui.settings.SettingListActivity;
import com.priralio.pluscamera.util.DeviceUtils;
import com.priralio.pluscamera.util.LogUtil;
import com.priralio.pluscamera.util.NetworkUtils;
import com.priralio.pluscamera.util.PreferenceUtil;
import com.priralio.pluscamera.util.StoreLauncher;
import com.priralio.pluscamera.util.ToastUtil;
import com.priralio.pluscamera.util.VersionUtils;
import com.priralio.pluscamera.widget.dialog.TextOneButtonDialog;
import com.priralio.pluscamera.widget.dialog.TwoButtonDialog;

import java.io.File;
import java.util.ArrayList;

public class GalleryActivity extends GalleryDialogActivity implements OnMenuActionListener,  OnItemSelectedListener {

    /**
     * Log tag passed to every LogUtil call in this class.
     */
    private final static String TAG = "GalleryActivity2";

    /**
     * Latest live instance. onCreate finishes any previous one before storing itself, so only one
     * gallery stays open, and finish clears the reference.
     */
    private static Activity activeActivity;

    /**
     * Static, so it keeps its value across instances. onCreate reassigns it only for launches that
     * are neither pick mode nor carry a request activity. The CAMERA action clears it, and
     * applyExitTransition reads it to choose the slide-out animation.
     */
    private static boolean fromCamera = false;

    /**
     * List row of the detail item, including the list's header views; closeDetailView and
     * scrollListToItem use it to find the cell on screen.
     */
    int rowPosition;
    /**
     * Column of the detail item inside its row, 0 to 5, matching the rowItemView1 to rowItemView6
     * lookup in scrollListToItem.
     */
    int itemPosition;
    GalleryBubblePopup sideMenu;
    private GalleryMenuListener menuListener;
    BubblePopup tabMenu;
    private IntentFilter requestFilter;
    GalleryTabManager tabManager;
    TabType currentTab;
    /**
     * True when the activity was started with the custom pick action. Pick mode returns its result
     * with setResult and finish, and it never shows the bubble menus.
     */
    boolean pickMode;
    /**
     * Selection mode requested by the picker, read as an ordinal of SelectionMode. The extra must
     * hold a valid index into values(), because the array lookup does no bounds check.
     */
    SelectionMode selectMode;
    /**
     * Number of items a picker must choose. Collage results are returned only when the selection
     * holds exactly this many.
     */
    int maxSelectCount;
    /**
     * True when the intent names a requesting activity. Such launches delay the first reload by
     * 500 ms and leave fromCamera unchanged.
     */
    private boolean hasRequestActivity;
    FrameLayout rootLayout;
    private ImageView backgroundImage;
    HeaderView headerView;
    FooterView footerView;
    private SelectedListViewForLand landSelectedList;
    FrameLayout dynamicListLayout;
    DynamicListView dynamicList;
    ListEmptyView emptyView;
    CameraFolderLayoutView folderView;
    private View footerPlaceholder;
    DetailPageView detailPageView;
    DynamicHoverView hoverView;
    MediaDataManager mediaManager;
    SelectionManager selectionManager;
    SlidingController slidingController;
    /**
     * Set by slideInRoot while the root is hidden for its slide-in. While it is set, showSideMenu
     * and showTabMenu keep reposting themselves every 100 ms instead of showing.
     */
    boolean isTransitioning = false;
    /**
     * Set by both startActivity overrides and cleared in onResume, so during onPause it tells
     * whether another screen is opening. In that case applyExitTransition keeps the slide-out
     * animation.
     */
    private boolean launchingActivity = false;
    /**
     * Absolute index of the item in the detail pager, or -1 when none is tracked. It is reset
     * after a single-item delete and on every configuration change.
     */
    int currentPosition = -1;
    /**
     * Path to focus, taken from the intent only while this field is null or empty. The first
     * non-empty path therefore stays until closeDetailView nulls it.
     */
    private String mediaPath = null;
    /**
     * Set when the intent asks for the detail view. It stops onResume from opening the side menu
     * until closeDetailView clears it.
     */
    boolean showDetailOnStart = false;
    private GalleryItem lastItem = null;
    boolean refreshRequested = false;
    /**
     * Checked when settings (request 14) or person settings (request 12) return. If it is set, it
     * is cleared and person data loads again.
     */
    boolean pendingRefresh = false;
    /**
     * Registered in onCreate for the delete-thumbnail action, then unregistered and nulled in
     * onDestroy so it is never unregistered twice.
     */
    private BroadcastReceiver deleteReceiver = new ThumbnailDeleteReceiver(this);
    /**
     * Message what=1 is scheduled 4000 ms ahead whenever the detail view opens or a detail action
     * runs, and it is removed when detail closes. Each detail action therefore restarts that
     * delay.
     */
    final Handler handler = new GalleryHandler(this);
    /**
     * Each listener below is built once with this activity and kept in a field, so the views
     * register the same instance for the whole lifetime of the activity. The folder drag listener
     * reuses the scroll listener class.
     */
    private final DetailPageSource detailSource = new GalleryDetailSource(this);
    private final DetailPageView.DetailPageListener detailPageListener = new GalleryDetailPageListener(this);
    private final GalleryRow.RowItemListener rowListener = new GalleryRowItemListener(this);
    private final DynamicListView.ScrollListener listScrollListener = new GalleryScrollListener(this);
    private final CameraFolderLayoutView.DragListener folderListener = new GalleryScrollListener(this);
    private final PositionListener emptyListener = new EmptyViewVisibilityListener(this);
    private final PositionListener selectedListListener = new GalleryModeListener(this);
    private final AnimatorListenerAdapter listAnimListener = new GalleryAnimationListener(this);
    private GalleryTabManager.OnTabChangeListener tabChangeListener = new TabModeChangeListener(this);
    private ListEmptyView.OnClassSelectedListener emptyActionListener = new EmptyViewActionListener(this);
    CameraFolderLayoutView.SelectionListener folderSelectListener = new GalleryFolderItemListener(this);

    /**
     * Posts the share-status check 100 ms later on the activity handler, so it runs on the main
     * thread after the current event finishes.
     */
    public void checkShareStatus() { handler.postDelayed(new GalleryShareRunnable(this), 100); }
    
    /**
     * Shows nothing: when a OneID login is active it dismisses the detail dialog, otherwise it
     * dismisses the login dialog.
     */
    public void showCycleLoadingDialog() {
        if (isOneIDLogin()) {
            dismissDetailDialog();
        } else {
            dismissOneIDLoginDialog();
        }
    }
    
    /**
     * Empty login callbacks. onCreate registers them so the base activity always has a listener,
     * and login, failure and logout events are ignored here.
     */
    public class NoOpOneIdListener implements OneIDBaseActivity.LoginListener {
        @Override public void onLoginSuccess() { }
        @Override public void onLoginFail() { }
        @Override public void onLogout() { }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The permission must be declared before super.onCreate checks it. Without it the activity
        // finishes before any view is built, which is why onDestroy repeats the same check before
        // touching view fields.
        super.setNeedPermission(PERMISSION_STORAGE);
        super.onCreate(savedInstanceState);
        
        if (!super.hasPermission()) {
            finish();
            return;
        }
        
        // Closes an older gallery instance still on the back stack, so two galleries never share
        // the static state or the SelectionManager singleton.
        if (activeActivity != null) {
            activeActivity.finish();
            activeActivity = null;
        }
        Intent intent = getIntent();
        // A notification launch only records an analytics event; it doesn't change the screen.
        if (intent.getBooleanExtra("autoNoti", false)) {
            AppMain.sendActionEvent(this, getString(R.string.events_code_movie_diary_videoNoti),
                    getString(R.string.events_code_movie_diary_videoNoti_thumnail), null);
        }
        activeActivity = this;
        // Pick mode depends only on the intent action. The selection mode and the required count
        // are read only in pick mode and otherwise keep their defaults (null and 0).
        pickMode = "com.priralio.pluscamera.intent.action.ACTION_PICK".equals(getIntent().getAction());
        if (pickMode) {
            int modeIndex = getIntent().getIntExtra("intent_extra_select_mode", 0);
            selectMode = SelectionMode.values()[modeIndex];
            maxSelectCount = getIntent().getIntExtra("intent_extra_select_media_count", 0);
        }
        hasRequestActivity = !TextUtils.isEmpty(getIntent().getStringExtra("intent_extra_request_activity"));
        // Only plain launches re-derive fromCamera, so pick and request launches keep whatever
        // value an earlier instance left.
        if (!pickMode && !hasRequestActivity) {
            fromCamera = isLaunchedFromCamera();
        }
        
        tabManager = GalleryTabManager.getInstance(getApplicationContext());
        boolean stayInCurrentTab = intent.getBooleanExtra("intent_extra_request_stay_tab", false);
        // Pick launches and stay-tab launches reselect the tab the manager already holds. Every
        // other launch resets to the DATE tab.
        if (pickMode || stayInCurrentTab) {
            tabManager.selectTabType(tabManager.getTabType());
            currentTab = tabManager.getTabType();
        } else {
            tabManager.selectTabType(TabType.DATE);
            currentTab = TabType.DATE;
        }

        // DeviceOrientation holds the row rectangles and list metrics that scrollListToItem reads,
        // so it is set up before any list code runs. Row animations left over from a previous
        // instance are cleared.
        DeviceOrientation.init(getApplicationContext(), getApplicationContext().getResources().getConfiguration().orientation);
        RowAnimator.getInstance().clearAll();
        
        // The data manager must exist before the intent is handled, because a focus path from the
        // intent is passed to it right away.
        mediaManager = MediaDataManager.create(getApplicationContext());
        handleIntent(getIntent());
        storeMediaPath(getIntent());
        if (mediaPath != null && !mediaPath.equals("")) {
            mediaManager.setFocusedPath(mediaPath);
        }
        // The SelectionManager singleton is reset so no selection carries over from an earlier
        // screen.
        selectionManager = SelectionManager.getInstance(this).reset();

        slidingController = new SlidingController();
        setContentView(R.layout.gallery2_main);
        rootLayout = (FrameLayout) findViewById(R.id.galleryRoot);
        backgroundImage = (ImageView) findViewById(R.id.gallery_background_imageview);
        
        headerView = (HeaderView) findViewById(R.id.galleryHeader);
        headerView.setActionListener(this);
        slidingController.setHeader(headerView);
        footerView = (FooterView) findViewById(R.id.galleryFooter);
        footerView.setMenuActionListener(this);
        footerView.setItemSelectedListener(this);
        
        // In pick mode the header and footer show progress against the required selection count.
        if (pickMode) {
            headerView.setCollageMaxSelectCount(maxSelectCount);
            footerView.setCollageMaxSelectCount(maxSelectCount);
        }
        slidingController.setFooter(footerView);
        
        landSelectedList = (SelectedListViewForLand) findViewById(R.id.lvSelectedListLand);
        landSelectedList.setVisibilityListener(selectedListListener);
        landSelectedList.setItemListener(this);
        dynamicListLayout = (FrameLayout) findViewById(R.id.layoutDynamicList);
        dynamicList = (DynamicListView) findViewById(R.id.lvDynamiclist);
        dynamicList.setFastScrollEnabled(true);
        emptyView = (ListEmptyView) findViewById(R.id.layoutEmptyView);
        emptyView.setListener(emptyListener);
        emptyView.setOnClassSelectedListener(emptyActionListener);
        dynamicList.setEmptyView(emptyView);
        
        // Placeholder views are added as list header and footer. The header placeholder counts in
        // getHeaderViewsCount, which is why list row positions add that count to section row
        // indexes. The footer placeholder and the folder footers are given to the sliding
        // controller so it can move them with the menus.
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerPlaceholder = inflater.inflate(R.layout.header_placeholder_view, dynamicList, false);
        dynamicList.addHeaderView(headerPlaceholder);
        footerPlaceholder = inflater.inflate(R.layout.footer_placeholder_view, dynamicList, false);
        dynamicList.addFooterView(footerPlaceholder);
        slidingController.addContentView(footerPlaceholder);
        dynamicList.setAdapter(new MediaGridAdapter(getApplicationContext(), mediaManager));
        dynamicList.setGalleryListener(rowListener);
        dynamicList.setScrollListener(listScrollListener);
        dynamicList.setAnimationListener(listAnimListener);
        folderView = (CameraFolderLayoutView) findViewById(R.id.layoutFolderView);
        slidingController.addContentView(folderView.getListFooter());
        slidingController.addContentView(folderView.getContentFooter());
        folderView.setSelectionListener(folderSelectListener);
        folderView.setDragListener(folderListener);

        detailPageView = (DetailPageView) findViewById(R.id.detailPageView);
        detailPageView.setDataSource(detailSource);
        detailPageView.setPageListener(detailPageListener);
        
        hoverView = (DynamicHoverView) findViewById(R.id.dynamicHoverView);

        // Listens for the delete-thumbnail broadcast for as long as the activity exists; onDestroy
        // undoes this.
        requestFilter = new IntentFilter();
        requestFilter.addAction("intent_action_delete_thumbnail");
        registerReceiver(deleteReceiver, requestFilter);
        tabManager.addListener(tabChangeListener);

        Logger.info("IS_MD_RUNNING_FROM_UBOX = " + ShareCameraActivity.isSharing);
        // Scene preparation is skipped while a share from the camera flow is in progress.
        if (!ShareCameraActivity.isSharing) {  
            SceneUtils.prepare(this);
        }

        setBackgroundImage(backgroundImage);
        mediaManager.setLoadListener(new MediaLoadListener(this));
        mediaManager.setMediaListener(new MediaEventListener(this));
        // Listeners are attached before the reload is scheduled so the first load result is
        // delivered. A request-activity launch waits 500 ms, any other launch reloads at once, and
        // person data loads alongside.
        mediaManager.reloadAfter(hasRequestActivity ? 500L : 0L);
        mediaManager.startPersonLoad();
        
        setOneIDListener(new NoOpOneIdListener());
        
        // Launches from the camera, camera preview or video preview slide the root up from the
        // bottom. This is the same class test as isLaunchedFromCamera, but it is made for every
        // launch, pick mode included.
        String className = getIntent().getStringExtra("intent_key_class_name");
        boolean shouldSlideIn = false;
        if (!TextUtils.isEmpty(className)) {
            shouldSlideIn = className.equals(CameraActivity.class.getName())
                    || className.equals(CameraPreviewDialog.class.getName())
                    || className.equals(VideoPreviewFragment.class.getName());
        }

        if (shouldSlideIn) {
            slideInRoot();
        }

        // The version check runs only when the intent carries a true boolean extra keyed by the
        // ACTION_MAIN string.
        boolean launchedFromLauncher = getIntent().getBooleanExtra(Intent.ACTION_MAIN, false);
        if (launchedFromLauncher) {
            checkRecentAppVersion();
        }
        
        PersonManager.getInstance(getApplicationContext()).setChangeListener(new GalleryPersonSettingListener(this));
    }

    /**
     * When detail display is requested, any running preview is stopped first. Exceptions from
     * stopping are logged and swallowed, so the launch continues.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            showDetailOnStart = intent.getBooleanExtra("intent_extra_detail_display", false);
            if (showDetailOnStart) {
                try {
                    PreviewManager.getInstance(getApplicationContext()).stop();
                } catch (NullPointerException e) {
                    Logger.error(e.getMessage());
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                }
            }
        }
    }
    
    /**
     * First non-empty path wins. A later intent cannot replace a path that is already set, and a
     * null intent leaves the field untouched.
     */
    private void storeMediaPath(Intent intent) {
        if (intent != null  && (mediaPath == null || mediaPath.equals(""))) {
            mediaPath = intent.getStringExtra("intent_extra_media_path");
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        // The path is stored before the intent is handled, and focusing happens only when a
        // non-empty path results. A new intent's path is ignored while an older one is still kept.
        super.onNewIntent(intent);

        storeMediaPath(intent);
        handleIntent(intent);

        if (mediaPath != null  && !mediaPath.equals("")) {
            mediaManager.setFocusedPath(mediaPath);
        }
    }

    @Override
    public void onResume() {
        // Coming back to the foreground means any child activity has closed, so the exit
        // transition is allowed again.
        launchingActivity = false;

        // If the file shown in detail was removed while the activity was paused, a media scan is
        // started with a callback that handles the missing file.
        if (detailPageView.isShowing()) {
            GalleryItem item = mediaManager.findItemByIndex(currentPosition);
            if(item != null && !new File(item.path).exists()) {
                scanMediaFile(item.path, new GalleryFileNotFoundCallback(this));
            }
        }
        dynamicList.getGalleryAdapter();

        super.onResume();
        mediaManager.onResume();

        // Detail children are resumed only after super.onResume and the data manager's resume.
        if (detailPageView.isShowing()) {
            detailPageView.resumeChildren();
        }
        // The side menu opens with no anchor cell (-1, -1) only when neither the detail view is
        // open nor a detail launch is still pending.
        if (!detailPageView.isShowing() && !showDetailOnStart) {
            showSideMenu(-1, -1);
        }
    }

    @Override
    public void onPause() {
        // Marks data as changed so the manager can refresh when the activity resumes, and saves
        // the current grid column mode as a preference.
        if (mediaManager != null) {
            mediaManager.markDataChanged();
        }

        PreferenceUtil.setColumnMode(dynamicList.getColumnMode());

        if (detailPageView.isShowing()) {
            detailPageView.pauseChildren();
        }
        // Popups are dismissed on pause so they don't stay attached to a window that is going
        // away.
        if (sideMenu != null && sideMenu.isShowing()) {
            sideMenu.dismiss();
        }
        if(tabMenu != null  &&  tabMenu.isShowing()){
            tabMenu.dismiss();
        }
        
        // The pending-transition override must be made before super.onPause to affect this exit.
        applyExitTransition();
        
        super.onPause();
    }
    
    @Override
    public void finish() {
        activeActivity = null;
        super.finish();
    }
    
    @Override
    public void onDestroy() {
        // onCreate returns before building any view when the permission is missing, so teardown
        // runs only when it was granted. The adapter recycles its views before dynamicList is
        // nulled, and each popup is released and nulled.
        if (super.hasPermission()) {
            MediaGridAdapter adapter = dynamicList.getGalleryAdapter();
            if (adapter != null) {
                adapter.recycleViews();
            }
            if (folderView != null) {
                folderView.clearSelection();
            }
            MediaDataManager.destroy(mediaManager);
            if (deleteReceiver != null) {
                unregisterReceiver(deleteReceiver);
                deleteReceiver = null;
            }
            if (sideMenu != null) {
                sideMenu.release();
                sideMenu = null;
            }
            if(tabMenu != null) {
                tabMenu.release();
                tabMenu = null;
            }
            detailPageView.hide();
            dynamicList.clearListeners();
            dynamicList = null;
            landSelectedList.unregisterListener();
            rootLayout.removeAllViews();
            rootLayout = null;
            GalleryTabManager.getInstance(getApplicationContext()).removeListener(tabChangeListener);
            emptyView.unregisterTabListener();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Running row animations are cancelled before the configuration switch so they don't run
        // against old geometry.
        RowAnimator.getInstance().cancel();
        super.onConfigurationChanged(newConfig);

        DeviceOrientation.setOrientation(newConfig.orientation);
        slidingController.onConfigurationChanged(newConfig);
        dynamicList.setLandscape(DeviceOrientation.isLandscape());

        if (detailPageView.isShowing()) {
            detailPageView.dispatchCurrentItem();
        }

        // In landscape, with items selected in a share, GIF, collage or photo-book mode, the
        // layout is offset left by the width of the selected-items list. In every other case the
        // offset is cleared.
        if (DeviceOrientation.isLandscape() && selectionManager.getSelectedCount() > 0 && selectionManager.getMode() != SelectionManager.SelectionMode.DELETE
                && selectionManager.getMode() != SelectionMode.NONE) {
            DeviceOrientation.applyOffset(getApplicationContext(), -DeviceOrientation.selectedListWidth);
        } else {
            DeviceOrientation.resetOffset(getApplicationContext());
        }

        // Resetting to -1 ensures the equality shortcut in scrollListToItem cannot skip the scroll
        // after the new layout. The update runs 60 ms later, once the list has laid out again.
        currentPosition = -1;
        dynamicList.postDelayed(new GalleryUpdateRunnable(this), 60);
        updateDetailDialog(newConfig.orientation);
    }

    @Override
    public void onBackPressed() {
        // Pick mode marks the result cancelled and then falls through to the default back
        // handling. With detail open, back closes it and a reset runs 300 ms later. Otherwise back
        // first leaves selection mode, and only when there was no selection does the activity go
        // back.
        if (pickMode) {
            setResult(RESULT_CANCELED);
        } else if (detailPageView.isShowing()) {
            closeDetailView();
            new Handler().postDelayed(new GalleryResetRunnable(this), 300);
            return;
        } else if (exitSelectMode()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Returns true only if the grid adapter was in selection mode. It then resets the menu, the
     * selection mode and the selected items, hides the landscape list with its offset, and turns
     * selection off in both the grid and the folder view.
     */
    final boolean exitSelectMode() {
        boolean handled = false;
        MediaGridAdapter adapter = dynamicList.getGalleryAdapter();
        if (adapter != null && adapter.isSelectionMode()) {
            slidingController.setMenuMode(MenuMode.GALLERY);
            selectionManager.setMode(SelectionMode.NONE);
            mediaManager.clearSelection();
            
            if (DeviceOrientation.isLandscape() && landSelectedList.getVisibility() == View.VISIBLE) {
                landSelectedList.setVisibility(View.GONE);
                DeviceOrientation.resetOffset(getApplicationContext());
            }
            adapter.setSelectionMode(false);
            folderView.setSelectMode(false);
            handled = true;
        }
        return handled;
    }

    /**
     * Hover animation lengths in ms; 300 is used when the grid is in column mode 2 and 240
     * otherwise. Opening and closing use the same rule.
     */
    private static final int DETAIL_CLOSE_DURATION = 240;
    private static final int LARGE_COLUMN_DETAIL_CLOSE_DURATION = 300;

    final void closeDetailView() {
        // Clearing mediaPath and showDetailOnStart means a later intent can set a new focus path
        // and a later onResume can open the side menu again.
        headerView.setTabViewVisibility(View.VISIBLE);
        if (mediaPath != null) {
            mediaPath = null;
        }
        
        if (showDetailOnStart) {
            showDetailOnStart = false;
        }
        
        if (sideMenu != null && sideMenu.isShowing()) {
            sideMenu.dismiss();
        }

        // If the detail item and its grid cell can both be found, the hover view animates from
        // detail back into that cell and the method returns early. Otherwise, when the item is
        // gone or its cell is off screen, the detail is hidden at once with no animation.
        GalleryItem item = mediaManager.findItemByIndex(currentPosition);
        if (item != null) {
            Logger.debug("position : " + currentPosition + ", item display name : " + item.title);
            Logger.debug("position row : " + rowPosition + ", item : " + itemPosition);

            View sourceView;
            int duration;
            Rect itemRect = null;
            // The folder tab has its own list: the row is the item's index within its group plus
            // the folder list's header count. The cell inside the row is the item index from the
            // same position.
            if (tabManager.getTabType() == TabType.FOLDER) {
                MediaDataManager.ItemPosition pos = mediaManager.findPosition(item);
                sourceView = folderView.getItemView(pos.getIndex() + folderView.getcontentListHeaderViewCount(), pos.getItemIndex());
                duration = DETAIL_CLOSE_DURATION;
  
                if (sourceView != null) {
                    itemRect = folderView.getRowRect(sourceView);
                }
            } else {
                sourceView = dynamicList.findRowItemView(rowPosition, itemPosition);
                // The grid cell comes from the saved rowPosition and itemPosition, which already
                // include the list header views.
                duration = dynamicList.getColumnMode() == 2 ? LARGE_COLUMN_DETAIL_CLOSE_DURATION : DETAIL_CLOSE_DURATION;
                if (sourceView != null) {
                    itemRect = dynamicList.getViewRect(sourceView);
                }
            }

            if (sourceView != null) {
                // The menu switch is delayed by the animation length, and its animator, when there
                // is one, is attached to the hover animation so both finish together. The pending
                // detail message is cancelled.
                Animator anim = slidingController.setMenuModeDelayed(MenuMode.GALLERY, duration);
                handler.removeMessages(1);
          
                Logger.debug("rect left " + itemRect.left + ", top : " + itemRect.top + ", right : " + itemRect.right + ", bottom : " + itemRect.bottom);
                hoverView.setDuration(duration);
                if (anim != null) {
                    hoverView.setExtraAnimator(anim);
                }
                hoverView.showFromRect(sourceView, itemRect, 
                        currentPosition + 1, item.id, item.path, item.mimeType, item.isVideo, item.unsupported, item.orientation, new GalleryHoverViewListener(this));
                return;
            }
        }
        // Fallback with no animation: hide detail, restore the gallery menu, cancel the pending
        // message and re-enable the grid that was disabled when detail opened.
        detailPageView.hide();
        slidingController.setMenuMode(MenuMode.GALLERY);
        handler.removeMessages(1);
        dynamicList.setEnabled(true);
    }

    /**
     * Folder equivalent of scrollListToItem. If the item belongs to a group other than the one
     * shown, that group is selected in both the view and the data manager first. The folder list
     * is then scrolled to the item's row plus the folder list header count.
     */
    void scrollFolderToItem(int position) {
        final GalleryItem item = mediaManager.findItemByIndex(position);
        MediaDataManager.ItemPosition pos = mediaManager.findPosition(item);
        Logger.debug("Folder position group : " + pos.getGroup() 
                + " row : " + pos.getIndex() + ", item : " + pos.getItemIndex());

        if (folderView.getGroupPosition() != pos.getGroup()) {
            folderView.setGroupPosition(pos.getGroup());
            setFolderGroup(pos.getGroup());
        }

        folderView.setFolderScrollToPosition(pos.getGroup(), pos.getIndex() + folderView.getcontentListHeaderViewCount());
    }

    void scrollListToItem(int absolutePosition) {
        // The item point gives the section row in x and the column in y. rowPosition adds the list
        // header count to make a list position. Both fields are stored before the early return, so
        // closeDetailView has them even when no scroll is needed.
        Point pos = mediaManager.getItemPoint(absolutePosition);
        rowPosition = pos.x + dynamicList.getHeaderViewsCount();
        itemPosition = pos.y;
        if (currentPosition == absolutePosition) return;

        int firstVisible = dynamicList.getFirstVisiblePosition();
        int lastVisible = firstVisible + (dynamicList.getChildCount() - 1);

        // For a row that is off screen, its offset comes from the precomputed rectangles for the
        // column layout. itemMargin adds the section header height when the row's section has an
        // id other than -1.
        if (rowPosition < firstVisible || lastVisible < rowPosition) {
            int rowIndex = 0;
            
            int itemMargin = mediaManager.getSection(rowPosition - dynamicList.getHeaderViewsCount()).id != -1L ? (int) DeviceOrientation.headerHeight : 0;
            int itemHeight = 0;
            
             // Column mode 0 uses small rectangles and mode 2 uses large ones. Mode 1 uses the
             // rectangles that leave room for a header only in portrait when the row has a section
             // header. Any other mode leaves the offset and height at 0.
             switch (dynamicList.getColumnMode()) {
             case 0:
                  rowIndex = DeviceOrientation.smallRects[itemPosition].top;
                  itemHeight = DeviceOrientation.smallRects[itemPosition].height();
                  break;
             case 1:
                  {
                      if (DeviceOrientation.isLandscape() || itemMargin <= 0) {
                          rowIndex = DeviceOrientation.mediumRects[itemPosition].top;
                          itemHeight = DeviceOrientation.mediumRects[itemPosition].height();
                      } else {
                          rowIndex = DeviceOrientation.mediumHeaderRects[itemPosition].top;
                          itemHeight = DeviceOrientation.mediumHeaderRects[itemPosition].height();
                      }
                  }
                  break;
             case 2:
                  rowIndex = DeviceOrientation.largeRects[itemPosition].top;
                  itemHeight = DeviceOrientation.largeRects[itemPosition].height();
                  break;
             }

             // For a row above the view, an item taller than the list has its top aligned to the
             // list top. Otherwise, as for rows below, its bottom is aligned to the list bottom.
             // For example, list height 1000, margin 60, rect top 200 and height 300 give 1000 -
             // 560 = 440, so the item ends at exactly 1000.
             if (rowPosition < firstVisible) {
                 if (itemHeight > DeviceOrientation.listHeight) {
                     dynamicList.setSelectionFromTop(rowPosition, -(itemMargin + rowIndex));
                 } else {
                     int diff = DeviceOrientation.listHeight - (itemMargin + rowIndex + itemHeight);
                     dynamicList.setSelectionFromTop(rowPosition, diff);
                 }
      
             } else if (rowPosition > lastVisible) {
                 int diff = DeviceOrientation.listHeight - (itemMargin + rowIndex + itemHeight);
                 dynamicList.setSelectionFromTop(rowPosition, diff);
             }
        } else {
            // For a visible row, the child view is found by offset from the first visible
            // position, and the cell by column. The cell's on-screen top and bottom are compared
            // with the list's top and bottom.
            View v = dynamicList.getChildAt(rowPosition - firstVisible);
            View itemView = null;
            switch (itemPosition) {
                case 0:
                    itemView = v.findViewById(R.id.rowItemView1);
                    break;
                case 1:
                    itemView = v.findViewById(R.id.rowItemView2);
                    break;
                case 2:
                    itemView = v.findViewById(R.id.rowItemView3);
                    break;
                case 3:
                    itemView = v.findViewById(R.id.rowItemView4);
                    break;
                case 4:
                    itemView = v.findViewById(R.id.rowItemView5);
                    break;
                case 5:
                    itemView = v.findViewById(R.id.rowItemView6);
                    break;
            }

            int[] location = new int[2];
            itemView.getLocationOnScreen(location);
            int top = location[1];
            int bottom = top + itemView.getHeight();
            int listMargin = DeviceOrientation.listTop + DeviceOrientation.listHeight;
            // A row that reports isBound reserves section-header height above its cells. That
            // height and the cell's current translationY both count as space above the cell within
            // the row.
            int threshold = ((GalleryRow) v).isBound() ? (int) DeviceOrientation.headerHeight : 0;

            // A cell cut off at the top, or one taller than the list, is scrolled so it starts at
            // the list top. A cell cut off at the bottom has its bottom aligned instead, for
            // example 1000 - (60 + 120 + 300) = 520. A cell that fits fully causes no scroll.
            if (top < DeviceOrientation.listTop) {
                int offset = (int) itemView.getTranslationY();
                int diff = threshold + offset;
                dynamicList.setSelectionFromTop(rowPosition, -diff);

            } else if (bottom > listMargin) {
                if (itemView.getHeight() > DeviceOrientation.listHeight) {
                    int offset = (int) itemView.getTranslationY();
                    int diff = threshold + offset;
                    dynamicList.setSelectionFromTop(rowPosition, -diff);
                } else {
                    int offset = (int) itemView.getTranslationY();
                    int diff = threshold + offset + itemView.getHeight();
                    diff = DeviceOrientation.listHeight - diff;
                    dynamicList.setSelectionFromTop(rowPosition, diff);
                }
            }
        }
    }

    @Override
    protected void onOptionSelected(int optionId, boolean clicked) {
        // Handles a confirmed choice from the delete dialog. Option 1 deletes every selected item
        // in the background behind a loading dialog. Option 2 deletes only the detail item and
        // clears currentPosition when the delete succeeds. Both do nothing unless clicked is true.
        switch (optionId) {
        case 1:
            if (clicked) {
                showLoadingDialog();
                mediaManager.deleteItemsAsync(selectionManager.getSelectedItems(), 
                        new DeleteCompleteRunnable(this));
            }
            break;
        case 2:
            if (clicked && mediaManager.deleteItem(mediaManager.findItemByIndex(currentPosition))) {
                currentPosition = -1;
                ToastUtil.showToast(this, R.string.str_delete_complete);
            }
            break;
        }
    }
    
    private void performSelectAction() {
        // Runs the confirm action for the current selection mode, with behavior fixed by the mode.
        // Share modes open the share dialog with counts, sizes, URIs and details. Modes not listed
        // do nothing.
        switch (selectionManager.getMode()) {  
        case DELETE:
            showDeleteDialog(R.string.str_delete_confirm_message);
            break;
        case SHARE_PHOTO:
            showDetailDialog(12, 
                    selectionManager.getPhotoCount(), selectionManager.getImageBytes(), 
                    selectionManager.getVideoCount(), selectionManager.getVideoBytes(), 
                    selectionManager.getUris(),
                    selectionManager.getMediaDataList(), selectionManager.getDetails());
            break;
        case SHARE_VIDEO:
            showDetailDialog(15, 
                    selectionManager.getPhotoCount(), selectionManager.getImageBytes(), 
                    selectionManager.getVideoCount(), selectionManager.getVideoBytes(), 
                    selectionManager.getUris(),
                    selectionManager.getMediaDataList(), selectionManager.getDetails());
            break;
        // Collage applies only in pick mode. The footer is hidden on every confirm, but the list
        // is returned with RESULT_OK only when its size equals maxSelectCount. Any other count
        // leaves the activity open.
        case COLLAGE:
            if (pickMode) {
                footerView.setVisibility(View.GONE);
                ArrayList<MediaData> collageMediaList = selectionManager.getMediaDataList();
                if (collageMediaList != null) {
                    if ( collageMediaList.size() == maxSelectCount ) {
                        exitSelectMode();
                        AppMain.sendClickEvent(this, getString(R.string.screens_code_gallery), getString(R.string.events_code_gallery_collage));
                        Intent result = new Intent();
                        result.putExtra("intent_extra_media_list", collageMediaList);
                        setResult(RESULT_OK, result);
                        finish();
                    }
                }
            }
            break;
        // GIF needs at least one selected item. Selection ends before the GIF screen opens under
        // request 7, and that result is handled in onActivityResult.
        case GIF:
            ArrayList<MediaData> gifMediaList = selectionManager.getMediaDataList();
            if (gifMediaList != null && gifMediaList.size() > 0) {
                exitSelectMode();
                Intent gifIntent = new Intent(this, GifCameraPreviewActivity.class);
                gifIntent.putExtra("intent_extra_media_list", gifMediaList);
                startActivityForResult(gifIntent, 7);
            }
            break;
        // Photo book closes system dialogs, then sends the selected file paths to the photo app
        // when it is installed, or opens the install screen when it is not. A missing activity is
        // caught and only printed.
        case PHOTO_BOOK:
            sendBroadcast(new Intent( Intent.ACTION_CLOSE_SYSTEM_DIALOGS ));
            if (StoreLauncher.isUPhotoInstalled(this)) {
                try {
                    ArrayList<MediaData> dataList = selectionManager.getMediaDataList();
                    String[] mediaDataList = new String[dataList.size()];
                    for (int i = 0; i < dataList.size(); i++) {
                        mediaDataList[i] = dataList.get(i).path;
                    }
                    Intent photoStoreIntent = new Intent("com.priralio.imory.photo");
                    photoStoreIntent.putExtra("photodata", mediaDataList);
                    startActivity(photoStoreIntent);
                    ToastUtil.showToast(getApplicationContext(), R.string.str_photostore_move);
                    AppMain.sendActionEvent(this, getString(R.string.events_code_camera_gallery_button), getString(R.string.events_code_camera_gallery_button_imory), null);
                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                }
            } else {
                Intent goToStoreIntent = new Intent(this, MovieEditPhotoInstallActivity.class);
                goToStoreIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(goToStoreIntent);
            }
           
            break;
        }
    }

    @Override
    protected void onOptionChosen(int optionId) {
        // Option 12 enters photo-share selection and any other option enters video share. Both
        // turn on selection in the grid and folder views so items can be picked.
        if (optionId == 12) {
            SelectionMode share = SelectionMode.SHARE_PHOTO;
            selectionManager.setMode(share);
            slidingController.setMenuMode(MenuMode.GALLERY_SHARE_PHOTO);
        } else {
            SelectionMode share = SelectionMode.SHARE_VIDEO;
            selectionManager.setMode(share);
            slidingController.setMenuMode(MenuMode.GALLERY_SHARE_VIDEO);
        }
        dynamicList.getGalleryAdapter().setSelectionMode(true);
        folderView.setSelectMode(true);
    }
    
    /**
     * Sends a version check that carries the current app version. The listener is given that same
     * version so the reply can be compared against it.
     */
    private void checkRecentAppVersion() {
        LogUtil.verbose(TAG, "checkRecentAppVer()");

        String appVersion = NetworkUtils.getAppVersion();
        VersionCheckRequest request = new VersionCheckRequest();
        request.osInfo = "T";
        request.appVersion = appVersion;
        request.appName = "U";
        request.setListener(new VersionCheckListener(this,appVersion));

        RequestManager.request(request);
    }
    
    void checkUpdateFlag(String curVersion, VersionResponse respData) {
        // Flag 1 always shows the major-update dialog. Flag 2 shows it only when the server marks
        // the upgrade as available, and otherwise shows the minor one. Any other flag shows
        // nothing.
        int updateFlag = VersionUtils.getUpdateFlag(respData.version, curVersion);

        switch (updateFlag) {
        case 1:
            LogUtil.verbose(TAG, "update flag equals major");
            showMajorUpdateDialog();
            break;
        case 2:
            LogUtil.verbose(TAG, "update flag equals minor, isForcedUpdate value is : " + respData.upgradeAvailable);
            if (respData.upgradeAvailable) {
                showMajorUpdateDialog();
            } else {
                showMinorUpdateDialog();
            }
            break;
        }
    }

    /**
     * Finger drags move the header and footer, but only while the controller isn't already
     * animating.
     */
    void applySlideOffset(float pixels) {
        if (!slidingController.isTransitioning()) {
            slidingController.dragBy(pixels);
        }
    }

    /**
     * The menus open fully when the active list (grid or folder content) is scrolled to its first
     * position, and settle otherwise. Calls made during a controller transition are ignored.
     */
    final void updateFooterVisibility() {
        if (!slidingController.isTransitioning()) {
            if (tabManager.getTabType() != TabType.FOLDER) {
                if (dynamicList.getFirstVisiblePosition() == 0) {
                    slidingController.open();
                } else {
                    slidingController.settle();
                }
            } else {
                if(folderView.getContentList().getFirstVisiblePosition() == 0) {
                    slidingController.open();
                } else {
                    slidingController.settle();
                }
            }
        }
    }

    /**
     * Calls open() on the controller, the same call updateFooterVisibility makes at the list top,
     * and it is also ignored during a transition.
     */
    final void hideFooter() {
        if (!slidingController.isTransitioning()) {
            slidingController.open();
        }
    }

    /**
     * One listener serves both the side bubble and the tab bubble. Codes 5 and 6 both open the
     * movie diary, and codes not listed are ignored.
     */
    private class GalleryMenuListener implements GalleryBubblePopup.OnBubbleActionListener, BubblePopup.OnBubbleActionListener {
        @Override
        public void onAction(int actionCode) {
            switch (actionCode) {
            case 1:
                onMenuAction((View) null, MenuAction.CAMERA);
                break;
            case 2:
                AppMain.sendClickEvent(GalleryActivity.this, getString(R.string.events_code_collage_noti), getString(R.string.events_code_collage_noti_sel));
                Intent intent = new Intent(GalleryActivity.this, SelectCollageActivity.class);
                GalleryActivity.this.startActivity(intent);
                break;
            // Devices flagged as unsupported get a long toast instead of the photo store.
            case 4:
                if (DeviceUtils.isPhotoStoreUnsupported()) {
                    ToastUtil.showLongToast(GalleryActivity.this, R.string.str_dialog_photostore_not_support);
                } else {
                    AppMain.sendClickEvent(GalleryActivity.this, getString(R.string.events_code_photostore_noti), getString(R.string.events_code_photostore_noti_sel));
                    openPhotoStore();
                }
                break;
        
            case 5:
            case 6:
                onMenuAction((View) null, MenuAction.GALLERY_MOVIE_DIARY);
                break;
            
           case 10:
               onMenuAction(null, MenuAction.TAB_PERSON);
               break;
            case 8:
                onMenuAction((View) null, MenuAction.SHARE);
                break;
            case 9:
                onMenuAction(null, MenuAction.DETAIL_SHARE);
                break;
            }
        }
    }

    @Override
    public void onMenuAction(View anchor, MenuAction action) {
        Logger.debug("onMenuClick():menuId=" + action);

        switch (action) {
        // The camera opens under request 69 with a slide-out animation. Clearing fromCamera keeps
        // onPause from also applying the exit slide, and the result slides the root back in and
        // reloads.
        case CAMERA:
            fromCamera = false;
            Intent cameraIntent = new Intent(this, CameraActivity.class);
            startActivityForResult(cameraIntent, 69);
            overridePendingTransition(R.anim.gallery_no_animation, R.anim.gallery_slide_out_to_bottom);
            break;
        case SETTING:
            Intent i = new Intent(this, SettingListActivity.class);
            startActivityForResult(i, 14);
            break;
        // On the person tab, share goes straight to photo-share selection through option 12. Every
        // other tab, or a missing tab manager, shows the share menu.
        case SHARE:
            AppMain.sendClickEvent(this, getString(R.string.screens_code_gallery), getString(R.string.events_code_gallery_share));
            if (tabManager != null) {
                GalleryTabManager.TabType tabType = tabManager.getTabType();
                  if (tabType == GalleryTabManager.TabType.PERSON) {
                      onOptionChosen(12);
                      break;
                  } else {
                      showShareMenu();
                  }
              } else {
                  showShareMenu();
              }
            break;
        // In pick mode the selection back button cancels the pick and closes the screen. Otherwise
        // it only leaves selection mode.
        case SELECT_BACK:
            if (pickMode) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                exitSelectMode();
            }
            break;
        case GALLERY_COLLAGE:
            Intent collageIntent = new Intent(this, SelectCollageActivity.class);
            startActivity(collageIntent);
            break;
        // Photo-store selection is entered only when the photo app is installed; otherwise the
        // install screen opens and no mode changes.
        case GALLERY_PHOTOSTORE:
            if (StoreLauncher.isUPhotoInstalled(this)) {
                SelectionMode photoBook = SelectionMode.PHOTO_BOOK;
                selectionManager.setMode(photoBook);
                slidingController.setMenuMode(MenuMode.GALLERY_PHOTOSTORE);
                dynamicList.getGalleryAdapter().setSelectionMode(true);
                folderView.setSelectMode(true);
                sendBroadcast(new Intent( Intent.ACTION_CLOSE_SYSTEM_DIALOGS ));
            } else {
                Intent goToStoreIntent = new Intent(this, MovieEditPhotoInstallActivity.class);
                goToStoreIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(goToStoreIntent);
            }
            break;
        case GALLERY_GIF:
            AppMain.sendClickEvent(this, getString(R.string.screens_code_gallery), getString(R.string.events_code_gallery_gif));
            selectionManager.setMode(SelectionMode.GIF);
            slidingController.setMenuMode(MenuMode.GALLERY_GIF);
            dynamicList.getGalleryAdapter().setSelectionMode(true);
            folderView.setSelectMode(true);
            break;
        case GALLERY_BACK:
            finish();
            break;
        // updateStorageSpaceMovieDiary returning true blocks the movie diary with a storage toast.
        // Otherwise, if video creation is running the editor opens (request 11), and if not the
        // story screen opens (request 9).
        case GALLERY_MOVIE_DIARY: 
            if(ActivityBase.updateStorageSpaceMovieDiary()) {
                Toast.makeText(this, getString(R.string.obrara_story_memory_check), Toast.LENGTH_SHORT).show();
            } else {
                if(VideoCreationService.isRunning()) {
                    Intent storyIntent = new Intent(this, MovieEditMainActivity.class);
                    startActivityForResult(storyIntent, 11);
                } else {
                    Intent intentStory = new Intent(this, StoryActivity.class);
                    startActivityForResult(intentStory, 9);
                    AppMain.sendActionEvent(this, getString(R.string.screens_code_gallery), getString(R.string.events_code_movie_diary_gallery), null);
                }
            }
            break;
            
        case DETAIL_BACK:
            closeDetailView();
            break;
        // Detail actions first restart the 4000 ms detail message. The DetailItem stays empty when
        // the index has no item. Photos (mediaType 0) and videos both open the same media dialog,
        // and only the analytics event differs.
        case DETAIL_SHARE:
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 4000);
            GalleryItem item = mediaManager.getItemSafe(currentPosition);
            DetailItem detailItem = new DetailItem();
            if (item != null) {
                detailItem.id = item.id;
                detailItem.path = item.path;
                detailItem.mimeType = item.mimeType;
                detailItem.orientation = item.orientation;
                detailItem.unsupported = item.unsupported;
                detailItem.duration = item.duration;
                detailItem.index = item.index;
                detailItem.displayName = item.title;
            }
            MediaData data = mediaManager.getMediaData(currentPosition);
            if(data != null){
                if( data.mediaType == 0 ){
                    AppMain.sendScreenClickEvent(this, getString(R.string.screens_code_gallery),  getString(R.string.events_code_gallery_photoview), getString(R.string.events_code_gallery_photoview_share));
                    showMediaDialog(data, detailItem);
                } else {
                    AppMain.sendScreenClickEvent(this, getString(R.string.screens_code_gallery),  getString(R.string.events_code_gallery_videoview), getString(R.string.events_code_gallery_videoview_share));
                    showMediaDialog(data, detailItem);
                }
             } 
            break;
        // Editing opens the preview editor under request 10 only when media data exists for the
        // current index.
        case DETAIL_EDIT:
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 4000);
            Logger.debug("position : " + currentPosition);
            
            MediaData editMedia = mediaManager.getMediaData(currentPosition);
            if (editMedia != null) {
                Intent editIntent = new Intent(this, ImagePreviewActivity.class);
                editIntent.putExtra("intent_extra_media", editMedia);
                startActivityForResult(editIntent, 10);
            }
            break;
        // Deletion from detail goes through the dialog, and its confirmation arrives in
        // onOptionSelected as option 2.
        case DETAIL_DELETE:
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 4000);
            showDeleteDialog(R.string.str_delete_confirm_short_message);
            break;
        case SELECT_ACTION:
            performSelectAction();
            break;
       
        case TAB_PERSON:
            openPersonSettings();
            break;
        }
    }

    /**
     * Called when an item is tapped in the selected list: it unselects that item and refreshes
     * both the grid and the folder view.
     */
    @Override
    public void onItemSelected(GalleryItem item) {
        mediaManager.setItemSelected(item, false);
        dynamicList.getGalleryAdapter().notifyDataSetChanged();
        folderView.notifyDataChanged();
        showPhotoBookEvenCountToast();
    }

    /**
     * Told by the share dialog around a cloud upload; the selection ends once the upload is done.
     */
    public void setUboxSharing(boolean sharing) {
        // Selection ends only when sharing becomes false.
        if (!sharing) {
            exitSelectMode();
        }
    }

    @Override
    public void onShareCompleted() {
        super.onShareCompleted();
        exitSelectMode();
    }

    /**
     * A valid share ends selection. An invalid one keeps the selection and shows the condition
     * toast.
     */
    public void onShareValidated(boolean validity) {
        if (validity) {
            exitSelectMode();
        } else {
            Toast.makeText(this, R.string.share_list_dialog_not_valid_share_condition, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        Logger.debug("request code : " + requestCode + ", result code : " + resultCode);
        
        // Request codes match the launches above: 69 camera, 10 editor, 9 story, 11 movie editor,
        // 14 settings, 12 person settings, 7 GIF, and 5. Most reload after 600 ms.
        // super.onActivityResult runs after every case.
        switch (requestCode) {
        case 69:
            slideInRoot();
            mediaManager.setReloadDelay(600);
            mediaManager.scheduleReload();
            break;
        case 10:
            // A saved edit returns the MediaData. The view then switches to the date tab, showing
            // the grid and hiding the folder view, reloads, and moves the detail pager to position
            // 0 if it is open. A cancel flagged as coming from the sticker screen runs the same
            // back handling as the back key.
            if (resultCode == RESULT_OK && data != null && data.getParcelableExtra("intent_extra_media") instanceof MediaData) {
                showLoadingDialog();

                if (tabManager.getTabType() == TabType.FOLDER) {
                    if (dynamicListLayout != null) {
                        dynamicListLayout.setVisibility(View.VISIBLE);
                    }
                    folderView.setVisibility(View.GONE);
                }

                if (tabManager.getTabType() != TabType.DATE) {
                    headerView.setTabCategory(TabType.DATE);
                    currentTab  = TabType.DATE;
                }

                mediaManager.setReloadDelay(600);
                mediaManager.scheduleReload();

                if (detailPageView.isShowing()) {
                    detailPageView.setUpdatePosition(0);
                }
            } else if (resultCode == RESULT_CANCELED && data != null) {
                if (data.getBooleanExtra("FromAnimatedStickerActivity", false)) {
                    onBackPressed();
                }
            }
            
            break;
        case 9:
            // The story screen's result only decides the changed flag passed to the manager; the
            // reload happens either way.
            if (resultCode == RESULT_OK) {
                mediaManager.setDataChanged(true);
                mediaManager.setReloadDelay(600);
                mediaManager.scheduleReload();
            } else {
                mediaManager.setDataChanged(false);
                mediaManager.setReloadDelay(600);
                mediaManager.scheduleReload();
            }
            break;
        case 11:
            mediaManager.setReloadDelay(600);
            mediaManager.scheduleReload();
            break;
        case 14:
            if (pendingRefresh) {
                pendingRefresh = false;
                mediaManager.startPersonLoad();
            }
            break;
        case 12:
            if (pendingRefresh) {
                pendingRefresh = false;
                mediaManager.startPersonLoad();
            }
            break;
        case 5:
            if (resultCode == RESULT_OK) {
                mediaManager.setReloadDelay(600);
                mediaManager.scheduleReload();
            }
            break;
        case 7:
            // A result code of 6 from the GIF screen means the selection failed validation, so
            // selection is kept and a toast shown. Any other code ends selection.
            if (resultCode != 6) {
                exitSelectMode();
            } else {
                Toast.makeText(this, R.string.share_list_dialog_not_valid_share_condition, Toast.LENGTH_SHORT).show();
            }
            break;        
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hides the root, then starts the slide-up 500 ms later through a posted runnable, with a
     * listener on the animation. isTransitioning is set first so menu requests wait. It always
     * returns true.
     */
    private boolean slideInRoot() {
        isTransitioning = true;
        rootLayout.setVisibility(View.GONE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.gallery_slide_in_from_bottom);
        anim.setAnimationListener(new ResetFlagAnimationListener(this));
        rootLayout.postDelayed(new ShowAnimationRunnable(this, anim), 500);
        return true;
    }

    /**
     * The slide-out override applies only to camera-origin launches that are leaving, not opening
     * a child screen, and not picking.
     */
    private void applyExitTransition() {
        if (getIntent() == null) {
            return;
        }
        if (fromCamera && !launchingActivity && !pickMode) {
            overridePendingTransition(R.anim.gallery_no_animation, R.anim.gallery_slide_out_to_bottom);
        }
    }

    private void openPhotoStore() {
        // When the photo app is installed, its launch intent is started as a MAIN action.
        // Otherwise an install prompt opens with the install message texts.
        if (StoreLauncher.isUPhotoInstalled(this)) {
            try {
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.inity.lguplusprint");
                intent.setAction(Intent.ACTION_MAIN);
                startActivity(intent);
                ToastUtil.showToast(getApplicationContext(), R.string.str_photostore_move);
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
            }
        } else {
            String message = getString(R.string.str_dialog_photostore_install_message);
            String subMessage = getString(R.string.str_dialog_photostore_install_sub_message);
            String cancel = getString(R.string.str_install);
            reqHashLogin(message, subMessage, cancel);
        }
    }
    
    /**
     * Header bottom minus tab view height. For example, a header ending at 300 with an 80 px tab
     * view gives 220.
     */
    public int reqSearchServiceAccount() {
        return headerView.getBottom() - headerView.getTabView().getHeight();
    }
    
    /**
     * The coordinate getters below only delegate to the header or footer view for button
     * positions, so the caller can place things against those buttons.
     */
    public int getHeaderBottom() {
        return headerView.getBottom();
    }
    
    public int getCameraButtonLeft() {
        return headerView.getCameraButtonLeft();
    }

    public int getCameraButtonCenterX() {
        return headerView.getCameraButtonCenterX();
    }
    
    public int getCollageButtonCenterX() {
        return footerView.getCollageButtonCenterX();
    }
    
    public int getPhotoStoreButtonCenterX() {
        return footerView.getPhotoStoreButtonCenterX();
    }
    
    public int getPersonButtonCenterX() {
        return headerView.getPersonButtonCenterX();
    }

    public int getMovieDiaryButtonCenterX() {
        return footerView.getMovieDiaryButtonCenterX();
    }
    
    public int getDetailShareButtonCenterX(){
        return footerView.getDetailShareButtonCenterX();
    }
    
    /**
     * While the root is sliding in, the request is reposted every 100 ms with the same arguments.
     * Pick mode never shows it. The popup and the shared menu listener are created once and
     * reused.
     */
    void showSideMenu(final int rowPosition, final int itemPosition) {
        if (isTransitioning) {
            handler.postDelayed(new GalleryPairRunnable(this, rowPosition, itemPosition), 100);
            return;
        }
        if(pickMode){
            return;
        }
        if (sideMenu == null) {
            sideMenu = new GalleryBubblePopup(this, dynamicList);
        }
        if (menuListener == null) {
            menuListener = new GalleryMenuListener();
        }
        sideMenu.configure(rowPosition, itemPosition);
        sideMenu.show(menuListener);
    }
    
    /**
     * Same waiting, pick-mode and reuse rules as showSideMenu, but for the tab bubble, which keeps
     * its own popup instance.
     */
    void showTabMenu(final int rowPosition, final int itemPosition){
        if (isTransitioning) {
            handler.postDelayed(new GalleryPairTaskRunnable(this, rowPosition, itemPosition), 100);
            return;
        }
        if(pickMode){
            return;
        }
        if (tabMenu == null) {
            tabMenu = new BubblePopup(this, dynamicList);
        }
        if (menuListener == null) {
            menuListener = new GalleryMenuListener();
        }
        tabMenu.setBubbleTypeAndDuration(rowPosition, itemPosition);
        tabMenu.show(menuListener);
    }
    
    /**
     * Any earlier menu dialog is released before a new one replaces it. The dismiss listener holds
     * this activity.
     */
    private void showMajorUpdateDialog() {

        releaseDialog(menuDialog);
        menuDialog = new TextOneButtonDialog(this);
        menuDialog.setMessage1(getString(R.string.str_major_update_message));
        menuDialog.setClickListener(new GalleryClickListener(this));
        menuDialog.setOnDismissListener(new FinishOnDismissListener(this));

        menuDialog.show();
    }

    /**
     * Minor update uses a two-button dialog with an OK label in the accent color. Any earlier
     * alert dialog is released first.
     */
    private void showMinorUpdateDialog() {
        releaseDialog(alertDialog);
        alertDialog = new TwoButtonDialog(this);
        alertDialog.setMessage1(getString(R.string.update_dialog_message));
        alertDialog.setOkText(getString(android.R.string.ok));
        alertDialog.setOkTextColor(getResources().getColor(R.color.bitnpulse_textcolor_pink));
        alertDialog.setClickListener(new GalleryConfirmClickListener(this));
        alertDialog.show();
    }

    /**
     * True only when the intent names the camera, camera preview or video preview class. A null
     * intent or a missing name gives false.
     */
    private boolean isLaunchedFromCamera() {
        Intent intent = getIntent();
        if (intent != null) {
            String className = intent.getStringExtra("intent_key_class_name");
            if (!TextUtils.isEmpty(className)) {
                if (className.equals(CameraActivity.class.getName())
                        || className.equals(CameraPreviewDialog.class.getName())
                        || className.equals(VideoPreviewFragment.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both start overrides set launchingActivity before delegating, so onPause sees the flag even
     * when the child screen starts at once.
     */
    @Override
    public void startActivity(Intent intent) {
        launchingActivity = true;
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        launchingActivity = true;
        super.startActivityForResult(intent, requestCode);
    }
    
    public boolean isLaunchingActivity() {
        return launchingActivity;
    }

    /**
     * The extra marks the launch as coming from the gallery. Request 12 checks pendingRefresh on
     * return.
     */
    final void openPersonSettings() {
        Intent intent = new Intent(this, SettingPersonActivity.class);
        intent.putExtra("personFromGallery", true);
        startActivityForResult(intent, 12);
    }

    /**
     * Logs one analytics event for each of the date, folder, person and anniversary tabs. Other
     * tab types log nothing.
     */
    protected void logTabClick(TabType tabType){
        Context context = getApplicationContext();
        if(tabType == TabType.DATE){
            AppMain.sendActionEvent(context, context.getString(R.string.events_code_camera_gallery_button), context.getString(R.string.events_code_camera_gallery_button_date), null);
        } else if(tabType == TabType.FOLDER){
            AppMain.sendActionEvent(context, context.getString(R.string.events_code_camera_gallery_button), context.getString(R.string.events_code_camera_gallery_button_folder), null);
        } else if(tabType == TabType.PERSON){
            AppMain.sendActionEvent(context, context.getString(R.string.events_code_camera_gallery_button), context.getString(R.string.events_code_camera_gallery_button_faces), null);
        } else if(tabType == TabType.ANNIVERSARY){
            AppMain.sendActionEvent(context, context.getString(R.string.events_code_camera_gallery_button), context.getString(R.string.events_code_camera_gallery_button_event), null);
        }
    }

    /**
     * Selects or clears a whole group through the data manager and refreshes only the grid
     * adapter, then checks the photo-book count hint.
     */
    void setItemChecked(int itemPosition, boolean checked) {
        mediaManager.setGroupSelected(itemPosition, checked);
        MediaGridAdapter adapter = dynamicList.getGalleryAdapter();
        adapter.notifyDataSetChanged();
        showPhotoBookEvenCountToast();
    }

    final void onRowItemClick(View view, int rowPosition, int itemPosition, long absolutePosition) {
        Logger.debug("onRowItemClick() rowPosition(" + rowPosition + ")itemPosition(" + itemPosition + ")" + "id(" + absolutePosition + ")");

        MediaGridAdapter adapter = dynamicList.getGalleryAdapter();
        // In selection mode a tap toggles the cell. When the manager refuses the selection in
        // delete mode for a story item, a toast explains why. Both views refresh afterwards.
        if (adapter.isSelectionMode()) {
            RowItemView itemView = (RowItemView) view;
            boolean checked = itemView.toggleChecked();

            if (mediaManager.setSectionItemSelected(rowPosition, itemPosition, checked)) {
                if(pickMode  &&  selectMode == SelectionMode.COLLAGE  && selectionManager.getSelectedCount() == maxSelectCount ) {
                    // collage selection is full
                }
            } else {
                if( selectionManager.getMode() == SelectionMode.DELETE  &&  mediaManager.getItem(rowPosition,itemPosition).mimeType.equals("image/story")) {
                    Toast.makeText(this, getString(R.string.obrara_story_story_save_progressbar_text), Toast.LENGTH_SHORT).show();
                }
            }
            adapter.notifyDataSetChanged();
            folderView.notifyDataChanged();
            showPhotoBookEvenCountToast();
        } else {
        	// Outside selection, a null item is only logged and an unsupported one shows a toast.
        	// Story items open the movie editor with a content URI built from the item id, unless
        	// storage is low.
        	GalleryItem galleryItem =mediaManager.getItem(rowPosition, itemPosition);
        	if (galleryItem == null) {
        	    LogUtil.error(TAG, "onRowItemClick():item is NULL.");
        	} else if (galleryItem.unsupported) {
        		Toast.makeText(getApplicationContext(), getResources().getString(R.string.obrara_story_gallery_unsupported_file_type), Toast.LENGTH_SHORT).show();
        	} else if (!TextUtils.isEmpty(galleryItem.mimeType) && galleryItem.mimeType.equals("image/story")) {
                if (ActivityBase.updateStorageSpaceMovieDiary()) {
                    Toast.makeText(this, getString(R.string.obrara_story_memory_check), Toast.LENGTH_SHORT).show();
                } else {                
                    Intent intent = new Intent(this, MovieEditMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
                    intent.setData(ContentUris.withAppendedId(StoryContract.ItemEntry.CONTENT_URI, galleryItem.id));
                    startActivity(intent);
   
              }
            } else {
                // currentPosition takes the item's own index, while the detail pager gets the
                // position from indexOfItem. rowPosition gets the header count added so
                // closeDetailView can find the cell later.
                int position = mediaManager.indexOfItem(galleryItem);
                currentPosition = galleryItem.index;
                Logger.debug("item name : " + galleryItem.title + ", detail position : " + position + ", current position : " + currentPosition);
                this.rowPosition = dynamicList.getHeaderViewsCount() + rowPosition;
                this.itemPosition = itemPosition;
                headerView.setTabViewVisibility(View.GONE);
                detailPageView.showItem(position, new GalleryDetailActionListener(this, view));

                // The hover animation runs only for a real row cell. The grid stays disabled until
                // closeDetailView re-enables it, and the detail message is scheduled 4000 ms
                // ahead.
                if (view != null  &&  view instanceof RowItemView) {
                    int duration = dynamicList.getColumnMode() == 2 ? 
                                             LARGE_COLUMN_DETAIL_CLOSE_DURATION : DETAIL_CLOSE_DURATION;
                    Animator anim = slidingController.setMenuModeDelayed(MenuMode.DETAIL, duration);
                    handler.sendEmptyMessageDelayed(1, 4000);
                    dynamicList.setEnabled(false);
                    RowItemView selectedView = (RowItemView) view;
                    hoverView.setDuration(duration);
                    if (anim != null) {
                        hoverView.setExtraAnimator(anim);
                    }
                    hoverView.showFromView(view, selectedView.getContentId(), 
                            selectedView.getPath(), selectedView.getMimeType(), selectedView.isVideo(), selectedView.isUnsupported(), selectedView.getItemOrientation());
                }
            }
        }
    }

    /**
     * A long press starts delete selection and selects the pressed item, but only when no
     * selection mode is active. Its return value tells whether the press was consumed.
     */
    final boolean onRowItemLongClick(View view, int roePosition, int itemPosition, long absolutePosition) {
        boolean activated = false;
        if (!selectionManager.isActive()) {
            activated = true;
            selectionManager.setMode(SelectionMode.DELETE);
            dynamicList.getGalleryAdapter().setSelectionMode(true);
            folderView.setSelectMode(true);
            slidingController.setMenuMode(MenuMode.GALLERY_DELETE);
            mediaManager.setSectionItemSelected(roePosition, itemPosition, true);
        }
        return activated;
    }

    /**
     * Keeps the data manager and the folder view on the same group.
     */
    final void setFolderGroup(int group) {
        mediaManager.selectGroup(group);
        folderView.updateSelection(group);
    }
    
    /**
     * In photo-book selection, an even photo count at or above the preset minimum shows a hint
     * toast. With a minimum not above 4, selecting 4 photos shows it and 5 does not.
     */
    private void showPhotoBookEvenCountToast(){
        if(selectionManager.isActive()  &&  selectionManager.getMode() == SelectionMode.PHOTO_BOOK){
            if(selectionManager.getPhotoCount() >= GalleryFilterPresets.photobook.filterCondition.minCount){
                if(selectionManager.getPhotoCount() % 2 == 0){
                    ToastUtil.showToast(getApplicationContext(), R.string.str_gallery_photobook_even_count);
                }
            }
        }
    }
}
