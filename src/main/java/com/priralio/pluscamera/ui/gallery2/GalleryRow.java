/*
 * Shows one gallery row: a header, whose check box and tab-specific section are filled by bind,
 * above up to six item views that applyColumns places from the rect tables in DeviceOrientation. A
 * column mode set before the view is attached is only recorded, and onAttachedToWindow replays it.
 * After placing the views, applyColumns resizes the container to computeHeight, whose result
 * depends on whether the row is bound and selectable. Clicks and long clicks on item views, and
 * taps on the check box through CheckClickListener, become row and item positions passed to a
 * single RowItemListener.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.gallery2.tab.GalleryTabManager;
import com.priralio.pluscamera.ui.gallery2.tab.GalleryTabManager.TabType;
import com.priralio.pluscamera.ui.gallery2.tab.RowMoveHeaderAnniversary;
import com.priralio.pluscamera.ui.gallery2.tab.RowMoveHeaderDate;
import com.priralio.pluscamera.ui.gallery2.tab.RowMoveHeaderFolder;
import com.priralio.pluscamera.ui.gallery2.tab.RowMoveHeaderPerson;

/**
 * The row is the click and long-click listener for its own six item views; the check box uses a
 * separate CheckClickListener.
 */
public class GalleryRow extends LinearLayout implements OnClickListener, OnLongClickListener{
    /**
     * Set in onAttachedToWindow; while it is false, applyColumns only stores the mode and leaves
     * item placement and container height untouched.
     */
    private boolean attached = false;
    /**
     * Read only in onAttachedToWindow; while it is zero, the stored columns value decides what is
     * replayed on attach.
     */
    private int requestedColumns = 0;
    /**
     * Last mode passed to applyColumns, whether attached or not; COLUMN_NONE (0) means no mode has
     * been recorded yet.
     */
    private int columns = 0;
    /**
     * True between bind and unbind; it adds the header height in computeHeight and picks the big
     * rects for COLUMN_THREE_BIG.
     */
    private boolean bound = false;
    /**
     * Changed only through setSelectable; when false, computeHeight returns just the header
     * height, so the item area gets no space.
     */
    private boolean selectable = false;

    /**
     * Package-private so CheckClickListener can reach it; when null, clicks and check taps are
     * ignored and long clicks report false.
     */
    RowItemListener listener;

    /**
     * Fixed at six: initViews wires exactly six item views, and applyColumns reads entries 0 to 5
     * of every rect table in DeviceOrientation, so each table must hold at least this many
     * rects.
     */
    public static final int ITEM_COUNT = 6;

    /**
     * Entry i holds the view with id rowItemView(i+1), matching the itemPosition reported by
     * onClick; CheckClickListener takes the row position from entry 0.
     */
    RowItemView[] itemViews = new RowItemView[ITEM_COUNT];

    /**
     * After bind at most one of the four tab headers is visible, chosen by the current tab type.
     */
    private RowMoveHeaderDate dateHeader;
    private RowMoveHeaderFolder folderHeader;
    private RowMoveHeaderPerson personHeader;
    private RowMoveHeaderAnniversary anniversaryHeader;

    /**
     * bind reads the tab type on every call, so a tab switch takes effect at the next bind.
     */
    private GalleryTabManager tabManager;

    /**
     * Package-private so CheckClickListener can read its checked state.
     */
    CheckBox checkBox;

    /**
     * rowHeader is shown by bind and hidden by unbind; container is the view whose height
     * setContainerHeight changes.
     */
    private LinearLayout rowHeader, container;

