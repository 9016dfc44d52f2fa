/*
 * Scrolling works through two positions. Gesture callbacks move nextX or start a fling on the
 * scroller, then request a layout. onLayout clamps nextX between 0 and maxX and turns the move
 * into a shift dx. It then drops children that leave the screen into removedViews, adds adapter
 * views at both ends to fill the width, and lays the children edge to edge from displayOffset.
 * leftViewIndex and rightViewIndex bracket the shown children, so the child count always equals
 * rightViewIndex - leftViewIndex - 1. While the scroller runs, each layout posts a
 * HorizontalRelayoutTask.
 */
package com.priralio.pluscamera.obrara.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A list that lays its items out side by side and scrolls and flings horizontally. Item views
 * that leave the screen are kept for reuse as convert views.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    /**
     * The data observer is registered on whichever adapter is current.
     */
    private ListAdapter adapter;
    private final DataSetObserver dataObserver = new HorizontalDataObserver(this);
    /**
     * Views removed at either end are queued here and polled as convert views for whatever
     * position is filled next. reset empties it so views from an old adapter are not reused.
     */
    private final LinkedList<View> removedViews = new LinkedList<View>();
    private Scroller scroller;
    /**
     * Created with ScrollGestureListener, which turns down, scroll, fling and single-tap events
     * into changes of nextX, the scroller or item clicks.
     */
    GestureDetector gestureDetector;

    /** Adapter index left of the first shown item, and right of the last one. */
    private int leftViewIndex = -1;
    /**
     * Example: with items 3 to 6 shown, leftViewIndex is 2 and rightViewIndex is 7; with nothing
     * shown, -1 and 0.
     */
    private int rightViewIndex = 0;
    /** Scroll position in pixels now, and the one the next layout moves to. */
    private int currentX;
    private int nextX;
    /**
     * Integer.MAX_VALUE until the last adapter item has been added once; after that it is the
     * largest scroll position, never below 0.
     */
    private int maxX = Integer.MAX_VALUE;
    /**
     * Left coordinate of the first child, zero or negative. It grows by a child's width when that
     * child is dropped on the left and shrinks when one is added there.
     */
    private int displayOffset;

    /**
     * When true, the next layout rebuilds all children but keeps the current scroll position.
     */
    boolean dataChanged = false;
    /** Set by setSelection; the next layout scrolls to pendingPosition. */
    boolean pendingScroll = false;
    private int pendingPosition;
    private int pendingOffset;

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
        setOnTouchListener(new HorizontalTouchListener(this));
        setClickable(true);
    }

    /**
     * Back to the first item with no views shown.
     */
    public void reset() {
        // Children are removed without a layout request; callers such as setAdapter request one
        // themselves.
        leftViewIndex = -1;
        rightViewIndex = 0;
        displayOffset = 0;
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
        removeAllViewsInLayout();
        removedViews.clear();
    }

    /**
     * Stops a fling in progress, so the next layout starts from where the list stands.
     */
    void resetState() {
        // Without setting nextX back, a layout would still move toward the target of a cancelled
        // scroll.
        scroller.forceFinished(true);
        nextX = currentX;
    }

    public void setListAdapter(ListAdapter adapter) {
        setAdapter(adapter);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first, so its later changes no longer reach this list.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // The list has no selection, so there is never a selected view.
        return null;
    }

    /**
     * Scrolls so that the item at position is the first one shown, as far as the list allows.
     */
    @Override
    public void setSelection(int position) {
        setSelectionFromLeft(position, 0);
    }

    /**
     * Scrolls so that the item at position starts x pixels from the left edge.
     */
    public void setSelectionFromLeft(int position, int x) {
        // The target is only recorded here; onLayout applies it once the view has a width.
        // Example: position 5, x 20 and items 100 px wide give nextX = 500 - 20 = 480 before
        // clamping.
        pendingPosition = position;
        pendingOffset = x;
        pendingScroll = true;
        requestLayout();
    }

    @Override
    public int getFirstVisiblePosition() {
        return getFirstVisible();
    }

    /**
     * The item view now shown for position, or null when it is off screen.
     */
    public View getViewAtPosition(int position) {
        // Example: with leftViewIndex 2, position 4 maps to child index 1.
        int index = position - leftViewIndex - 1;
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    public View getChildAtPosition(int position) {
        return getViewAtPosition(position);
    }

    public int getFirstVisible() {
        // After a reset this is 0 and getLastVisible is -1.
        return leftViewIndex + 1;
    }

    public int getLastVisible() {
        return rightViewIndex - 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When the height is not fixed, a fresh view of item 0 is measured without a convert view,
        // and its height becomes the list's height. The width comes from the superclass.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
            View child = adapter.getView(0, null, this);
            measureItem(child, heightMeasureSpec);
            setMeasuredDimension(getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    /**
     * The width is left unconstrained and the height may be at most the given spec's size. A child
     * without layout params gets wrap-content by match-parent.
     */
    private void measureItem(View child, int heightMeasureSpec) {
        if (child.getLayoutParams() == null) {
            child.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        ViewGroup.LayoutParams params = child.getLayoutParams();
        child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST), 0, params.height));
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            // reset zeroes currentX, so dx becomes -oldCurrentX and the first pass fills from item
            // 0 out to the old position. Example: old position 250, width 300, items 100 px wide:
            // items 0 to 5 are added at -250 to 350. The second pass then drops items 0 and 1,
            // leaving items 2 to 5 from -50.
            int oldCurrentX = currentX;
            reset();
            nextX = oldCurrentX;
            dataChanged = false;
        }
        // While a fling runs, its position overrides any change from touch.
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        // Waits for a nonzero width, because positionToX caps the result by the view's width.
        if (pendingScroll && getWidth() > 0) {
            pendingScroll = false;
            nextX = positionToX(pendingPosition) - pendingOffset;
            scroller.forceFinished(true);
        }
        // A fling that reaches either end is stopped there instead of being clamped on every later
        // frame.
        if (nextX <= 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }
        if (nextX >= maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }

        // Positive dx moves the content right, toward the first item. Example: currentX 100 and
        // nextX 130 give dx = -30, so each child shifts 30 px left.
        int dx = currentX - nextX;
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        // A jump wider than the list leaves items placed off screen; they are dropped here.
        removeNonVisibleItems(0);
        // Removing children can leave gaps at the ends, and this pass with no shift fills them.
        fillList(0);
        positionItems(0);
        currentX = nextX;

        // While the fling is unfinished, a HorizontalRelayoutTask is posted to this view's queue
        // for the next step.
        if (!scroller.isFinished()) {
            post(new HorizontalRelayoutTask(this));
        }
    }

    /**
     * Scroll position of an item, taking every item as wide as the first one.
     */
    private int positionToX(int position) {
        // Example: items 100 px wide, 10 items, view 300 px wide: position 8 gives 800, capped at
        // 1000 - 300 = 700.
        int itemWidth = getChildCount() > 0 ? getChildAt(0).getMeasuredWidth() : 0;
        // With no child laid out yet, a fresh view of item 0 is measured at the view's height to
        // find the width.
        if (itemWidth == 0 && adapter.getCount() > 0) {
            View child = adapter.getView(0, null, this);
            measureItem(child, MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            itemWidth = child.getMeasuredWidth();
        }
        int x = Math.max(0, position) * itemWidth;
        return Math.min(x, Math.max(0, adapter.getCount() * itemWidth - getWidth()));
    }

    /**
     * A viewPos of -1 appends the child and 0 puts it first. The width may be at most the view's
     * width and the height is exactly the view's height.
     */
    private void addAndMeasureChild(View child, int viewPos) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, viewPos, params, true);
        child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), 0, params.width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0, params.height));
    }

    /**
     * Fills right from the last child's right edge, then left from the first child's left edge;
     * with no children both edges are 0.
     */
    private void fillList(int dx) {
        int edge = 0;
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getRight();
        }
        fillListRight(edge, dx);

        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getLeft();
        }
        fillListLeft(edge, dx);
    }

    /**
     * Adds items while the shifted right edge is still inside the view.
     */
    private void fillListRight(int rightEdge, int dx) {
        while (rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
            View child = adapter.getView(rightViewIndex, removedViews.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            if (rightViewIndex == adapter.getCount() - 1) {
                // currentX plus the edge gives the content's full width. Example: currentX 400,
                // last item ending at 500, width 300 gives maxX 600.
                maxX = currentX + rightEdge - getWidth();
            }
            // Content narrower than the view gives a negative value, which is raised to 0 so the
            // list cannot scroll.
            if (maxX < 0) {
                maxX = 0;
            }
            rightViewIndex++;
        }
    }

    /**
     * Each item added on the left moves displayOffset left by its width, so positionItems starts
     * it before the old first child.
     */
    private void fillListLeft(int leftEdge, int dx) {
        while (leftEdge + dx > 0 && leftViewIndex >= 0) {
            View child = adapter.getView(leftViewIndex, removedViews.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            leftViewIndex--;
            displayOffset -= child.getMeasuredWidth();
        }
    }

    /**
     * A child is dropped once its shifted extent lies wholly outside the view. Only a drop on the
     * left changes displayOffset, because it alone moves where the first child starts.
     */
    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        while (child != null && child.getRight() + dx <= 0) {
            displayOffset += child.getMeasuredWidth();
            removedViews.offer(child);
            removeViewInLayout(child);
            leftViewIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth()) {
            removedViews.offer(child);
            removeViewInLayout(child);
            rightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    /**
     * Children are placed in order, each starting at the previous one's right edge, all with top 0
     * and their measured height.
     */
    private void positionItems(int dx) {
        if (getChildCount() > 0) {
            displayOffset += dx;
            int left = displayOffset;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
                left += childWidth;
            }
        }
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch stops any fling. Returning true reports the down event as handled.
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            synchronized (HorizontalListView.this) {
                // The velocity is negated, since a finger moving right should move toward the
                // first item. The fling starts at nextX and is bounded by 0 and maxX.
                scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
            }
            requestLayout();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            synchronized (HorizontalListView.this) {
                // distanceX is positive when the finger moves left, which moves toward later
                // items. Clamping waits for onLayout.
                nextX += (int) distanceX;
            }
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // The tap counts for the child whose horizontal span contains its x. The tap is
                // consumed even when no item click listener is set.
                if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                    int position = leftViewIndex + 1 + i;
                    if (getOnItemClickListener() != null) {
                        getOnItemClickListener().onItemClick(HorizontalListView.this, child, position, adapter.getItemId(position));
                    }
                    return true;
                }
            }
            return false;
        }
    }
}
