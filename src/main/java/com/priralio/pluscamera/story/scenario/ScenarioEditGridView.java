/*
 * Grid of scenes that a drag reorders in place. startDrag copies a cell into a bitmap drawn over
 * the grid and hides the real cell; touch moves then shift that copy, move the dragged scene in
 * the adapter whenever the copy's centre lies over another cell, and scroll at the top or bottom
 * edge. A move defers its follow-up work to a pre-draw listener once the grid has laid out the new
 * order. On release the drop waits until scrolling has stopped, then shows every cell again and
 * reports where the drag began. A data set observer compares counts to spot a removed scene.
 */
package com.priralio.pluscamera.story.scenario;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Grid of the scenario screen whose scenes can be dragged to a new place: a long press lifts a
 * cell, the cell follows the finger, the scenes it passes make room, and the grid scrolls at its
 * edges.
 */
public class ScenarioEditGridView extends GridView {

    /**
     * Called by the count observer when the adapter reports fewer scenes than before.
     */
    public interface DeleteListener {
        void onDelete();
    }

    /**
     * onItemMoved runs for each step of a drag; onItemChanged runs once at the drop, with the
     * start position, only if the scene ended somewhere else.
     */
    public interface ItemChangeListener {
        void onItemChanged(int startPosition);

        void onItemMoved(int from, int to);
    }

    /**
     * Pixels per touch move passed to smoothScrollBy while the lifted cell is at an edge.
     */
    private static final int SCROLL_STEP = 20;
    /**
     * Length of the shift animation, in milliseconds.
     */
    private static final long MOVE_DURATION = 150;

    private boolean dragDropEnabled = true;
    private DeleteListener deleteListener;
    private ItemChangeListener itemChangeListener;
    private final DataSetObserver countObserver = new CountObserver();
    /**
     * Count seen at the last change, so the observer can tell a removal from other changes.
     */
    private int lastCount;

    /** The lifted cell, drawn above the grid while it is dragged. */
    private BitmapDrawable hoverCell;
    /**
     * Cell bounds at the moment of lifting; moves are measured from here.
     */
    private Rect hoverStartBounds;
    private Rect hoverBounds;
    private int downX;
    private int downY;
    private int lastX;
    private int lastY;
    /**
     * Position where the drag began, compared with draggedPosition at the drop.
     */
    private int startPosition = -1;
    /**
     * The dragged scene's current position in the adapter, updated on every move.
     */
    private int draggedPosition = -1;
    /** Where the dragged scene stood before its last move: the scene that made room is there now. */
    private int previousPosition = -1;

    boolean animating = false;
    boolean dragging = false;
    boolean pendingScroll = false;
    boolean pendingDrop = false;
    long draggedItemId = -1;
    /**
     * Added to the copy's position on every move and reset to 0 when a cell is lifted.
     */
    int totalOffsetX = 0;
    int totalOffsetY = 0;
    /**
     * finishDrop waits for this to return to idle.
     */
    int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public ScenarioEditGridView(Context context) {
        this(context, null);
    }

