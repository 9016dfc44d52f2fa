/*
 * Bottom bar of the gallery that switches by mode between three inflated layouts: the gallery
 * menu, the detail actions, and a selection area with a thumbnail list, info text and action
 * button. setMode picks the layout, then labels and disables the action button. It ties the footer
 * to the shared SelectionManager only while a selection mode is shown, and posts a restorer for
 * the list position. Every button click becomes one MenuAction for the action listener, and each
 * layout pass is reported to the count listener. moveVertically slides the footer out of sight,
 * and the footer can report the horizontal centres of some buttons.
 */
package com.priralio.pluscamera.ui.gallery2.slidingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.views.HorizontalListView;
import com.priralio.pluscamera.ui.gallery2.GalleryFilterPresets;
import com.priralio.pluscamera.ui.gallery2.SelectionCountListener;
import com.priralio.pluscamera.ui.gallery2.SelectionManager;

/**
 * Gallery footer. GALLERY shows the menu (collage, U+ photo, movie diary, GIF), DETAIL the detail
 * actions (share, edit, delete), and each selection mode the selected thumbnails with the count
 * and an action button. Clicks go to the OnMenuActionListener as a MenuAction.
 */
public class FooterView extends FrameLayout implements View.OnClickListener {

    /**
     * Kept for string lookup and for reaching the SelectionManager in setMode.
     */
    Context context;
    private View galleryMenuLayout;
    private View detailMenuLayout;
    private View selectLayout;
    private View collageButton;
    private View photoStoreButton;
    private View movieDiaryButton;
    private View detailShareButton;
    /**
     * The list, adapter, info text, action button and menu bar are package-private, so other
     * classes in this package can reach them.
     */
    HorizontalListView listView;
    ThumbnailAdapter adapter;
    TextView selectInfoText;
    Button selectActionButton;
    MenuBar menuBar;

    /** Scroll position of the selected list to restore; -1 when there is none. */
    int savedPosition = -1;
    int savedOffset;
    int lastItemCount;

    private MenuMode mode = MenuMode.GALLERY;
    private OnMenuActionListener actionListener;
    private SelectionCountListener layoutListener;
    private SlidingController controller;
    /**
     * Zero until setCollageMaxSelectCount is called, and read only when setMode enters collage
     * mode, so it must be set before that call.
     */
    private int maxSelectCount = 0;
    /**
     * One runnable, reused for every refresh in setSelectInfoVisible.
     */
    private final Runnable scrollTask = new FooterScrollRunnable(this);

    /**
     * Registered with the SelectionManager only while a selection mode is shown.
     */
    final SelectionManager.SelectionListener selectionMode = new FooterSelectionListener(this);

    public FooterView(Context context) {
        super(context);
        initView(context);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the layout's children directly to the
        // FrameLayout, so root is this view.
        View root = LayoutInflater.from(context).inflate(R.layout.footer_view, this);

        galleryMenuLayout = root.findViewById(R.id.layoutFooterGalleryMenu);
        collageButton = root.findViewById(R.id.btnFooterCollage);
        photoStoreButton = root.findViewById(R.id.btnFooterPhotoStore);
        movieDiaryButton = root.findViewById(R.id.btnFooterMovieDiary);
        collageButton.setOnClickListener(this);
        photoStoreButton.setOnClickListener(this);
        movieDiaryButton.setOnClickListener(this);
        // The GIF, edit and delete buttons are wired for clicks only. onClick tells all eight
        // buttons apart by id.
        root.findViewById(R.id.btnFooterGif).setOnClickListener(this);

        detailMenuLayout = root.findViewById(R.id.layoutFooterDetailMenu);
        detailShareButton = root.findViewById(R.id.btnFooterDetailShare);
        detailShareButton.setOnClickListener(this);
        root.findViewById(R.id.btnFooterDetailEdit).setOnClickListener(this);
        root.findViewById(R.id.btnFooterDetailDelete).setOnClickListener(this);

        selectLayout = root.findViewById(R.id.layoutFooterSelect);
        listView = (HorizontalListView) root.findViewById(R.id.lvFooterSelectedList);
        // Thumbnail list of the selection modes; setItemSelectedListener sets its listener on this
        // adapter.
        adapter = new ThumbnailAdapter(context, R.layout.row_selected_item_view);
        listView.setAdapter(adapter);
        selectInfoText = (TextView) root.findViewById(R.id.tvFooterSelectInfo);
        selectActionButton = (Button) root.findViewById(R.id.btnFooterSelectAction);
        selectActionButton.setOnClickListener(this);
        // Wraps the action area so that its enabled state can be set with or without its direct
        // children.
        menuBar = new MenuBar((ViewGroup) root.findViewById(R.id.layoutFooterSelectAction));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches on the footer never reach the list beneath it.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass is forwarded, changed or not, with the footer's bounds in its parent.
        if (layoutListener != null) {
            layoutListener.onSelectionChanged(changed, left, top, right, bottom);
        }
    }

