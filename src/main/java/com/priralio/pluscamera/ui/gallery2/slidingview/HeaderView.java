/*
 * Top bar of the sliding gallery. setMode switches it between three layouts: the main title bar
 * with camera, setting and share buttons; a sub-title bar with a back button for the detail view;
 * and the same sub-title bar with selection info and an action button for the selection modes.
 * Every click goes to one OnMenuActionListener as a MenuAction. In selection modes the view
 * registers its single HeaderSelectionListener with SelectionManager, so the text and button
 * follow the selection; GALLERY and DETAIL unregister it. It also reports button centre positions
 * and can slide itself up out of view.
 */
package com.priralio.pluscamera.ui.gallery2.slidingview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.ContextUtils;
import com.priralio.pluscamera.util.ToastUtil;
import com.priralio.pluscamera.ui.gallery2.DeviceOrientation;
import com.priralio.pluscamera.ui.gallery2.SelectionManager;
import com.priralio.pluscamera.ui.gallery2.tab.CameraGalleryTabView;
import com.priralio.pluscamera.ui.gallery2.tab.GalleryTabManager;

public class HeaderView extends FrameLayout implements View.OnClickListener{

    /**
     * Stored by initView and used for SelectionManager lookups and guide strings.
     */
    private Context context;

    private RelativeLayout galleryTitleBar;
    private ImageButton backButton;
    private ImageButton cameraButton;
    private ImageButton settingButton;
    private ImageButton shareButton;
    private RelativeLayout subTitleBar;
    private ImageButton subBackButton;
    private TextView subTitleText;
    private LinearLayout selectModeLayout;
    /**
     * Package-visible so that HeaderSelectionListener can write the text directly.
     */
    TextView selectInfoText;
    private TextView selectPhotoCountText;
    private TextView selectVideoCountText;
    /**
     * Package-visible so that HeaderSelectionListener can enable or disable it based on the
     * selection.
     */
    Button selectActionButton;

    private String title;
    /**
     * True for every mode except GALLERY and DETAIL. Set by updateSelectMode and read when the
     * configuration changes.
     */
    private boolean selectMode;
    private MenuMode mode = MenuMode.GALLERY;
    private OnMenuActionListener actionListener;
    /**
     * Used only as the format argument of the collage guide toast. It stays 0 until
     * setCollageMaxSelectCount is called, so that call should come before
     * setMode(GALLERY_COLLAGE).
     */
    private int maxSelectCount = 0;

    private CameraGalleryTabView tabView;

    public HeaderView(Context context) {
        super(context);
        initView(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch, so touches on the header never pass through to
        // views behind it.
        return true;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The selection layout is shown only in landscape. On rotation it is re-evaluated, but
        // only in a selection mode, so GALLERY and DETAIL keep it hidden.
        if (selectMode) {
            selectModeLayout.setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.VISIBLE : View.GONE);
        }
    }

    private void initView(Context context) {
        this.context = context;

        // Inflated with this view as the root, so the returned view is this FrameLayout and the
        // lookups below search its children.
        View headerView = LayoutInflater.from(context).inflate(R.layout.header_view, this);

        /*
         * 1. 갤러리 메인 화면 (촬영 및 설정 버튼)
         */
        galleryTitleBar = (RelativeLayout) headerView.findViewById(R.id.layoutGalleryTitlebar);

        // The click target is the enclosing layout, not backButton. backButton is only looked up.
        LinearLayout linearLayout = (LinearLayout) headerView.findViewById(R.id.iLayoutHeaderBack);
        linearLayout.setOnClickListener(this);

        backButton = (ImageButton) headerView.findViewById(R.id.ibtnHeaderBack);

        cameraButton = (ImageButton) headerView.findViewById(R.id.ibtnHeaderCamera);
        cameraButton.setOnClickListener(this);

        settingButton = (ImageButton) headerView.findViewById(R.id.ibtnHeaderSetting);
        settingButton.setOnClickListener(this);

        shareButton = (ImageButton) headerView.findViewById(R.id.ibtnHeaderShare);
        shareButton.setOnClickListener(this);

        /*
         * 2. 상세화면 및 선택 모드 화면
         */
        subTitleBar = (RelativeLayout) headerView.findViewById(R.id.layoutSubTitlebar);

        // 2.1 상세화면 : 뒤로가기 버튼
        FrameLayout frameLayout = (FrameLayout) headerView.findViewById(R.id.iLayoutHeaderSubBack);
        // As with the main back button, the surrounding frame takes the click.
        frameLayout.setOnClickListener(this);

        subBackButton = (ImageButton) headerView.findViewById(R.id.ibtnHeaderSubBack);

        subTitleText = (TextView) headerView.findViewById(R.id.tvSubTitle);

        // 2.2 선택 모드
        selectModeLayout = (LinearLayout) headerView.findViewById(R.id.layoutSubSelectMode);
        selectInfoText = (TextView) headerView.findViewById(R.id.tvSubSelectInfo);
        selectPhotoCountText = (TextView) headerView.findViewById(R.id.tvSubSelectPhotoCount);
        selectVideoCountText = (TextView) headerView.findViewById(R.id.tvSubSelectVideoCount);

        selectActionButton = (Button) headerView.findViewById(R.id.btnSubSelectAction);
        // Only this button and the layouts and buttons above have listeners. The info and count
        // texts are display-only.
        selectActionButton.setOnClickListener(this);

        /*
         * 3. 탭 메뉴
         */
        tabView = (CameraGalleryTabView) headerView.findViewById(R.id.layoutHeaderTab);
    }

