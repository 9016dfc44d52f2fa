/*
 * A gallery list row for one group: a header (checkbox, date, person or anniversary info, counts,
 * expand icon) above six RowItemView cells. The shared GalleryFilter type decides which header
 * section shows, both at inflation and on every bind. setExpandable wires header clicks to expand
 * or collapse the group in the ExpandableListView. Cell clicks and checkbox clicks go to a
 * GalleryItemListener. Before attachment, setColumnMode only records the mode; after attachment it
 * places the cells from GalleryLayoutConfig rectangles and resizes the container from
 * getColumnHeight, and onAttachedToWindow makes that pass.
 */
package com.priralio.pluscamera.story.gallery;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.utils.AnniversaryFormatUtils;

public class GalleryGroupView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Column mode values used by setColumnMode and getColumnHeight; COLUMN_NONE means no mode has
     * been chosen.
     */
    public static final int COLUMN_NONE = 0;
    public static final int COLUMN_TWO = 1;
    public static final int COLUMN_THREE = 2;
    public static final int COLUMN_THREE_BIG = 3;
    public static final int COLUMN_SIX = 4;
    public static final int COLUMN_FOLDER_TWO = 5;
    public static final int COLUMN_FOLDER_THREE = 6;

    /**
     * Number of cells in every group. Each GalleryLayoutConfig rect array used by setColumnMode
     * must hold at least this many entries.
     */
    public static final int ITEM_COUNT = 6;

    private View contentLayout;
    private LinearLayout container;

    private LinearLayout groupViewLayout;
    private LinearLayout infoLayout;
    private LinearLayout leftLayout;

    private LinearLayout dateLayout;
    private TextView dateText;

    private LinearLayout personLayout;
    private TextView personNameText;
    private TextView personPhotoCountText;

    private LinearLayout anniversaryLayout;
    private TextView anniversaryDateText;
    private TextView anniversaryPhotoCountText;
    private TextView anniversaryVideoCountText;

    /**
     * The shared filter from GalleryFilter.getInstance. Its type is read again on each bind, so a
     * filter change shows on the next bind.
     */
    private GalleryFilter viewMode;

    CheckBox checkBox;
    private TextView photoCountText;
    private TextView videoCountText;
    private Button clickIcon;

    /**
     * Until this is true, setColumnMode neither moves cells nor sets a height.
     */
    private boolean attachedToWindow = false;
    private int pendingColumns = COLUMN_NONE;
    private int columnMode = COLUMN_NONE;
    private RowItemView[] itemViews = new RowItemView[ITEM_COUNT];

    /**
     * -1 until setGroupPosition is called. The expand, collapse and checkbox listeners read it
     * when clicked.
     */
    int groupPosition;

    /**
     * May be null. Cell clicks are then ignored and long clicks on cells return false.
     */
    GalleryItemListener listener;

    public GalleryGroupView(Context context) {
        super(context);
        initViews(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;

        if (pendingColumns > 0) {
            if (pendingColumns != columnMode) {
                setColumnMode(pendingColumns);
            }
        } else {
            // A mode recorded before attachment is applied now that setColumnMode can lay out.
            // With no mode recorded, two columns are used.
            if (columnMode != COLUMN_NONE) {
                setColumnMode(columnMode);
            } else {
                setColumnMode(COLUMN_TWO);
            }
        }
    }

    /**
     * Inflates the group layout into this view and caches the children that bind, setColumnMode
     * and the click handlers use.
     */
    private void initViews(Context context) {

        View v = LayoutInflater.from(context).inflate(R.layout.obrara_story_gallery_list_group_item, this);

        container = (LinearLayout) v.findViewById(R.id.container);

        groupViewLayout = (LinearLayout) v.findViewById(R.id.obrara_story_list_group_view_layout);

        contentLayout = v.findViewById(R.id.obrara_story_list_group_layout_content);

        checkBox = (CheckBox) v.findViewById(R.id.obrara_story_list_group_checkBox);
        // checkClickListener is already set here because field initializers run before the
        // constructor body calls initViews.
        checkBox.setOnClickListener(checkClickListener);

        photoCountText = (TextView) v.findViewById(R.id.obrara_story_list_group_photo_count_tv);
        videoCountText = (TextView) v.findViewById(R.id.obrara_story_list_group_video_count_tv);
        clickIcon = (Button) v.findViewById(R.id.obrara_story_list_group_click_icon_img);
        infoLayout = (LinearLayout) v.findViewById(R.id.obrara_story_list_group_view_info_layout);
        leftLayout = (LinearLayout) v.findViewById(R.id.obrara_story_list_group_Left_layout);

        //Date
        dateLayout = (LinearLayout) v.findViewById(R.id.obrara_story_list_group_layout_forDate);
        dateText = (TextView) v.findViewById(R.id.obrara_story_list_group_date_tv);

        //Person
        personLayout = (LinearLayout) v.findViewById(R.id.obrara_story_list_group_layout_forPerson);
        personNameText = (TextView) v.findViewById(R.id.obrara_story_list_group_protagonist_name_tv);
        personPhotoCountText = (TextView) v.findViewById(R.id.obrara_story_list_group_protagonist_photo_count_tv);

        //Anniversary
        anniversaryLayout = (LinearLayout) v.findViewById(R.id.obrara_story_list_group_layout_forAnniversary);
        anniversaryDateText = (TextView) v.findViewById(R.id.obrara_story_list_group_Anniversary_date_tv);
        anniversaryPhotoCountText = (TextView) v.findViewById(R.id.obrara_story_list_group_Anniversary_photo_count_tv);//photo
        anniversaryVideoCountText = (TextView) v.findViewById(R.id.obrara_story_list_group_Anniversary_video_count_tv);//video


        viewMode = GalleryFilter.getInstance(context);
        // A filter type matching none of the three branches leaves visibility as the layout
        // defines it.
        if (viewMode.getFilterType() == GalleryFilter.FilterType.DATE) {
            dateLayout.setVisibility(View.VISIBLE);
            personLayout.setVisibility(View.GONE);
            anniversaryLayout.setVisibility(View.GONE);
            anniversaryPhotoCountText.setVisibility(View.GONE);
            anniversaryVideoCountText.setVisibility(View.GONE);

        } else if (viewMode.getFilterType() == GalleryFilter.FilterType.PERSON) {//Person
            dateLayout.setVisibility(View.GONE);
            personLayout.setVisibility(View.VISIBLE);
            anniversaryLayout.setVisibility(View.GONE);
            anniversaryPhotoCountText.setVisibility(View.GONE);
            anniversaryVideoCountText.setVisibility(View.GONE);

        } else if (viewMode.getFilterType() == GalleryFilter.FilterType.ANNIVERSARY) {
            dateLayout.setVisibility(View.GONE);
            personLayout.setVisibility(View.GONE);
            anniversaryLayout.setVisibility(View.VISIBLE);
            anniversaryPhotoCountText.setVisibility(View.VISIBLE);//photo
            anniversaryVideoCountText.setVisibility(View.VISIBLE);//video
        }


        // Every cell reports to this view's onClick and onLongClick, which map the cell id back to
        // its slot 0..5.
        itemViews[0] = (RowItemView) v.findViewById(R.id.obrara_story_list_child_item1);
        itemViews[0].setOnClickListener(this);
        itemViews[0].setOnLongClickListener(this);

        itemViews[1] = (RowItemView) v.findViewById(R.id.obrara_story_list_child_item2);
        itemViews[1].setOnClickListener(this);
        itemViews[1].setOnLongClickListener(this);

        itemViews[2] = (RowItemView) v.findViewById(R.id.obrara_story_list_child_item3);
        itemViews[2].setOnClickListener(this);
        itemViews[2].setOnLongClickListener(this);

        itemViews[3] = (RowItemView) v.findViewById(R.id.obrara_story_list_child_item4);
        itemViews[3].setOnClickListener(this);
        itemViews[3].setOnLongClickListener(this);

        itemViews[4] = (RowItemView) v.findViewById(R.id.obrara_story_list_child_item5);
        itemViews[4].setOnClickListener(this);
        itemViews[4].setOnLongClickListener(this);

        itemViews[5] = (RowItemView) v.findViewById(R.id.obrara_story_list_child_item6);
        itemViews[5].setOnClickListener(this);
        itemViews[5].setOnLongClickListener(this);

        groupPosition = -1;
    }

    /**
     * Hiding the content also makes getColumnHeight return the default height whatever the column
     * mode.
     */
    public void setContentVisible(boolean visible) {
        contentLayout.setVisibility((visible) ? VISIBLE : GONE);
    }

    public void setContentBackGround(int selectColor) {
        contentLayout.setBackgroundColor(selectColor);
    }

    /**
     * Refreshes the header from one group's values. datePattern goes to
     * AnniversaryFormatUtils.format with second argument 2 for the date text and 1 for the
     * anniversary text.
     */
    public void bind(long contentId, int photoCount, int videoCount, boolean selectable, boolean checkable, boolean checked, boolean expanded, String title, String personName, String datePattern) {

        if (selectable) {
            checkBox.setEnabled(checkable);
            // A disabled box is never shown checked: checkable=false with checked=true leaves it
            // unchecked.
            checkBox.setChecked(checkable & checked);
            checkBox.setVisibility(VISIBLE);
        } else {
            checkBox.setVisibility(GONE);
        }
        // The date text is filled in every filter mode, even when its layout is hidden.
        dateText.setText(formatDate(contentId, datePattern));

        photoCountText.setText(String.valueOf(photoCount));

        videoCountText.setText(String.valueOf(videoCount));


        // Undoes any earlier hideInfoLayout, since the same view can be bound again.
        groupViewLayout.setVisibility(VISIBLE);
        if (expanded) {
            clickIcon.setBackgroundResource(R.drawable.obrara_story_gallery_btn_up);
        } else {
            clickIcon.setBackgroundResource(R.drawable.obrara_story_gallery_btn_down);
        }

        if (viewMode.getFilterType() == (GalleryFilter.FilterType.DATE)) {
            dateLayout.setVisibility(View.VISIBLE);
            personLayout.setVisibility(View.GONE);
            anniversaryLayout.setVisibility(View.GONE);
            videoCountText.setVisibility(View.VISIBLE);
            anniversaryPhotoCountText.setVisibility(View.GONE);
            anniversaryVideoCountText.setVisibility(View.GONE);
        } else if (viewMode.getFilterType() == (GalleryFilter.FilterType.PERSON)) {
            dateLayout.setVisibility(View.GONE);
            personLayout.setVisibility(View.VISIBLE);
            anniversaryLayout.setVisibility(View.GONE);
            videoCountText.setVisibility(View.GONE);
            // personName must not be null, or equals throws. An empty name shows as "unnamed".
            if (personName.equals(""))
                personNameText.setText("unnamed");
            else
                personNameText.setText(personName);
            // Person mode shows only the photo count, in its own text view, and hides the video
            // count.
            personPhotoCountText.setText(String.valueOf(photoCount));

            anniversaryPhotoCountText.setVisibility(View.GONE);
            anniversaryVideoCountText.setVisibility(View.GONE);

        } else if (viewMode.getFilterType() == (GalleryFilter.FilterType.ANNIVERSARY)) {
            dateLayout.setVisibility(View.GONE);
            personLayout.setVisibility(View.GONE);
            anniversaryLayout.setVisibility(View.VISIBLE);

            videoCountText.setVisibility(View.VISIBLE);
            anniversaryPhotoCountText.setVisibility(View.VISIBLE);//photo
            anniversaryVideoCountText.setVisibility(View.VISIBLE);//video
            anniversaryPhotoCountText.setText(photoCount + "");
            anniversaryVideoCountText.setText(videoCount + "");

            // The text is the formatted date, then " : ", then the title. Selecting the TextView
            // is what Android needs for marquee scrolling when the layout enables it.
            anniversaryDateText.setText(AnniversaryFormatUtils.format(contentId, 1, datePattern) + " : " + title);
            anniversaryDateText.setSelected(true);
        }
    }

    /**
     * Installs fresh toggle listeners on the info and left areas. When expandable is true, a click
     * on either area collapses the group, otherwise it expands it. listView must be an
     * ExpandableListView.
     */
    public void setExpandable(boolean expandable, ViewGroup listView) {

        infoLayout.setOnClickListener(new ExpandGroupClickListener(this, expandable, listView));
        leftLayout.setOnClickListener(new CollapseGroupClickListener(this, expandable, listView));
    }

    /**
     * Besides hiding the header, this makes a later COLUMN_THREE_BIG layout use threeColumnRects
     * instead of threeColumnBigRects.
     */
    public void hideInfoLayout() {
        groupViewLayout.setVisibility(GONE);
    }

    private String formatDate(long contentId, String datePattern) {
        return AnniversaryFormatUtils.format(contentId, 2, datePattern);
    }

    /**
     * Returns the internal array itself, so writes to it change this view's cells.
     */
    public View[] getItemViews() {
        return itemViews;
    }

    /**
     * Counts the leading run of visible cells. The first cell always counts, then cells 1..5 are
     * counted until the first one that is not VISIBLE. For example, visible, visible, gone,
     * visible gives 2.
     */
    public int getVisibleItemViewsCount() {
        int count = 1;
        for (int i = 1; i < ITEM_COUNT; i++) {
            if (itemViews[i].getVisibility() == VISIBLE) {
                count++;
            } else {
                break;
            }
        }

        return count;
    }

    public void setListener(GalleryItemListener listener) {
        this.listener = listener;
    }

    /**
     * Must be set before initViews runs, which a field initializer guarantees.
     */
    private final OnClickListener checkClickListener = new GroupCheckClickListener(this);

    /**
     * Only RowItemView cells with a position of 0 or more are forwarded. The cell supplies its own
     * position, group position and content id. The view id gives the slot 0..5 it occupies in this
     * row.
     */
    @Override
    public void onClick(View v) {

        int index = -1;
        int tag = -1;
        long contentId = -1L;

        if (v instanceof RowItemView) {
            RowItemView item = ((RowItemView) v);
            index = item.getPosition();
            tag = item.getGroupPosition();
            contentId = item.getContentId();
        }

        if (index >= 0) {
            int pos = -1;
            switch (v.getId()) {
                case R.id.obrara_story_list_child_item1:
                    pos = 0;
                    break;
                case R.id.obrara_story_list_child_item2:
                    pos = 1;
                    break;
                case R.id.obrara_story_list_child_item3:
                    pos = 2;
                    break;
                case R.id.obrara_story_list_child_item4:
                    pos = 3;
                    break;
                case R.id.obrara_story_list_child_item5:
                    pos = 4;
                    break;
                case R.id.obrara_story_list_child_item6:
                    pos = 5;
                    break;
            }
            // Without a listener the click is dropped silently.
            if (listener != null) {
                listener.onItemClick(v, tag, index, pos, contentId);
            }
        }

    }

    /**
     * Returns true (consumed) for views that are not cells or have a negative position, and false
     * when no listener is set. Otherwise it returns whatever the listener returns.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean result = true;
        int index = -1;
        int pos = -1;
        int tag = -1;
        long contentId = -1L;

        if (v instanceof RowItemView) {
            RowItemView item = ((RowItemView) v);
            index = item.getPosition();
            tag = item.getGroupPosition();
            contentId = item.getContentId();
        }

        if (index >= 0) {
            pos = -1;

            switch (v.getId()) {
                case R.id.obrara_story_list_child_item1:
                    pos = 0;
                    break;
                case R.id.obrara_story_list_child_item2:
                    pos = 1;
                    break;
                case R.id.obrara_story_list_child_item3:
                    pos = 2;
                    break;
                case R.id.obrara_story_list_child_item4:
                    pos = 3;
                    break;
                case R.id.obrara_story_list_child_item5:
                    pos = 4;
                    break;
                case R.id.obrara_story_list_child_item6:
                    pos = 5;
                    break;
            }

            if (listener != null) {
                result = listener.onItemLongClick(v, tag, index, pos, contentId);
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Changes only the container's height and keeps its other layout params. The cast expects
     * LinearLayout.LayoutParams.
     */
    public void setHeight(int height) {
        LayoutParams params = (LayoutParams) container.getLayoutParams();
        params.height = height;
        container.setLayoutParams(params);
    }

    /**
     * Multiplies the per-row height by the number of rows the visible cells need. With 5 visible
     * cells, COLUMN_TWO needs ceil(5/2.0)=3 rows, so 3 × twoColumnHeight, and COLUMN_THREE needs
     * ceil(5/3.0)=2 rows. COLUMN_SIX always uses sixColumnHeight. Any other mode, including
     * COLUMN_NONE, gives 0 while the content is visible.
     */
    public int getColumnHeight(int column) {

        // a hidden content area keeps the default height whatever the column mode
        int height = (int) GalleryLayoutConfig.defaultHeight;

        boolean isContentGone = (contentLayout.getVisibility() == View.GONE);
        int visibleChildCount = getVisibleItemViewsCount();

        if (!isContentGone) {
            switch (column) {
                case COLUMN_TWO:
                    height = (GalleryLayoutConfig.twoColumnHeight * (int) Math.ceil(visibleChildCount / 2.0f));
                    break;
                case COLUMN_THREE:
                    height = (GalleryLayoutConfig.threeColumnHeight * (int) Math.ceil(visibleChildCount / 3.0f));
                    break;
                case COLUMN_THREE_BIG:
                    // Uses the same row height as COLUMN_THREE, even when its big rects are in
                    // use.
                    height = (GalleryLayoutConfig.threeColumnHeight * (int) Math.ceil(visibleChildCount / 3.0f));
                    break;
                case COLUMN_SIX:
                    height = (GalleryLayoutConfig.sixColumnHeight);
                    break;
                case COLUMN_FOLDER_TWO:
                    height = (GalleryLayoutConfig.folderTwoColumnHeight * (int) Math.ceil(visibleChildCount / 2.0f));
                    break;
                case COLUMN_FOLDER_THREE:
                    height = (GalleryLayoutConfig.folderThreeColumnHeight * (int) Math.ceil(visibleChildCount / 3.0f));
                    break;
                default:
                    height = 0;
                    break;
            }
        }

        return height;
    }

    /**
     * Each of the six cells gets the left, top, width and height of its rect from the chosen
     * mode's array. An unknown mode moves no cell, but the height still becomes 0, or the default
     * height if the content is gone.
     */
    public void setColumnMode(int mode) {
        if (attachedToWindow) {
            switch (mode) {
                case COLUMN_TWO:
                    for (int i = 0; i < itemViews.length; i++) {
                        itemViews[i].setBounds(GalleryLayoutConfig.twoColumnRects[i].left,
                                GalleryLayoutConfig.twoColumnRects[i].top,
                                GalleryLayoutConfig.twoColumnRects[i].width(),
                                GalleryLayoutConfig.twoColumnRects[i].height());

                    }
                    break;
                case COLUMN_THREE:
                    for (int i = 0; i < itemViews.length; i++) {
                        itemViews[i].setBounds(GalleryLayoutConfig.threeColumnRects[i].left,
                                GalleryLayoutConfig.threeColumnRects[i].top,
                                GalleryLayoutConfig.threeColumnRects[i].width(),
                                GalleryLayoutConfig.threeColumnRects[i].height());
                    }
                    break;
                case COLUMN_THREE_BIG:
                    // Reads header visibility at this moment. Calling hideInfoLayout after this
                    // needs another setColumnMode before the cells switch to the plain
                    // three-column rects.
                    Rect[] rects = (isInfoVisible()) ? GalleryLayoutConfig.threeColumnBigRects : GalleryLayoutConfig.threeColumnRects;
                    for (int i = 0; i < itemViews.length; i++) {
                        itemViews[i].setBounds(rects[i].left, rects[i].top, rects[i].width(), rects[i].height());
                    }
                    break;
                case COLUMN_SIX:
                    for (int i = 0; i < itemViews.length; i++) {
                        itemViews[i].setBounds(GalleryLayoutConfig.sixColumnRects[i].left,
                                GalleryLayoutConfig.sixColumnRects[i].top,
                                GalleryLayoutConfig.sixColumnRects[i].width(),
                                GalleryLayoutConfig.sixColumnRects[i].height());
                    }
                    break;
                case COLUMN_FOLDER_TWO:
                    for (int i = 0; i < itemViews.length; i++) {
                        itemViews[i].setBounds(GalleryLayoutConfig.folderTwoColumnRects[i].left,
                                GalleryLayoutConfig.folderTwoColumnRects[i].top,
                                GalleryLayoutConfig.folderTwoColumnRects[i].width(),
                                GalleryLayoutConfig.folderTwoColumnRects[i].height());

                    }
                    break;
                case COLUMN_FOLDER_THREE:
                    for (int i = 0; i < itemViews.length; i++) {
                        itemViews[i].setBounds(GalleryLayoutConfig.folderThreeColumnRects[i].left,
                                GalleryLayoutConfig.folderThreeColumnRects[i].top,
                                GalleryLayoutConfig.folderThreeColumnRects[i].width(),
                                GalleryLayoutConfig.folderThreeColumnRects[i].height());

                    }
                    break;
            }
            // The height is computed from visible cells, so cell visibility should already be set
            // when the mode is applied.
            setHeight(getColumnHeight(mode));
        }
        // Recorded even while detached, so that onAttachedToWindow can apply it.
        columnMode = mode;
    }

    public boolean isInfoVisible() {
        return groupViewLayout.getVisibility() == VISIBLE;
    }

    public void setViewHeight(int height) {
        this.setHeight(height);
    }

    public void setGroupPosition(int position) {
        groupPosition = position;
    }

    /**
     * Removes only the expand and collapse listeners from setExpandable and disables the icon
     * button. Cell and checkbox listeners stay attached.
     */
    public void clearListeners() {
        if (infoLayout != null) {
            infoLayout.setOnClickListener(null);
        }

        if (leftLayout != null) {
            leftLayout.setOnClickListener(null);
        }

        if (clickIcon != null) {
            clickIcon.setEnabled(false);
        }
    }


    /**
     * For clicks, groupPosition is the cell's own group position; for checks, it is this view's
     * groupPosition. childPosition is the cell's position, and position is its slot 0..5.
     */
    public interface GalleryItemListener {
        public void onCheckChanged(View view, int groupPosition, boolean isChecked);

        public void onItemClick(View view, int groupPosition, int childPosition, int position, long contentId);

        public boolean onItemLongClick(View view, int groupPosition, int childPosition, int position, long contentId);
    }

}