    public void setController(SlidingController controller) {
        this.controller = controller;
    }

    /**
     * Told of every layout of the footer, so the content can follow its height.
     */
    public void setSelectionCountListener(SelectionCountListener listener) {
        layoutListener = listener;
    }

    public void setMenuActionListener(OnMenuActionListener listener) {
        actionListener = listener;
    }

    public void setItemSelectedListener(OnItemSelectedListener listener) {
        adapter.setOnItemSelectedListener(listener);
    }

    /**
     * Used as the count in the collage guide text.
     */
    public void setCollageMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    /**
     * Called where a movie diary cannot be made: its menu button goes away.
     */
    public void attach(AppMain app) {
        // The button is hidden with GONE, so it takes no space in the layout.
        movieDiaryButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, every click is dropped; ids not listed fall through to nothing.
        if (actionListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btnFooterCollage:
                actionListener.onMenuAction(v, MenuAction.GALLERY_COLLAGE);
                break;
            case R.id.btnFooterPhotoStore:
                actionListener.onMenuAction(v, MenuAction.GALLERY_PHOTOSTORE);
                break;
            case R.id.btnFooterMovieDiary:
                actionListener.onMenuAction(v, MenuAction.GALLERY_MOVIE_DIARY);
                break;
            case R.id.btnFooterGif:
                actionListener.onMenuAction(v, MenuAction.GALLERY_GIF);
                break;
            case R.id.btnFooterDetailShare:
                actionListener.onMenuAction(v, MenuAction.DETAIL_SHARE);
                break;
            case R.id.btnFooterDetailEdit:
                actionListener.onMenuAction(v, MenuAction.DETAIL_EDIT);
                break;
            case R.id.btnFooterDetailDelete:
                actionListener.onMenuAction(v, MenuAction.DETAIL_DELETE);
                break;
            case R.id.btnFooterSelectAction:
                actionListener.onMenuAction(v, MenuAction.SELECT_ACTION);
                break;
            default:
                break;
        }
    }

    /**
     * Slides the footer down by dy, between its resting place and fully hidden below.
     */
    public void moveVertically(float dy) {
        // Clamped to the range 0 to height. With height 150 and translation 100, dy 80 gives 150
        // (fully hidden) and dy -200 gives 0.
        float translationY = getTranslationY() + dy;
        setTranslationY(Math.max(0, Math.min(getHeight(), translationY)));
    }