    public GalleryRow(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * The casts and listener calls assume the inflated layout defines each of these ids with the
     * matching view type.
     */
    private void initViews(Context context) {
        tabManager = GalleryTabManager.getInstance(context);

        View view = LayoutInflater.from(context).inflate(R.layout.row_move, this);

        container = (LinearLayout) view.findViewById(R.id.container);

        rowHeader = (LinearLayout) view.findViewById(R.id.layoutRowHeader);
        checkBox = (CheckBox) view.findViewById(R.id.cbRowCheck);
        // checkClickListener is already set here because instance field initializers run before
        // the constructor body that calls initViews.
        checkBox.setOnClickListener(checkClickListener);

        dateHeader = (RowMoveHeaderDate)view.findViewById(R.id.layoutRowTabDate);
        folderHeader = (RowMoveHeaderFolder)view.findViewById(R.id.layoutRowTabFolder);
        personHeader = (RowMoveHeaderPerson)view.findViewById(R.id.layoutRowTabPerson);
        anniversaryHeader = (RowMoveHeaderAnniversary)view.findViewById(R.id.layoutRowTabAnniversary);

        FrameLayout itemsLayout = (FrameLayout) view.findViewById(R.id.layoutRowItems);

        // The ++i steps fill entries 0 to 5 in order, and each view reports its clicks and long
        // clicks to this row.
        int i = 0;
        itemViews[i] = (RowItemView) view.findViewById(R.id.rowItemView1);
        itemViews[i].setOnClickListener(this);
        itemViews[i].setOnLongClickListener(this);
        itemViews[++i] = (RowItemView) view.findViewById(R.id.rowItemView2);
        itemViews[i].setOnClickListener(this);
        itemViews[i].setOnLongClickListener(this);
        itemViews[++i] = (RowItemView) view.findViewById(R.id.rowItemView3);
        itemViews[i].setOnClickListener(this);
        itemViews[i].setOnLongClickListener(this);
        itemViews[++i] = (RowItemView) view.findViewById(R.id.rowItemView4);
        itemViews[i].setOnClickListener(this);
        itemViews[i].setOnLongClickListener(this);
        itemViews[++i] = (RowItemView) view.findViewById(R.id.rowItemView5);
        itemViews[i].setOnClickListener(this);
        itemViews[i].setOnLongClickListener(this);
        itemViews[++i] = (RowItemView) view.findViewById(R.id.rowItemView6);
        itemViews[i].setOnClickListener(this);
        itemViews[i].setOnLongClickListener(this);
    }

    public boolean isBound() {
        return bound;
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * One instance per row, tied to this row, so a tap reports this row's position.
     */
    private final OnClickListener checkClickListener = new CheckClickListener(this);

    /**
     * Checking enables the box before ticking it; unchecking clears the tick but leaves the
     * enabled state as it was.
     */
    public void setCheckHeader(boolean check) {
        if (check) {
            checkBox.setEnabled(true);
        }
        checkBox.setChecked(check);
    }

    /**
     * Only the visible tab header receives the values. After this call the row counts as bound,
     * which changes computeHeight and the COLUMN_THREE_BIG layout. bind itself does not place the
     * items again or resize the container.
     */
    public void bind(long id, String folder, String modifyDate, String person, int year, int month, boolean isSelectable, boolean enableCheck, boolean checked, String thumbnail) {
        if (isSelectable) {
            checkBox.setEnabled(enableCheck);
            // Non-short-circuit AND on booleans: the box is ticked only when it is also enabled,
            // so enableCheck false with checked true leaves it clear.
            checkBox.setChecked(enableCheck & checked);
            checkBox.setVisibility(VISIBLE);
        }else {
            // GONE rather than INVISIBLE, so a non-selectable row's box takes no space in the
            // header.
            checkBox.setVisibility(GONE);
        }

        TabType tabType = tabManager.getTabType();
        // All headers are hidden first so that a header left visible by an earlier bind under
        // another tab type does not stay on screen.
        dateHeader.setVisibility(GONE);
        folderHeader.setVisibility(GONE);
        personHeader.setVisibility(GONE);
        anniversaryHeader.setVisibility(GONE);

        // If the tab type matches none of the four, every tab header stays hidden while the header
        // strip itself is still shown.
        if (tabType == TabType.DATE) {
            dateHeader.bind(id, folder, modifyDate, person, year, month, thumbnail);
            dateHeader.setVisibility(VISIBLE);
        } else if (tabType == TabType.FOLDER) {
             folderHeader.bind(id, folder, modifyDate, person, year, month, thumbnail);
            folderHeader.setVisibility(VISIBLE);
        } else if (tabType == TabType.PERSON) {
            personHeader.bind(id, folder, modifyDate, person, year, month, thumbnail);
            personHeader.setVisibility(VISIBLE);
        }else if (tabType == TabType.ANNIVERSARY) {
            anniversaryHeader.bind(id, folder, modifyDate, person, year, month, thumbnail);
            anniversaryHeader.setVisibility(VISIBLE);
        }

        rowHeader.setVisibility(VISIBLE);
        bound = true;
    }

    /**
     * Hides the header and clears bound; the container height is not recomputed here.
     */
    public void unbind() {
        rowHeader.setVisibility(GONE);
        bound = false;
    }

    public void setSelectable(boolean isSelectable) {
        selectable = isSelectable;
    }

    public View[] getItemViews() {
        return itemViews;
    }

    /**
     * Counts the leading run of visible item views: entry 0 is always counted, and the loop stops
     * at the first view that is not visible. Example: entries 0 to 2 visible, 3 gone and 4 visible
     * give 3.
     */
    public int getVisibleItemViewsCount() {
	    int c = 1;
        for (int i = 1; i < ITEM_COUNT; i++) {
            if (itemViews[i].getVisibility() == View.VISIBLE)
                c++;
            else
                break;
        }
        return c;
    }

    // Column layout modes
    public static final int COLUMN_NONE = 0;
    /**
     * COLUMN_NONE and any value outside 1 to 6 place no item views, and computeHeight then gives a
     * selectable row a height of 0.
     */
    public static final int COLUMN_TWO = 1;
    public static final int COLUMN_THREE = 2;
    public static final int COLUMN_THREE_BIG = 3;
    public static final int COLUMN_SIX = 4;
    public static final int COLUMN_FOLDER_TWO = 5;
    public static final int COLUMN_FOLDER_THREE = 6;

    // Row events listener
    public interface RowItemListener {
        /**
         * rowPosition is the position the clicked item view reports, itemPosition is its index 0
         * to 5 in the row, and imgId is its content id.
         */
        public void onItemClick(View rowView, int rowPosition, int itemPosition, long imgId);
        /**
         * The returned value becomes onLongClick's result.
         */
        public boolean onItemLongClick(View rowView, int rowPosition, int itemPosition, long imgId);
        /**
         * Called from CheckClickListener with the row position taken from the first item view.
         */
        public void onCheckChanged(View rowView, int rowPosition, boolean checked);
    }

    public void setListener(RowItemListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores clicks from views that are not a RowItemView or that report a negative position; a
     * view with an unrecognised id still reaches the listener, with itemPosition -1.
     */
    @Override
    public void onClick(View v) {
        int rowPosition = -1;
        int itemPosition = -1;
        long imgId = -1;

        if (v instanceof RowItemView) {
            RowItemView rowItemView = (RowItemView) v;
            rowPosition = rowItemView.getPosition();
            imgId = rowItemView.getContentId();
        }

        if (rowPosition < 0)
            return;

        switch (v.getId()) {
            case R.id.rowItemView1:
                itemPosition = 0;
                break;
            case R.id.rowItemView2:
                itemPosition = 1;
                break;
            case R.id.rowItemView3:
                itemPosition = 2;
                break;
            case R.id.rowItemView4:
                itemPosition = 3;
                break;
            case R.id.rowItemView5:
                itemPosition = 4;
                break;
            case R.id.rowItemView6:
                itemPosition = 5;
                break;
            default:
        }

        if (listener != null) {
            listener.onItemClick(v, rowPosition, itemPosition, imgId);
        }
    }

    /**
     * Works like onClick, but returns true for a negative position so the long press counts as
     * handled, and returns false when no listener is set.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean result = false;
        int rowPosition = -1;
        int itemPosition = -1;
        long imgId = -1;

        if (v instanceof RowItemView) {
            RowItemView rowItemView = (RowItemView) v;
            rowPosition = rowItemView.getPosition();
            imgId = rowItemView.getContentId();
        }

        if (rowPosition < 0)
            return true;

        switch (v.getId()) {
            case R.id.rowItemView1:
                itemPosition = 0;
                break;
            case R.id.rowItemView2:
                itemPosition = 1;
                break;
            case R.id.rowItemView3:
                itemPosition = 2;
                break;
            case R.id.rowItemView4:
                itemPosition = 3;
                break;
            case R.id.rowItemView5:
                itemPosition = 4;
                break;
            case R.id.rowItemView6:
                itemPosition = 5;
                break;
            default:
        }

        if (listener != null) {
            result = listener.onItemLongClick(v, rowPosition, itemPosition, imgId);
        }
        return result;
    }

    /**
     * The cast requires the container's layout params to be LinearLayout.LayoutParams; setting
     * them again makes the new height take effect at the next layout pass.
     */
    public void setContainerHeight(int height) {
        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        containerParams.height = height;
        container.setLayoutParams(containerParams);
    }

    /**
     * Height for a mode comes from the visible item count: the header height when bound, plus the
     * number of rows times that mode's row height. Example: bound, COLUMN_THREE and 4 visible
     * items give ceil(4/3) = 2 rows, so the header plus 2 * threeColumnRowHeight.
     */
    public int computeHeight(int columns) {

        int itemCount = getVisibleItemViewsCount();
        int rowCount = 1;
        int baseHeight = (int) DeviceOrientation.headerHeight;
        // An unbound row reserves no header space.
        int headerHeight = isBound() ? baseHeight : 0;


        int requestedHeight = 0;
        if (isSelectable()) {
            switch (columns) {
                case COLUMN_TWO:
                    rowCount = (int) Math.ceil((float) itemCount / 2);
                    requestedHeight = headerHeight + rowCount * DeviceOrientation.twoColumnRowHeight;
                    break;
                case COLUMN_THREE:
                    rowCount = (int) Math.ceil((float) itemCount / 3);
                    requestedHeight = headerHeight + rowCount * DeviceOrientation.threeColumnRowHeight;
                    break;
                case COLUMN_THREE_BIG:
                    // When bound, the first three items share one big row and any further items
                    // add a single normal row, so 5 items give the header plus
                    // threeColumnBigRowHeight plus threeColumnRowHeight; unbound, the row is sized
                    // like COLUMN_THREE.
                    if (headerHeight>0){
                        rowCount = (int) Math.ceil((float) itemCount / 3);
                        requestedHeight = headerHeight + DeviceOrientation.threeColumnBigRowHeight + (rowCount > 1 ? DeviceOrientation.threeColumnRowHeight : 0);
                    } else {
                      rowCount = (int) Math.ceil((float) itemCount / 3);
                        requestedHeight = headerHeight + rowCount * DeviceOrientation.threeColumnRowHeight;
                    }
                    break;
                case COLUMN_SIX:
                    // Six columns fit in one row, so the item count is not used.
                    requestedHeight = headerHeight + DeviceOrientation.sixColumnRowHeight;
                    break;
                case COLUMN_FOLDER_TWO:
                    rowCount = (int) Math.ceil((float) itemCount / 2);
                    requestedHeight = headerHeight + rowCount * DeviceOrientation.folderTwoColumnRowHeight;
                    break;
                case COLUMN_FOLDER_THREE:
                    rowCount = (int) Math.ceil((float) itemCount / 3);
                    requestedHeight = headerHeight + rowCount * DeviceOrientation.folderThreeColumnRowHeight;
                    break;
            }
        }else{
            // A non-selectable row gets only the header height, or 0 when it is unbound.
            requestedHeight = headerHeight;
        }

        return requestedHeight;
    }

    /**
     * Delegates directly to setContainerHeight.
     */
    public void setViewHeight(int height) {
        setContainerHeight(height);
    }

    /**
     * Places each of the six item views at its rect for the mode, whether the view is visible or
     * not, then resizes the container; before attach it only records the mode for
     * onAttachedToWindow.
     */
    public void applyColumns(int columns) {
        if (attached){
            switch (columns){
                case COLUMN_TWO:
                    for (int i = 0; i < itemViews.length ; i++) {
                        itemViews[i].setMinimunSizeContent(false);
                        itemViews[i].placeAndResize(DeviceOrientation.twoColumnRects[i].left, DeviceOrientation.twoColumnRects[i].top,
                                DeviceOrientation.twoColumnRects[i].width(), DeviceOrientation.twoColumnRects[i].height());
                    }
                    break;
                case COLUMN_THREE:
                    for (int i = 0; i < itemViews.length ; i++) {
                        itemViews[i].setMinimunSizeContent(false);
                        itemViews[i].placeAndResize(DeviceOrientation.threeColumnRects[i].left, DeviceOrientation.threeColumnRects[i].top,
                                DeviceOrientation.threeColumnRects[i].width(), DeviceOrientation.threeColumnRects[i].height());
                    }
                    break;
                case COLUMN_THREE_BIG:
                    // Bound rows use the big-item rects, matching the big first row that
                    // computeHeight adds; unbound rows use the plain three-column rects.
                    Rect [] positions = isBound() ? DeviceOrientation.threeColumnBigRects : DeviceOrientation.threeColumnRects;
                    for (int i = 0; i < itemViews.length ; i++) {
                        itemViews[i].setMinimunSizeContent(false);
                        itemViews[i].placeAndResize(positions[i].left, positions[i].top,
                                positions[i].width(), positions[i].height());
                    }
                    break;
                case COLUMN_SIX:
                    for (int i = 0; i < itemViews.length ; i++) {
                        // COLUMN_SIX and COLUMN_FOLDER_THREE are the two modes that pass true to
                        // setMinimunSizeContent; every other mode passes false.
                        itemViews[i].setMinimunSizeContent(true);
                        itemViews[i].placeAndResize(DeviceOrientation.sixColumnRects[i].left, DeviceOrientation.sixColumnRects[i].top,
                                DeviceOrientation.sixColumnRects[i].width(), DeviceOrientation.sixColumnRects[i].height());
                    }
                    break;
                case COLUMN_FOLDER_TWO:
                    for (int i = 0; i < itemViews.length ; i++) {
                        itemViews[i].setMinimunSizeContent(false);
                        itemViews[i].placeAndResize(DeviceOrientation.folderTwoColumnRects[i].left, DeviceOrientation.folderTwoColumnRects[i].top,
                                DeviceOrientation.folderTwoColumnRects[i].width(), DeviceOrientation.folderTwoColumnRects[i].height());
                    }
                    break;
                case COLUMN_FOLDER_THREE:
                    for (int i = 0; i < itemViews.length ; i++) {
                        itemViews[i].setMinimunSizeContent(true);
                        itemViews[i].placeAndResize(DeviceOrientation.folderThreeColumnRects[i].left, DeviceOrientation.folderThreeColumnRects[i].top,
                                DeviceOrientation.folderThreeColumnRects[i].width(), DeviceOrientation.folderThreeColumnRects[i].height());
                    }
                    break;
            }

            // Height is computed from the same mode after placement, so it uses the bound and
            // selectable state at the moment of this call.
            setContainerHeight(computeHeight(columns));
        }
        // Recorded whether or not the row is attached, so a detached row replays this mode once it
        // is attached.
        this.columns = columns;
    }

    /**
     * Marks the row attached and replays the layout: requestedColumns when it is positive and
     * differs from the recorded mode, otherwise the recorded mode, or COLUMN_TWO when none was
     * recorded.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        attached = true;

        if (requestedColumns > 0) {
            if (requestedColumns != columns)
                applyColumns(requestedColumns);
        } else {
            if (columns != 0) {
                applyColumns(columns);
            } else {
                applyColumns(COLUMN_TWO);
            }
        }
    }
}
