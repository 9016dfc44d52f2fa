/*
 * Lets the frames of a GIF be reordered by dragging. startDrag, called from outside, snapshots a
 * cell into a floating drawable that dispatchDraw paints over the children. Each move shifts that
 * copy, and when its centre enters another cell the adapter's swapItems reorders the data, a
 * pre-draw listener is queued for the slide and the listeners are told. The drag state lives in
 * package-visible fields, and each helper listener is given this view.
 */
package com.priralio.pluscamera.obrara.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.priralio.pluscamera.obrara.adapter.FrameAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of GIF frames whose cells are reordered by dragging. A long press starts the drag: the
 * cell is lifted as a floating copy that follows the finger, and passing over another cell moves
 * the dragged frame there. With adding enabled, the "plus" cell at position 0 stays in place.
 */
public class EditGifFrameGridView extends GridView {

    /**
     * onGridReleased is called on every up or cancel event, whether or not a drag is running.
     */
    public interface GifFrameGridCallback {
        void onGridReleased();
    }

    /**
     * onItemSelected gets the position at drag start; onGridChanged gets the old and the new
     * position after each swap in the adapter.
     */
    public interface GifFrameItemCallback {
        void onItemSelected(int dragPosition);

        void onGridChanged(int dragPosition, int swapPosition);
    }

    /**
     * Length of the slide after a swap, in milliseconds as AnimatorSet takes it.
     */
    private static final int SWAP_DURATION = 200;

    private GifFrameGridCallback gridListener;
    private GifFrameItemCallback itemListener;
    private boolean addEnabled;

    /**
     * dragging runs from startDrag to finishDrag. While waitingForScrollFinish is set, stopDrag
     * does nothing until finishDrag runs. refreshAnimationState disables the grid while animating
     * is set. draggedItemId is −1 when no drag is running.
     */
    boolean dragging;
    boolean dragScrolling;
    boolean waitingForScrollFinish;
    boolean animating;
    int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    long draggedItemId = -1;
    /**
     * Added to the finger's offset when placing the floating copy and finding the cell under it;
     * startDrag resets both to 0.
     */
    int totalOffsetX;
    int totalOffsetY;

    private final List<Long> neighborIds = new ArrayList<Long>();
    private BitmapDrawable hoverCell;
    /**
     * The lifted cell's rectangle in grid coordinates at lift time; hoverBounds is that rectangle
     * shifted by the drag.
     */
    private Rect hoverOriginalBounds;
    private final Rect hoverBounds = new Rect();
    /**
     * Reference point of the drag. It is set on each down event and moved to the last event
     * position after each swap, so the finger offset restarts from zero.
     */
    private int downX;
    private int downY;
    private int lastEventX;
    private int lastEventY;
    private final int scrollStep;

    public EditGifFrameGridView(Context context) {
        this(context, null);
    }