    /**
     * Selection modes attach the selection listener and GALLERY and DETAIL detach it, as in
     * HeaderView.
     */
    public void setMode(MenuMode mode) {
        this.mode = mode;
        // Every mode other than GALLERY and DETAIL counts as a selection mode.
        boolean selecting = mode != MenuMode.GALLERY && mode != MenuMode.DETAIL;
        galleryMenuLayout.setVisibility(mode == MenuMode.GALLERY ? View.VISIBLE : View.GONE);
        detailMenuLayout.setVisibility(mode == MenuMode.DETAIL ? View.VISIBLE : View.GONE);
        selectLayout.setVisibility(selecting ? View.VISIBLE : View.GONE);
        // Leaving selection detaches the listener and skips the rest, so the selection widgets
        // keep their last state while hidden.
        if (!selecting) {
            SelectionManager.getInstance(context).removeListener(selectionMode);
            return;
        }
        // Delete mode shows no thumbnail list.
        listView.setVisibility(mode == MenuMode.GALLERY_DELETE ? View.GONE : View.VISIBLE);
        // The info text starts INVISIBLE and the action button starts disabled; both stay so until
        // something sets them again.
        setSelectInfoVisible(false);
        selectActionButton.setEnabled(false);
        switch (mode) {
            case GALLERY_DELETE:
                selectActionButton.setText(R.string.str_title_delete);
                break;
            case GALLERY_SHARE_PHOTO:
            case GALLERY_SHARE_VIDEO:
                selectActionButton.setText(R.string.str_menu_share);
                break;
            case GALLERY_COLLAGE:
                selectActionButton.setText(R.string.str_menu_collage);
                // The guide text is formatted with the current maxSelectCount; a later call to
                // setCollageMaxSelectCount does not update the text already shown.
                selectInfoText.setText(context.getString(R.string.str_collage_guide_text, maxSelectCount));
                break;
            case GALLERY_GIF:
                selectActionButton.setText(R.string.str_menu_gif);
                break;
            case GALLERY_PHOTOSTORE:
                selectActionButton.setText(R.string.str_menu_photostore);
                break;
            default:
                break;
        }
        // The listener is added only after the widgets are reset. The position restore is posted,
        // so it runs on the UI thread after this call returns.
        SelectionManager.getInstance(context).addListener(selectionMode);
        post(new FooterPositionRestorer(this));
    }

    /**
     * The info line and the selected list are refreshed together.
     */
    void setSelectInfoVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the line's space in the layout while it is hidden.
        selectInfoText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible) {
            // Only showing refreshes anything: the adapter redraws, then the scroll task is queued
            // behind the refresh.
            adapter.notifyDataSetChanged();
            adapter.post(scrollTask);
        }
    }

    boolean isShareLimitExceeded(int count) {
        // Strictly greater: with a maximum of 10, a count of 10 is allowed and 11 exceeds it.
        return count > GalleryFilterPresets.share.filterCondition.maxCount;
    }

    /**
     * Compares with the limit of the mode shown: collage, GIF or photo book.
     */
    boolean isSelectLimitExceeded(int count) {
        GalleryFilterPresets.FilterPreset preset;
        // Photo store mode uses the photobook preset. The delete and share modes and the
        // non-selection modes never exceed here.
        switch (mode) {
            case GALLERY_COLLAGE:
                preset = GalleryFilterPresets.collage;
                break;
            case GALLERY_GIF:
                preset = GalleryFilterPresets.gif;
                break;
            case GALLERY_PHOTOSTORE:
                preset = GalleryFilterPresets.photobook;
                break;
            default:
                return false;
        }
        return count > preset.filterCondition.maxCount;
    }

    private int centerX(View v) {
        // Adds the button's left, its parent's left and half its width, giving the centre in the
        // coordinates of the parent's parent. For example, a parent at 200 and a button at 40 that
        // is 100 wide give 290. The int cast drops any fraction.
        return (int) (v.getLeft() + ((View) v.getParent()).getLeft() + v.getWidth() * 0.5f);
    }

    public int getCollageButtonCenterX() {
        return centerX(collageButton);
    }

    public int getPhotoStoreButtonCenterX() {
        return centerX(photoStoreButton);
    }

    public int getMovieDiaryButtonCenterX() {
        return centerX(movieDiaryButton);
    }

    public int getDetailShareButtonCenterX() {
        return centerX(detailShareButton);
    }

    /**
     * The action area of the selection modes; in delete mode it is usable only while something is
     * selected.
     */
    static class MenuBar {
        private final ViewGroup layout;

        MenuBar(ViewGroup layout) {
            this.layout = layout;
        }

        /**
         * Only direct children are changed; deeper descendants keep their state.
         */
        void setMenuEnabled(boolean enabled, boolean withChildren) {
            layout.setEnabled(enabled);
            if (withChildren) {
                for (int i = 0; i < layout.getChildCount(); i++) {
                    layout.getChildAt(i).setEnabled(enabled);
                }
            }
        }
    }
}
