/*
 * Shows the adapter's items in one row and scrolls them from touch gestures. Gestures only move a
 * target offset, nextScrollX, and request a layout; onLayout then clamps that offset to the
 * content width, picks the first visible position from it, and rebuilds the children from scratch,
 * passing the old ones back to the adapter as convert views. Widths are computed as if every item
 * were as wide as the first. A Scroller drives flings, and setSelection works by storing a
 * position that the next layout turns into an offset.
 */
package com.priralio.pluscamera.story.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A list of items laid out side by side, scrolled and flung horizontally, as the story filter and
 * collage screens show their thumbnails. Views that scroll out are reused as convert views.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Registered on whichever adapter is current, and moved to a new one in setAdapter.
	 */
	private final DataSetObserver dataObserver = new HorizontalListDataObserver(this);
	private final LinkedList<View> recycledViews = new LinkedList<View>();
	private final Scroller scroller;
	final GestureDetector gestureDetector;

	/** Adapter position of the first child. */
	private int firstPosition;
	/** Scroll offset in pixels, and the one the next layout moves to. */
	private int scrollX;
	private int nextScrollX;
	/**
	 * -1 means no selection is waiting for the next layout.
	 */
	private int pendingSelection = -1;

	/**
	 * Package-private; onLayout clears dataChanged and sets layoutValid each time it lays out at
	 * least one item.
	 */
	boolean dataChanged = false;
	boolean layoutValid = false;

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new TapScrollListener());
		setOnTouchListener(new HorizontalListTouchListener(this));
	}

	/** Back to the first item, with no item view shown. */
	void reset() {
		firstPosition = 0;
		scrollX = 0;
		nextScrollX = 0;
		// Stops any running fling, so the next layout does not move the list on from its old
		// position.
		scroller.forceFinished(true);
		removeAllViewsInLayout();
	}

	void recycleViews() {
		// Drops the kept views, so the next layout asks the adapter for fresh ones instead of
		// reusing views built for the old data.
		recycledViews.clear();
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
		// The old adapter must stop reporting changes to this view before it is replaced.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		reset();
		recycleViews();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls so that the item at position comes first, as far as the list reaches. */
	@Override
	public void setSelection(int position) {
		pendingSelection = position;
		requestLayout();
	}

	/** The view shown for the position, or null while it is off screen. */
	public View getItemView(int position) {
		// Example: with firstPosition 3, position 5 maps to child 2; positions before the first or
		// past the last child give null.
		int index = position - firstPosition;
		return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Without an exact height the view takes the height of item 0; the measured view is kept
		// for the next layout to reuse.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
			View child = obtainView(0);
			setMeasuredDimension(getMeasuredWidth(), child.getMeasuredHeight());
			recycledViews.add(child);
		}
	}

	private View obtainView(int position) {
		// poll gives null when no view is kept, so the adapter then builds a new one.
		View child = adapter.getView(position, recycledViews.poll(), this);
		if (child.getLayoutParams() == null) {
			child.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Once the view has a height, children may not be taller than it; before the first layout
		// they are measured freely.
		int height = getHeight() > 0 ? MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), height);
		return child;
	}

	/** Width of the item at position, taking every item as wide as the first one. */
	private int itemWidth() {
		// Only the first child is measured, so items of differing widths would be placed and
		// scrolled wrongly.
		if (getChildCount() > 0) {
			return getChildAt(0).getMeasuredWidth();
		}
		View child = obtainView(0);
		recycledViews.add(child);
		return child.getMeasuredWidth();
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null || adapter.getCount() == 0) {
			removeAllViewsInLayout();
			return;
		}
		dataChanged = false;
		layoutValid = true;
		int width = itemWidth();
		// Example: 10 items 100 px wide in a 480 px view give maxScroll 520; content narrower than
		// the view gives 0.
		int maxScroll = Math.max(0, adapter.getCount() * width - getWidth());
		// A running fling sets the offset for this frame, overriding any drag offset.
		if (scroller.computeScrollOffset()) {
			nextScrollX = scroller.getCurrX();
		}
		if (pendingSelection >= 0) {
			// Example: position 4 with 100 px items asks for 400, then the clamp below keeps it
			// within 0 and maxScroll.
			nextScrollX = pendingSelection * width;
			pendingSelection = -1;
			scroller.forceFinished(true);
		}
		nextScrollX = Math.max(0, Math.min(nextScrollX, maxScroll));
		scrollX = nextScrollX;

		// Every child is recycled and the row is rebuilt on each layout.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			recycledViews.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		// Example: scrollX 250 with 100 px items gives firstPosition 2 and x = -50, so the first
		// child starts 50 px off the left edge.
		firstPosition = width > 0 ? scrollX / width : 0;
		int x = firstPosition * width - scrollX;
		// Children are added until the right edge is passed or the items run out.
		for (int position = firstPosition; position < adapter.getCount() && x < getWidth(); position++) {
			View child = obtainView(position);
			addViewInLayout(child, -1, child.getLayoutParams(), true);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// A task built with this view is posted only while the scroller has not finished.
		if (!scroller.isFinished()) {
			post(new HorizontalListLayoutTask(this));
		}
	}

	private class TapScrollListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// A touch stops any fling, so a tap halts the list where it is.
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceX is positive when the finger moves left, which raises the offset;
			// out-of-range values are clamped by the next layout.
			nextScrollX += (int) distanceX;
			requestLayout();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// The velocity is negated so that a leftward fling raises the offset; the maximum is
			// left open here because onLayout clamps the result to maxScroll.
			scroller.fling(nextScrollX, 0, (int) -velocityX, 0, 0, Integer.MAX_VALUE, 0, 0);
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// Only the x coordinate is tested; the child's index plus firstPosition gives the
				// adapter position.
				if (e.getX() >= child.getLeft() && e.getX() < child.getRight() && getOnItemClickListener() != null) {
					int position = firstPosition + i;
					getOnItemClickListener().onItemClick(HorizontalListView.this, child, position, adapter.getItemId(position));
					return true;
				}
			}
			return false;
		}
	}
}