    public EditGifFrameGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollStep = (int) (8 * getResources().getDisplayMetrics().density);
        setOnScrollListener(new GridScrollListener(this));
    }

    public void setAddEnable(boolean enabled) {
        addEnabled = enabled;
    }

    public void setGridListener(GifFrameGridCallback listener) {
        gridListener = listener;
    }

    public void setItemListener(GifFrameItemCallback listener) {
        itemListener = listener;
    }

    /**
     * Lifts the cell at position so that it follows the finger.
     */
    public void startDrag(int position) {
        // Children are indexed from the first visible position. A position that is off screen
        // gives null, and then nothing is lifted.
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (cell == null || (addEnabled && position == 0)) {
            return;
        }
        totalOffsetX = 0;
        totalOffsetY = 0;
        // The last event starts at the down point, so the offset is zero until the first move.
        lastEventX = downX;
        lastEventY = downY;
        draggedItemId = getAdapter().getItemId(position);
        hoverCell = createHoverCell(cell);
        // The real cell is hidden so that only the floating copy shows; finishDrag makes it
        // visible again.
        cell.setVisibility(View.INVISIBLE);
        dragging = true;
        updateNeighborViews(this, draggedItemId);
        if (itemListener != null) {
            itemListener.onItemSelected(position);
        }
    }

    /**
     * Drops the lifted cell, unless it waits for a scroll to settle first.
     */
    public void stopDrag() {
        if (dragging && !waitingForScrollFinish) {
            finishDrag();
        }
    }

    void finishDrag() {
        waitingForScrollFinish = false;
        // The cell is found by id because swaps may have moved the frame to another position since
        // it was lifted.
        View cell = getViewForId(draggedItemId);
        if (cell != null) {
            cell.setVisibility(View.VISIBLE);
        }
        dragging = false;
        dragScrolling = false;
        draggedItemId = -1;
        hoverCell = null;
        neighborIds.clear();
        invalidate();
    }

    void refreshAnimationState() {
        setEnabled(!animating);
    }

    private BitmapDrawable createHoverCell(View cell) {
        // A snapshot of the cell's current drawing, sized to the cell; later changes to the cell
        // do not show in the copy.
        Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(bitmap));
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        hoverOriginalBounds = new Rect(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom());
        hoverBounds.set(hoverOriginalBounds);
        drawable.setBounds(hoverBounds);
        return drawable;
    }

    private View getViewForId(long itemId) {
        // Only visible children are searched, so a frame scrolled out of view gives null. The
        // search relies on the adapter's item ids telling frames apart.
        for (int i = 0; i < getChildCount(); i++) {
            int position = getFirstVisiblePosition() + i;
            if (getAdapter().getItemId(position) == itemId) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The visible cells the dragged frame may move onto: all but itself and the "plus" cell.
     */
    static void updateNeighborViews(EditGifFrameGridView grid, long itemId) {
        grid.neighborIds.clear();
        for (int i = 0; i < grid.getChildCount(); i++) {
            int position = grid.getFirstVisiblePosition() + i;
            long id = grid.getAdapter().getItemId(position);
            // Leaving out position 0 when adding is enabled means no swap ever lands on the plus
            // cell.
            if (id != itemId && !(grid.addEnabled && position == 0)) {
                grid.neighborIds.add(id);
            }
        }
    }

    /**
     * Moves the dragged frame to the cell under the centre of the floating copy, if any.
     */
    void handleCellSwitch() {
        int deltaX = lastEventX - downX;
        int deltaY = lastEventY - downY;
        // For a cell centred at (150, 150) with a finger offset of (120, 10) and no extra offset,
        // the centre is (270, 160). The target is the first neighbour whose rectangle holds that
        // point; left and top edges count as inside and right and bottom do not, so a point on a
        // shared edge belongs to one cell.
        int centerX = hoverOriginalBounds.centerX() + totalOffsetX + deltaX;
        int centerY = hoverOriginalBounds.centerY() + totalOffsetY + deltaY;
        View mobileView = getViewForId(draggedItemId);
        View targetView = null;
        for (Long id : neighborIds) {
            View view = getViewForId(id);
            if (view != null && view.getLeft() <= centerX && centerX < view.getRight()
                    && view.getTop() <= centerY && centerY < view.getBottom()) {
                targetView = view;
                break;
            }
        }
        if (mobileView == null || targetView == null) {
            return;
        }
        int originalPosition = getPositionForView(mobileView);
        int targetPosition = getPositionForView(targetView);
        // When either view no longer maps to a position, the neighbours are rebuilt and this move
        // is skipped.
        if (originalPosition == INVALID_POSITION || targetPosition == INVALID_POSITION) {
            updateNeighborViews(this, draggedItemId);
            return;
        }
        ((FrameAdapter) getAdapter()).swapItems(originalPosition, targetPosition);
        if (itemListener != null) {
            itemListener.onGridChanged(originalPosition, targetPosition);
        }
        // After a swap the finger offset is measured from here, and the old offset goes to the
        // pre-draw listener.
        downX = lastEventX;
        downY = lastEventY;
        getViewTreeObserver().addOnPreDrawListener(new GridPreDrawListener(this, getViewTreeObserver(),
                deltaX, deltaY, originalPosition, targetPosition));
        updateNeighborViews(this, draggedItemId);
    }

    /**
     * After the dragged frame moved from originalPosition to targetPosition, the frames between
     * slid one cell over; each is animated from its old cell to its new one.
     */
    static void animateSwap(EditGifFrameGridView grid, int originalPosition, int targetPosition) {
        List<Animator> animators = new ArrayList<Animator>();
        int step = originalPosition < targetPosition ? 1 : -1;
        // For 2 → 5, step is 1, and positions 4, 3 and 2 each start at the offset of the cell
        // after them. For 5 → 2, step is −1, and positions 3, 4 and 5 start from the cell before
        // them. Each cell then slides back to zero translation, and cells that are off screen are
        // skipped.
        for (int position = targetPosition - step; position != originalPosition - step; position -= step) {
            View view = grid.getChildAt(position - grid.getFirstVisiblePosition());
            View from = grid.getChildAt(position + step - grid.getFirstVisiblePosition());
            if (view != null && from != null) {
                animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, from.getLeft() - view.getLeft(), 0f));
                animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from.getTop() - view.getTop(), 0f));
            }
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(SWAP_DURATION);
        set.addListener(new GridAnimationListener(grid));
        set.start();
    }

    /**
     * Scrolls while the floating copy is held at the top or bottom edge.
     */
    void handleDragScroll() {
        if (hoverCell == null) {
            return;
        }
        int offset = computeVerticalScrollOffset();
        int extent = computeVerticalScrollExtent();
        int range = computeVerticalScrollRange();
        // Scrolls up while the copy touches the top edge and the list is not at its start. Scrolls
        // down while it touches the bottom edge and more content lies below.
        if (hoverBounds.top <= 0 && offset > 0) {
            smoothScrollBy(-scrollStep, 0);
            dragScrolling = true;
        } else if (hoverBounds.bottom >= getHeight() && offset + extent < range) {
            smoothScrollBy(scrollStep, 0);
            dragScrolling = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = (int) event.getX();
            downY = (int) event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // A move during a drag is consumed here and never reaches GridView, so the grid does
            // not scroll itself under the finger.
            if (dragging) {
                lastEventX = (int) event.getX();
                lastEventY = (int) event.getY();
                hoverBounds.set(hoverOriginalBounds);
                hoverBounds.offset(lastEventX - downX + totalOffsetX, lastEventY - downY + totalOffsetY);
                hoverCell.setBounds(hoverBounds);
                invalidate();
                handleCellSwitch();
                // dragScrolling is cleared before each edge check, so it records only whether this
                // move caused a scroll.
                dragScrolling = false;
                handleDragScroll();
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // If the list is still scrolling at release, waitingForScrollFinish is set, so a
            // stopDrag call now does nothing.
            if (dragging && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                waitingForScrollFinish = true;
            }
            if (gridListener != null) {
                gridListener.onGridReleased();
            }
            break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Painted after the children so that the floating copy lies over every cell.
        if (hoverCell != null) {
            hoverCell.draw(canvas);
        }
    }
}
