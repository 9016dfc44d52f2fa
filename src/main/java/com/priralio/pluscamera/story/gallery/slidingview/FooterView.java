/*
 * Gallery footer that shows either an empty hint or a summary of the current selection. It has a
 * horizontal list of the selected items, a make button for MAKE_CLIP and an edit button for the
 * select modes. setState, called through FooterController, toggles the layouts and registers a
 * FooterStateListener in MAKE_CLIP and removes it in GALLERY. registerStateListener and
 * updateForMode handle the select modes. The selected list keeps its scroll position with
 * pendingScrollX/scrollY and lastItemCount, which SelectionScrollRunnable reads after each adapter
 * update.
 */
package com.priralio.pluscamera.story.gallery.slidingview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrara.imageanalysis.model.FaceInfo;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.gallery.GalleryActionState;
import com.priralio.pluscamera.story.gallery.GalleryActionState.ActionMode;
import com.priralio.pluscamera.story.gallery.GalleryActionState.GalleryStateListener;
import com.priralio.pluscamera.story.gallery.GalleryCallback;
import com.priralio.pluscamera.story.gallery.GalleryLayoutConfig;
import com.priralio.pluscamera.obrara.views.HorizontalListView;

import java.util.ArrayList;

public class FooterView extends FrameLayout
{
    private OnConfirmListener confirmListener;
    /**
     * The same runnable is queued after every adapter update while the list is visible, so scroll
     * handling lives in one place.
     */
    private final Runnable scrollRunnable = new SelectionScrollRunnable(this);

    public interface OnConfirmListener
    {
        public void onConfirmClick();
    }

    private TextView emptySelectedText;
    /**
     * Package-private so the listeners and runnables in this package can update the footer's views
     * directly.
     */
    HorizontalListView selectedList;
    SelectedListAdapter selectedListAdapter;
    LinearLayout emptyLayout;
    LinearLayout selectedSummaryLayout;
    LinearLayout fromEditSummaryLayout;
    LinearLayout editButtonLayout;
    TextView fromEditSummaryText;
    LinearLayout fromEditEmptyLayout;
    private TextView fromEditEmptyText;
    private GalleryActionState galleryManager;

    private GalleryScreenState state = GalleryScreenState.GALLERY;
    private FooterController controller;

    TextView clipInfoText;
    TextView videoCountText;
    TextView photoCountText;
    Context context;

    /**
     * A value of -1 means no saved scroll position is pending; ScreenSizeUpdater sets it and
     * SelectionScrollRunnable consumes it and resets it to -1.
     */
    int pendingScrollX = -1;
    int scrollY;

    /**
     * Adapter item count at the last scroll adjustment; growth beyond it makes the list jump to
     * the first new item.
     */
    int lastItemCount;

    OnMakeListener makeListener;

    Button makeButton;

    /**
     * Added and removed through GalleryActionState as the footer's state changes.
     */
    private final GalleryStateListener stateListener = new FooterStateListener(this);

    /**
     * Upper bound shown in the select mode summary, e.g. "3/10 Selected".
     */
    int selectionLimit;

    public FooterView(Context context)
    {
        super(context);
        initViews(context);
    }