    public CameraGalleryTabView getTabView() {
        return tabView;
    }

    public void setTabViewVisibility(int visibility) {
        tabView.setVisibility(visibility);
    }

    public void setTabCategory(GalleryTabManager.TabType tabType) {
        // Any other tab type leaves tabId at 0, and 0 is passed to setTabAlphaValue as is.
        int tabId = 0;
        if (tabType == GalleryTabManager.TabType.DATE) {
            tabId = R.id.btnTabDate;
        } else if (tabType == GalleryTabManager.TabType.FOLDER) {
            tabId = R.id.btnTabFolder;
        } else if (tabType == GalleryTabManager.TabType.PERSON) {
            tabId = R.id.btnTabPerson;
        } else if (tabType == GalleryTabManager.TabType.ANNIVERSARY) {
            tabId = R.id.btnTabAnniversary;
        }

        tabView.setTabAlphaValue(tabId);
    }

    public void setCollageMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void setActionListener(OnMenuActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks are dropped and nothing is queued.
        if (actionListener == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.iLayoutHeaderBack : // 메인 화면 : 뒤로가기 버튼
                actionListener.onMenuAction(v, MenuAction.GALLERY_BACK); 
                break;
            case R.id.ibtnHeaderSetting :
                actionListener.onMenuAction(v, MenuAction.SETTING);
                break;
            case R.id.ibtnHeaderShare :
                actionListener.onMenuAction(v, MenuAction.SHARE);
                break;
            case R.id.ibtnHeaderCamera :
                actionListener.onMenuAction(v, MenuAction.CAMERA);
                break;
            // The shared sub back control reports DETAIL_BACK in DETAIL mode and SELECT_BACK in
            // every other mode.
            case R.id.iLayoutHeaderSubBack :
                // 상세 화면 : 뒤로가기 버튼
                // 선택 화면 : 뒤로가기 버튼
                actionListener.onMenuAction(v, (mode == MenuMode.DETAIL)?MenuAction.DETAIL_BACK:MenuAction.SELECT_BACK);
                break;
            case R.id.btnSubSelectAction :
                actionListener.onMenuAction(v, MenuAction.SELECT_ACTION);
                break;
            default :
                break;
        }
    }

    /**
     * Moves the bar by -dy and clamps translationY to the range from -height to 0, so the bar
     * slides up by at most its own height. For example, with height 120 and current -100: dy 50
     * gives -150, clamped to -120; dy -200 gives 100, clamped to 0.
     */
    public void moveVertically(float dy) {
        float downScale = 0;
        int height = this.getHeight();
        float translationY = this.getTranslationY() - dy;
        if (translationY < height * -1) {
            downScale = height * -1;
        } else if (translationY > 0) {
            downScale = 0;
        } else {
            downScale = translationY;
        }

        this.setTranslationY(downScale);
    }

    /**
     * The title is cached so that setMode(DETAIL) can show it later. It is shown immediately only
     * when already in DETAIL.
     */
    public void setTitle(String title) {
        this.title = title;
        if (mode == MenuMode.DETAIL) {
            subTitleText.setText(this.title);
        }
    }

    private void updateSelectMode(MenuMode mode) {
        selectMode = !(mode == MenuMode.GALLERY || mode == MenuMode.DETAIL);
    }