    public ScenarioEditGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new GridScrollListener(this));
    }

    public void setIsDragDropEnable(boolean enabled) {
        dragDropEnabled = enabled;
    }

    public boolean isDragDropEnabled() {
        return dragDropEnabled;
    }

    public void setOnItemDeleteListener(DeleteListener listener) {
        deleteListener = listener;
    }

    public void setOnEmptyListener(ItemChangeListener listener) {
        itemChangeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves with the adapter, so an old adapter no longer reports to this grid.
        if (getAdapter() != null) {
            getAdapter().unregisterDataSetObserver(countObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            // Seeding the count keeps the first change from reading as a deletion.
            lastCount = adapter.getCount();
            adapter.registerDataSetObserver(countObserver);
        }
    }

    /** Shows the adapter's scenes again. */
    public void refresh() {
        ((BaseScenarioAdapter) getAdapter()).notifyDataSetChanged();
        // Rebuilds the visible cells so they show the adapter's current order.
        invalidateViews();
    }

    /** Lifts the cell at the position so that it follows the finger. */
    public void startDrag(int position) {
        // Positions map to child indexes relative to the first visible cell; an off-screen
        // position gives null and the drag is ignored.
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (!dragDropEnabled || cell == null || dragging) {
            return;
        }
        // A laid-out cell can still be 0 wide or high, and createBitmap rejects a zero size, so
        // each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(cell.getWidth(), 1), Math.max(cell.getHeight(), 1), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(bitmap));
        hoverStartBounds = new Rect(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom());
        hoverBounds = new Rect(hoverStartBounds);
        hoverCell = new BitmapDrawable(getResources(), bitmap);
        hoverCell.setBounds(hoverBounds);
        totalOffsetX = 0;
        totalOffsetY = 0;
        startPosition = position;
        // The id finds the scene again after moves, which relies on the adapter's stable ids.
        draggedItemId = getAdapter().getItemId(position);
        dragging = true;
        updateNeighborViews(draggedItemId);
        // The real cell is hidden so that only the floating copy is seen.
        cell.setVisibility(View.INVISIBLE);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = (int) event.getX();
                downY = lastY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging && hoverCell != null) {
                    lastX = (int) event.getX();
                    lastY = (int) event.getY();
                    // With the cell lifted at left 100, the finger down at x 150 and now at x 190,
                    // and no offset, the copy's left becomes 140.
                    hoverBounds.offsetTo(hoverStartBounds.left + lastX - downX + totalOffsetX,
                            hoverStartBounds.top + lastY - downY + totalOffsetY);
                    hoverCell.setBounds(hoverBounds);
                    invalidate();
                    handleCellSwitch();
                    handleDragScroll();
                    // The move is consumed so the grid does not scroll or click under the drag.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // The drop may be put off while the grid is still scrolling.
                    finishDrop();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /** Finds the dragged scene's place again, e.g. after the grid scrolled. */
    void updateNeighborViews(long itemId) {
        // A linear search over all positions; if the id is not found, draggedPosition stays as it
        // was.
        for (int position = 0; position < getAdapter().getCount(); position++) {
            if (getAdapter().getItemId(position) == itemId) {
                draggedPosition = position;
                return;
            }
        }
    }

    /** Moves the dragged scene to the cell under the lifted cell's centre. */
    void handleCellSwitch() {
        if (hoverBounds == null) {
            return;
        }
        // The copy's centre picks the target; over a gap pointToPosition gives INVALID_POSITION
        // and nothing moves.
        int target = pointToPosition(hoverBounds.centerX(), hoverBounds.centerY());
        View targetView = getChildAt(target - getFirstVisiblePosition());
        View draggedView = getChildAt(draggedPosition - getFirstVisiblePosition());
        // Both cells must be on screen, because their left and top edges give the shift distance.
        if (target == INVALID_POSITION || target == draggedPosition || targetView == null || draggedView == null) {
            return;
        }
        // Distance from the dragged scene's cell to the target cell, handed to the pre-draw
        // listener along with zero starting values.
        int deltaX = targetView.getLeft() - draggedView.getLeft();
        int deltaY = targetView.getTop() - draggedView.getTop();
        ((BaseScenarioAdapter) getAdapter()).moveItem(draggedPosition, target);
        if (itemChangeListener != null) {
            itemChangeListener.onItemMoved(draggedPosition, target);
        }
        previousPosition = draggedPosition;
        draggedPosition = target;
        ViewTreeObserver observer = getViewTreeObserver();
        // The listener is added after the adapter move, so its work runs once the grid has laid
        // out the new order.
        observer.addOnPreDrawListener(new GridPreDrawListener(this, observer, 0, 0, deltaX, deltaY));
    }

    /** Slides the scene that made room from its old place into its new one. */
    void animateShift(int fromX, int fromY) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The dragged scene's place stays blank even if relayout reused that view.
            if (getFirstVisiblePosition() + i == draggedPosition) {
                child.setVisibility(View.INVISIBLE);
            } else {
                child.setVisibility(View.VISIBLE);
            }
        }
        // Null when the scene that made room has scrolled off screen; then there is nothing to
        // animate.
        View moved = getChildAt(previousPosition - getFirstVisiblePosition());
        if (moved != null) {
            moved.setTranslationX(fromX);
            moved.setTranslationY(fromY);
            // The cell starts at the given offset and slides back to 0; only the x animator has
            // the listener, and both share the same duration.
            ObjectAnimator animator = ObjectAnimator.ofFloat(moved, "translationX", fromX, 0);
            animator.setDuration(MOVE_DURATION);
            animator.addListener(new GridAnimatorListener(this));
            animator.start();
            ObjectAnimator.ofFloat(moved, "translationY", fromY, 0).setDuration(MOVE_DURATION).start();
        }
    }

    void updateEnableState() {
        // Touch is off while a shift animates or a drop waits.
        setEnabled(!animating && !pendingDrop);
    }

    /** Scrolls while the lifted cell touches the top or the bottom of the grid. */
    void handleDragScroll() {
        if (hoverBounds == null) {
            return;
        }
        int step = 0;
        // Scrolling up only happens when the grid is not already at its top.
        if (hoverBounds.top <= 0 && computeVerticalScrollOffset() > 0) {
            step = -SCROLL_STEP;
        } else if (hoverBounds.bottom >= getHeight()
                && computeVerticalScrollOffset() + computeVerticalScrollExtent() < computeVerticalScrollRange()) {
            step = SCROLL_STEP;
        }
        // Cleared as soon as the copy leaves both edges.
        pendingScroll = step != 0;
        if (pendingScroll) {
            smoothScrollBy(step, 0);
        }
    }

    /** Puts the lifted cell down in its new place, once the grid has stopped scrolling. */
    void finishDrop() {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // The drop is kept pending until the scroll state returns to idle.
            pendingDrop = true;
            return;
        }
        pendingDrop = false;
        pendingScroll = false;
        dragging = false;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }
        // Lifted at 2 and dropped back at 2, no change is reported.
        if (itemChangeListener != null && startPosition != draggedPosition) {
            itemChangeListener.onItemChanged(startPosition);
        }
        // Without a hover drawable, dispatchDraw stops drawing the lifted copy.
        hoverCell = null;
        draggedItemId = -1;
        startPosition = -1;
        draggedPosition = -1;
        updateEnableState();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the copy stays above every cell.
        if (hoverCell != null) {
            hoverCell.draw(canvas);
        }
    }

    /** Tells the delete listener when the grid has lost a scene. */
    private class CountObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            int count = getAdapter().getCount();
            // Only a drop in count counts as a deletion; growth or an unchanged count is ignored.
            boolean removed = count < lastCount;
            lastCount = count;
            if (removed && deleteListener != null) {
                deleteListener.onDelete();
            }
        }
    }
}