    public FooterView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public FooterView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context)
    {
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.obrara_story_gallery_footer, this);
        this.emptyLayout = (LinearLayout) view.findViewById(R.id.obrara_story_gallery_footer_empty_layout);
        this.emptySelectedText = (TextView) view.findViewById(R.id.obrara_story_gallery_footer_empty_selected_tv);

        this.selectedSummaryLayout = (LinearLayout) view.findViewById(R.id.obrara_story_gallery_footer_selected_list_summery_layout);
        this.clipInfoText = (TextView) view.findViewById(R.id.obrara_story_footer_selected_list_clipInfo_tv);
        this.photoCountText = (TextView) view.findViewById(R.id.obrara_story_footer_selected_list_photoCount_tv);
        this.videoCountText = (TextView) view.findViewById(R.id.obrara_story_footer_selected_list_videoCount_tv);

        this.selectedList = (HorizontalListView) view.findViewById(R.id.obrara_story_footer_horizontal_selected_list);

        // The adapter is created here, so selectedListAdapter is never null after construction.
        this.selectedListAdapter = new SelectedListAdapter(this.getContext(), R.layout.obrara_story_gallery_selected_list_item);
        this.selectedList.setAdapter(selectedListAdapter);
        this.makeButton = (Button) view.findViewById(R.id.obrara_story_footer_selected_list_actionBtn);

        this.makeButton.setOnClickListener(new MakeButtonListener(this));

        this.fromEditSummaryLayout = (LinearLayout) view.findViewById(R.id.obrara_story_gallery_footer_selected_list_summery_fromEdit_layout);
        this.editButtonLayout = (LinearLayout) view.findViewById(R.id.obrara_story_footer_selected_list_Edit_Button_layout);
        this.editButtonLayout.setOnClickListener(new EditButtonListener(this));

        this.fromEditSummaryText = (TextView) view.findViewById(R.id.obrara_story_footer_selected_list_summery_fromEdit_tv);

        this.fromEditEmptyLayout = (LinearLayout) view.findViewById(R.id.obrara_story_gallery_footer_empty_fromEdit_layout);
        this.fromEditEmptyText = (TextView) view.findViewById(R.id.obrara_story_footer_empty_fromEdit_tv);

        // Kept for reference; the other methods call GalleryActionState.getInstance again instead.
        this.galleryManager = GalleryActionState.getInstance(this.context);

        this.lastItemCount = 0;
    }

    /**
     * Read by EditButtonListener to choose which selection to return.
     */
    int footerTextType;

    public void setConfirmListener(OnConfirmListener confirmListener)
    {
        this.confirmListener = confirmListener;
    }

    /**
     * Does nothing when no confirm listener is set.
     */
    protected void notifyConfirm()
    {
        if (confirmListener != null)
            confirmListener.onConfirmClick();
    }

    /**
     * The context must be an Activity; the result is set to RESULT_OK with the data under the
     * given key and the activity is finished.
     */
    void returnResult(String key, ArrayList<FaceInfo> data)
    {
        Intent i = new Intent();
        i.putExtra(key, data);

        ((Activity) this.context).setResult(Activity.RESULT_OK, i);
        ((Activity) this.context).finish();
    }

    /**
     * Types 1 and 5 share the collage hint; type 2 changes no text but is still stored for the
     * edit button.
     */
    public void setFooterViewText(int type)
    {
        if (type == 1)
        {
            fromEditEmptyText.setText(R.string.obrara_story_gallery_collage_bottom);
        }
        else if (type == 3)
        {
            fromEditEmptyText.setText(R.string.obrara_story_gallery_scenario_single_bottom);
        }
        else if (type == 4)
        {
            fromEditEmptyText.setText(R.string.obrara_story_gallery_scenario_video_bottom);
        }
        else if (type == 5)
        {
            fromEditEmptyText.setText(R.string.obrara_story_gallery_collage_bottom);
        }

        footerTextType = type;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Recording the current count prevents the next scroll adjustment from treating the items
        // already present as newly added.
        this.lastItemCount = this.selectedListAdapter.getCount();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        // When the layout changed and the saved position has not been restored yet,
        // ScreenSizeUpdater runs after the next adapter update to pick it up.
        if (changed)
        {
            if (!GalleryLayoutConfig.isScrollPositionRestored())
            {
                this.selectedListAdapter.runAfterUpdate(new ScreenSizeUpdater(this));
            }
        }

        // Forwards only layouts that changed, which FooterController uses to resize its item
        // views.
        if (changed && this.layoutListener != null)
            this.layoutListener.onLayoutChanged(changed, left, top, right, bottom);
    }

    private GalleryCallback layoutListener;

    public void setLayoutListener(GalleryCallback listener)
    {
        this.layoutListener = listener;
    }

    public void addSelectedItem(MediaItemUpdateListener item)
    {
        if (this.selectedListAdapter != null)
        {
            this.selectedListAdapter.addItem(item);
        }
    }

    public void setMakeListener(OnMakeListener makeListener)
    {
        this.makeListener = makeListener;
    }

    public interface OnMakeListener
    {
        public abstract void onMakeClick();
    }

    public void setController(FooterController controller)
    {
        this.controller = controller;
    }

    /**
     * Only GALLERY and MAKE_CLIP change anything here; other states only store the value.
     */
    public void setState(GalleryScreenState state)
    {
        this.state = state;

        switch (this.state)
        {
            case GALLERY:
                // Stops mode updates while browsing, so the footer keeps its empty hint.
                GalleryActionState.getInstance(context).removeListener(stateListener);
                this.emptyLayout.setVisibility(View.VISIBLE);
                this.selectedSummaryLayout.setVisibility(View.GONE);
                setSelectedListVisible(false);
                break;
            case MAKE_CLIP:
                // Starts receiving mode updates, which then refine which layout is shown.
                GalleryActionState.getInstance(context).addListener(stateListener);
                this.emptyLayout.setVisibility(View.GONE);
                this.selectedSummaryLayout.setVisibility(View.VISIBLE);
                setSelectedListVisible(true);
                break;
            default:
                break;
        }
    }

    /**
     * Lets the select modes subscribe to updates without going through setState.
     */
    public void registerStateListener()
    {
        GalleryActionState.getInstance(context).addListener(stateListener);
    }

    /**
     * Stores the limit and resets the layouts to the empty state of the given mode; other modes
     * keep the current layouts but still store the limit.
     */
    public void updateForMode(GalleryActionState.ActionMode mode, int count)
    {
        selectionLimit = count;
        
        if ((mode == ActionMode.SELECT_PHOTO) || (mode == ActionMode.SELECT_VIDEO))
        {
            this.emptyLayout.setVisibility(View.GONE);
            this.selectedSummaryLayout.setVisibility(View.GONE);
            this.fromEditSummaryLayout.setVisibility(View.GONE);
            this.fromEditEmptyLayout.setVisibility(View.VISIBLE);
        } else if (mode == ActionMode.MAKE_CLIP)
        {
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.selectedSummaryLayout.setVisibility(View.GONE);
            this.fromEditSummaryLayout.setVisibility(View.GONE);
            this.fromEditEmptyLayout.setVisibility(View.GONE);
        }
        
    }

    /**
     * Showing queues the scroll runnable after the next adapter update, even when the list is
     * already visible.
     */
    public void setSelectedListVisible(boolean visible)
    {
        if (visible)
        {
            if (this.selectedList.getVisibility() != View.VISIBLE)
                this.selectedList.setVisibility(View.VISIBLE);

            this.selectedListAdapter.runAfterUpdate(scrollRunnable);
        }
        else
        {
            // Hiding resets the list and releases the adapter only if the list is not already
            // gone, so repeated calls are cheap.
            if (this.selectedList.getVisibility() != View.GONE)
            {
                this.selectedList.setVisibility(View.GONE);
                this.selectedList.reset();
                this.selectedListAdapter.notifyDataSetChanged();
                this.selectedListAdapter.release();
            }
        }
    }

    /**
     * Releases the adapter without changing the list's visibility.
     */
    public void refreshSelectedList()
    {
        this.selectedListAdapter.release();
    }
}