    /**
     * Stores the mode and updates selectMode before the switch, so onConfigurationChanged sees the
     * new state. Modes not listed in the switch change only those two fields.
     */
    public void setMode(MenuMode mode) {
        this.mode = mode;
        updateSelectMode(this.mode);

        switch (this.mode) {
            case GALLERY:
                // 메인 화면
                SelectionManager.getInstance(this.context).removeListener(selectionListener);
                galleryTitleBar.setVisibility(View.VISIBLE);
                subTitleBar.setVisibility(View.GONE);
                selectModeLayout.setVisibility(View.GONE);
                break;
            case DETAIL:
                // 상세 화면
                SelectionManager.getInstance(this.context).removeListener(selectionListener);
                galleryTitleBar.setVisibility(View.GONE);
                subTitleBar.setVisibility(View.VISIBLE);
                subTitleText.setText(title);
                selectModeLayout.setVisibility(View.GONE);
                break;
            case GALLERY_COLLAGE:
                // 메인 화면 : 콜라쥬 선택 화면
                SelectionManager.getInstance(this.context).addListener(selectionListener);
                galleryTitleBar.setVisibility(View.GONE);
                subTitleBar.setVisibility(View.VISIBLE);

                selectPhotoCountText.setVisibility(View.GONE);
                selectVideoCountText.setVisibility(View.GONE);

                subTitleText.setText(R.string.str_title_collage);
                subTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.gallery2_select_title_size));

                // The same landscape-only rule as onConfigurationChanged.
                selectModeLayout.setVisibility((DeviceOrientation.isLandscape())?View.VISIBLE:View.GONE);

                selectInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.gallery2_landscape_select_info_size_big));
                selectActionButton.setText(R.string.str_menu_collage);
                // Left padding and a negative compound padding, both in dp converted to pixels,
                // pull the icon and the label together. Each mode uses its own pair of values.
                selectActionButton.setPadding(ContextUtils.dpToPx(getContext(), 19), 0, 0, 0);
                selectActionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gallery_menu_collage_selector, 0, 0, 0);
                selectActionButton.setCompoundDrawablePadding(-ContextUtils.dpToPx(getContext(), 25));
                // Starts disabled. It is re-enabled by onButtonsChanged or by the listener's
                // per-mode rules.
                selectActionButton.setEnabled(false);

                if (DeviceOrientation.isLandscape()) {
                    // The guide text is formatted with maxSelectCount and shown only in landscape,
                    // where the selection layout is visible.
                    ToastUtil.showSizedToast(getContext(), context.getString(R.string.str_collage_guide_text, maxSelectCount), Toast.LENGTH_SHORT,
                            Gravity.BOTTOM, 0, 0);
                }
                break;
            case GALLERY_SHARE_PHOTO:
            case GALLERY_SHARE_VIDEO:
                // 메인 화면 : 공유 선택 화면
                int guideTextId = (this.mode == MenuMode.GALLERY_SHARE_PHOTO) ? R.string.str_share_photo_guide_text : 0;

                SelectionManager.getInstance(this.context).addListener(selectionListener);
                galleryTitleBar.setVisibility(View.GONE);
                subTitleBar.setVisibility(View.VISIBLE);

                // Photo and video count texts are hidden in every selection mode that this method
                // sets up.
                selectPhotoCountText.setVisibility(View.GONE);
                selectVideoCountText.setVisibility(View.GONE);

                if (this.mode == MenuMode.GALLERY_SHARE_PHOTO) {
                    subTitleText.setText(R.string.str_title_share_photo);
                } else {
                    subTitleText.setText(R.string.str_title_share_video);
                }
                subTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.gallery2_select_title_size));

                selectModeLayout.setVisibility((DeviceOrientation.isLandscape())?View.VISIBLE:View.GONE);

                selectInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.gallery2_landscape_select_info_size_big));
                selectActionButton.setText(R.string.str_menu_share);
                selectActionButton.setPadding(ContextUtils.dpToPx(getContext(), 22), 0, 0, 0);
                selectActionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gallery_menu_share_selector, 0, 0, 0);
                selectActionButton.setCompoundDrawablePadding(-ContextUtils.dpToPx(getContext(), 28));
                selectActionButton.setEnabled(false);
                break;
            case GALLERY_DELETE:
                // 메인 화면 : 삭제 선택 화면
                selectActionButton.setEnabled(false);
                SelectionManager.getInstance(this.context).addListener(selectionListener);
                galleryTitleBar.setVisibility(View.GONE);
                subTitleBar.setVisibility(View.VISIBLE);

                selectPhotoCountText.setVisibility(View.GONE);
                selectVideoCountText.setVisibility(View.GONE);

                subTitleText.setText(R.string.str_title_delete);
                subTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.gallery2_select_title_size));

                selectModeLayout.setVisibility((DeviceOrientation.isLandscape())?View.VISIBLE:View.GONE);

                selectInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.gallery2_landscape_select_info_size_big));
                selectActionButton.setText(R.string.str_title_delete);
                selectActionButton.setPadding(ContextUtils.dpToPx(getContext(), 22), 0, 0, 0);
                selectActionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_icon_delete_selector, 0, 0, 0);
                selectActionButton.setCompoundDrawablePadding(-ContextUtils.dpToPx(getContext(), 28));
                break;
            case GALLERY_PHOTOSTORE:
                // 메인 화면 : 포토스토어 선택 화면
                SelectionManager.getInstance(this.context).addListener(selectionListener);
                galleryTitleBar.setVisibility(View.GONE);
                subTitleBar.setVisibility(View.VISIBLE);

                selectPhotoCountText.setVisibility(View.GONE);
                selectVideoCountText.setVisibility(View.GONE);

                subTitleText.setText(R.string.str_title_photo_book);
                subTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.gallery2_select_title_size));

                selectModeLayout.setVisibility((DeviceOrientation.isLandscape())?View.VISIBLE:View.GONE);

                selectInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.gallery2_landscape_select_info_size_big));
                selectActionButton.setText(R.string.str_menu_photostore);
                selectActionButton.setPadding(ContextUtils.dpToPx(getContext(), 19), 0, 0, 0);
                selectActionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gallery_footer_menu_uplusphoto_button, 0, 0, 0);
                selectActionButton.setCompoundDrawablePadding(-ContextUtils.dpToPx(getContext(), 25));
                selectActionButton.setEnabled(false);

                if (DeviceOrientation.isLandscape()) {
                    // Photobook and GIF guide toasts take a plain string resource with no count
                    // argument.
                    ToastUtil.showSizedToast(getContext(), R.string.str_photo_book_guide_text, Toast.LENGTH_SHORT, Gravity.BOTTOM, 0, 0);
                }
                break;
            case GALLERY_GIF:
                // 메인 화면 : gif 선택 화면
                SelectionManager.getInstance(this.context).addListener(selectionListener);
                galleryTitleBar.setVisibility(View.GONE);
                subTitleBar.setVisibility(View.VISIBLE);

                selectPhotoCountText.setVisibility(View.GONE);
                selectVideoCountText.setVisibility(View.GONE);

                subTitleText.setText(R.string.str_title_gif);
                subTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.gallery2_select_title_size));

                selectModeLayout.setVisibility((DeviceOrientation.isLandscape())?View.VISIBLE:View.GONE);

                selectInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.gallery2_landscape_select_info_size_big));
                selectActionButton.setText(R.string.str_menu_gif);
                selectActionButton.setPadding(ContextUtils.dpToPx(getContext(), 19), 0, 0, 0);
                selectActionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gallery_footer_menu_gif_button, 0, 0, 0);
                selectActionButton.setCompoundDrawablePadding(-ContextUtils.dpToPx(getContext(), 25));
                selectActionButton.setEnabled(false);

                if (DeviceOrientation.isLandscape()) {
                    ToastUtil.showSizedToast(getContext(), R.string.str_gif_guide_text, Toast.LENGTH_SHORT, Gravity.BOTTOM, 0, 0);
                }
                break;
            default :
                break;
        }
    }

    /**
     * One instance per view, created before initView runs, so every add and remove in setMode
     * refers to the same object.
     */
    private final SelectionManager.SelectionListener selectionListener = new HeaderSelectionListener(this);

    public int getCameraButtonLeft() {
        return cameraButton.getLeft();
    }

    public int getCameraButtonCenterX() {
        // Left edge plus half of the layout-params width, in the parent's coordinates. For
        // example, left 600 and width 96 give 648.
        int center = (int) (cameraButton.getLeft() + (cameraButton.getLayoutParams().width * 0.5f));
        return center;
    }

    public int getPersonButtonCenterX() {
        Button personButton = tabView.getPersonButton();

        // Uses the measured width instead: left 300 and width 150 give 375, relative to the
        // button's own parent.
        int center = (int) (personButton.getLeft() + (personButton.getWidth() * 0.5f));
        return center;
    }

    public int getShareButtonCenterX() {
        // Same calculation as the camera button, using the width from layout params.
        int center = (int) (shareButton.getLeft() + (shareButton.getLayoutParams().width * 0.5f));
        return center;
    }

    public void setEnableShare(boolean share){
        shareButton.setEnabled(share);
    }
}
