/*
 * Shows a folder's contents as rows of thumbnails and turns a two-finger pinch into a change of
 * column mode. The touch methods track the distance between two pointers. A change of more than
 * 180 px in one direction calls changeColumnMode, which records the item under the pinch and posts
 * a DeferredScrollTask. animateToTargetLayout and animateToDefaultLayout then resize every visible
 * GalleryRow and hand the rows to the shared FolderAnimator. The animation starts from a pre-draw
 * callback. One-finger drags and releases outside a pinch are passed to the ScrollListener.
 */
package com.priralio.pluscamera.ui.gallery2.folder;

import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.gallery2.DeviceOrientation;
import com.priralio.pluscamera.ui.gallery2.GalleryRow;
import com.priralio.pluscamera.ui.gallery2.RowItemView;
import com.priralio.pluscamera.util.PreferenceUtil;

public class CameraFolderContentListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * The pinch logic acts only on modes 4 and 3: a pinch-out in mode 4 requests mode 2, and a
	 * pinch-in in mode 3 requests mode 1. setAdapter reads this value when the adapter is
	 * attached, so it must be set before then to affect the column count.
	 */
	int columnMode = PreferenceUtil.getDefaultColumnMode();

	/**
	 * The span at which the current run of growing or shrinking began. It is rebased whenever the
	 * direction flips, so only movement that keeps going one way counts toward the 180 px
	 * threshold.
	 */
	private float referenceSpan;
	private float currentSpan;
	/**
	 * 0 means no direction yet, 1 means the span is shrinking and 2 means it is growing.
	 */
	private static int touchDirection = 0;

	/**
	 * Filled by changeColumnMode just before the layout changes. It is null when the pinch
	 * midpoint lies in no row, and then animateToTargetLayout does no anchoring.
	 */
	ItemTarget pinchTarget;

	/**
	 * When false, both touch methods return true without calling super, so the list takes every
	 * event and neither scrolls nor passes touches to its rows.
	 */
	boolean touchEnabled = true;
	boolean pendingSync;
	boolean scrolling = false;

	private boolean pinching = false;
	/**
	 * Set once a second pointer is seen and cleared only on DOWN, UP or CANCEL. While it is set,
	 * the ListView's own handling gets no events, and parents are told not to intercept.
	 */
	private boolean touchBlocked = false;
	private boolean dragStarted = false;
	private float lastTouchY;

	/**
	 * init registers this callback with the shared FolderAnimator. Because setListener replaces
	 * the field, the most recently initialised view receives every rect update.
	 */
	private FolderAnimator.ScrollAnchorCallback adapterListener = new ScrollAnchorListener(this);
	/**
	 * Added to the animator's listeners at each animateTo call while it is non-null.
	 */
	private AnimatorListenerAdapter animationListener;
	ScrollListener scrollListener;

	public CameraFolderContentListView(Context context) {
		super(context);
		init(context);
	}

	public CameraFolderContentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CameraFolderContentListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// Only runs when the size or position changed, and passes the new width and height.
			DeviceOrientation.applyLayout(getContext(), this, r - l, b - t);
		}
	}

	private void init(Context context) {
		setOnScrollListener(this);
		// This is the animator-wide callback; RectEvaluator calls it for every animated frame.
		FolderAnimator.getInstance().setListener(adapterListener);
	}

	public void setAnimationListener(AnimatorListenerAdapter listener) {
		animationListener = listener;
	}

	/**
	 * Maps a list position to a child by subtracting the first visible position, so only rows on
	 * screen can be found. The index 0 to 5 selects one of six item slots; any other index, or a
	 * row off screen, gives null.
	 */
	public View findRowItemView(int rowPosition, int itemIndex) {
		Logger.log("first visi : " + getFirstVisiblePosition());
		View v = getChildAt(rowPosition - getFirstVisiblePosition());
		if (v != null) {
			switch (itemIndex) {
			case 0:
				return v.findViewById(R.id.rowItemView1);
			case 1:
				return v.findViewById(R.id.rowItemView2);
			case 2:
				return v.findViewById(R.id.rowItemView3);
			case 3:
				return v.findViewById(R.id.rowItemView4);
			case 4:
				return v.findViewById(R.id.rowItemView5);
			case 5:
				return v.findViewById(R.id.rowItemView6);
			}
		}
		Logger.log("return null");
		return null;
	}

	/**
	 * Builds the view's rect in screen coordinates, moved up by the status bar height. Gives null
	 * for a null view.
	 */
	public Rect getScreenRect(View view) {
		Rect rect = null;
		if (view != null) {
			int[] location = new int[2];
			view.getLocationOnScreen(location);

			int top = location[1] - DeviceOrientation.statusBarHeight;
			int left = location[0];
			rect = new Rect(left, top, left + view.getWidth(), top + view.getHeight());
		}
		return rect;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Mirrors the enabled state into touchEnabled, so disabling the view also makes it take
		// all touches.
		touchEnabled = enabled;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Only modes 3 and 4 set a column count (3 gives COLUMN_FOLDER_TWO, 4 gives
		// COLUMN_FOLDER_THREE); any other mode leaves the adapter's count unchanged.
		if (adapter != null && adapter instanceof FolderContentAdapter) {
			switch (columnMode) {
			case 3:
				((FolderContentAdapter) adapter).setColumnCount(GalleryRow.COLUMN_FOLDER_TWO);
				break;
			case 4:
				((FolderContentAdapter) adapter).setColumnCount(GalleryRow.COLUMN_FOLDER_THREE);
				break;
			default:
				break;
			}
		}
		// The column count is set before the adapter is attached, so the first layout already uses
		// it.
		super.setAdapter(adapter);
	}

	/**
	 * Once header or footer views are added, ListView wraps the adapter in a
	 * HeaderViewListAdapter, so this unwraps it. Gives null for any other adapter type.
	 */
	public FolderContentAdapter getFolderAdapter() {
		if (getAdapter() instanceof HeaderViewListAdapter) {
			HeaderViewListAdapter wrapperAdapter = (HeaderViewListAdapter) getAdapter();
			if (wrapperAdapter != null) {
				return (FolderContentAdapter) wrapperAdapter.getWrappedAdapter();
			}
		} else if (getAdapter() instanceof FolderContentAdapter) {
			FolderContentAdapter adapter = (FolderContentAdapter) getAdapter();
			if (adapter != null) {
				return adapter;
			}
		}
		return null;
	}

	public int getColumnMode() {
		return columnMode;
	}

	public void setColumnMode(int mode) {
		columnMode = mode;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && scrollListener != null) {
			// A scroll that comes to rest is reported as a release at y = 0, not at a touch
			// coordinate.
			scrollListener.onReleased(0);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	public void setScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Stays true when touch is disabled, so the list intercepts every event from its children.
		boolean handled = true;
		if (touchEnabled) {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				pinching = false;
				// A new gesture clears all pinch and drag state and lets parents intercept again.
				touchBlocked = false;
				requestDisallowInterceptTouchEvent(touchBlocked);
				touchDirection = 0;
				dragStarted = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!pinching) {
					// A second finger may arrive before this view handles the events, so a pinch
					// is also detected here. Blocking at once takes the gesture away from the
					// rows.
					pinching = ev.getPointerCount() > 1;
					if (pinching) {
						touchBlocked = true;
						requestDisallowInterceptTouchEvent(touchBlocked);
						touchDirection = 0;
						try {
							// Both spans start at the same value, so the first compared sample
							// counts from here.
							referenceSpan = currentSpan = getPointerSpan(ev);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}

			// While blocked, returning true keeps the events coming to this view's onTouchEvent.
			if (!touchBlocked) {
				handled = super.onInterceptTouchEvent(ev);
			} else {
				handled = true;
			}
		}
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = true;

		if (touchEnabled) {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Only a plain one-finger gesture reports its release point. A gesture that
				// involved a pinch ends silently.
				if (scrollListener != null && !touchBlocked && !pinching) {
					scrollListener.onReleased(ev.getY());
				}
				pinching = false;
				touchBlocked = false;
				requestDisallowInterceptTouchEvent(touchBlocked);
				touchDirection = 0;
				dragStarted = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (pinching) {
					float span = 0;
					try {
						span = getPointerSpan(ev);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						break;
					}
					if (span > currentSpan) {
						// A switch to growing rebases the reference to the last span, so any
						// earlier shrinking is discarded.
						if (touchDirection != 2) {
							touchDirection = 2;
							referenceSpan = currentSpan;
						}
						// Example: the reference is 300 and the span reaches 490. 490 - 300 = 190
						// > 180, so mode 4 requests mode 2. In any other mode nothing happens, and
						// the reference keeps its value.
						if (span - referenceSpan > 180.0f) {
							if (columnMode == 4) {
								changeColumnMode(2, ev);
								// The reference is rebased to the previous sample, so a further
								// switch needs another full 180 px.
								referenceSpan = currentSpan;
							}
						}
					} else if (span < currentSpan) {
						if (touchDirection != 1) {
							touchDirection = 1;
							referenceSpan = currentSpan;
						}
						// Example: the reference is 500 and the span falls to 310. 310 - 500 =
						// -190 < -180, so mode 3 requests mode 1.
						if (span - referenceSpan < -180.0f) {
							if (columnMode == 3) {
								changeColumnMode(1, ev);
								referenceSpan = currentSpan;
							}
						}
					} else {
						touchDirection = 0;
					}
					currentSpan = span;
				} else if (!touchBlocked && scrollListener != null) {
					// The first move of a drag only records its Y, so the first reported delta
					// comes from two real samples.
					if (!dragStarted) {
						dragStarted = true;
						lastTouchY = ev.getY();
					} else {
						float currentY = ev.getY();
						// The delta is positive when the finger moves up. For example, 500 then
						// 480 gives 20.
						scrollListener.onDragged(lastTouchY - currentY);
						lastTouchY = currentY;
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// touchBlocked stays set, so the finger that remains does not scroll the list
				// until the gesture ends.
				pinching = false;
				touchDirection = 0;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				pinching = true;
				touchBlocked = true;
				requestDisallowInterceptTouchEvent(touchBlocked);
				try {
					referenceSpan = currentSpan = getPointerSpan(ev);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				// Returns the ListView's result directly, without the touchBlocked check at the
				// end of the method.
				return super.onTouchEvent(ev);
			}
			if (!touchBlocked) {
				handled = super.onTouchEvent(ev);
			} else {
				handled = true;
			}
		}
		return handled;
	}

	@SuppressLint("FloatMath")
	private float getPointerSpan(MotionEvent ev) throws IllegalArgumentException {
		float x = ev.getX(0) - ev.getX(1);
		float y = ev.getY(0) - ev.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Receives one-finger drags as deltas and gesture ends as a Y position. onReleased also fires
	 * with 0 when scrolling comes to rest.
	 */
	public interface ScrollListener {
		void onReleased(float y);

		void onDragged(float delta);
	}

	/**
	 * Acts only while the shared animator is in STATUS_NONE. Setting STATUS_INIT makes further
	 * pinch steps do nothing until the animator returns to NONE. The pinch target is found from
	 * this event before the layout changes.
	 */
	public synchronized void changeColumnMode(int mode, MotionEvent ev) {
		if (FolderAnimator.getInstance().getStatus() == FolderAnimator.STATUS_NONE) {
			pinchTarget = findPinchTarget(ev);
			FolderAnimator.getInstance().setStatus(FolderAnimator.STATUS_INIT);
			FolderAnimator.getInstance().reset();
			// Posting defers the mode change until after the current touch event has been handled.
			post(new DeferredScrollTask(this, mode));
		}
	}

	/**
	 * Finds the row under the midpoint of the two pointers by comparing screen rects, then the
	 * item slot within that row. Gives null if no visible GalleryRow contains the midpoint.
	 */
	private ItemTarget findPinchTarget(MotionEvent ev) {
		int total = getChildCount();
		for (int i = 0; i < total; i++) {
			View v = getChildAt(i);
			if (v instanceof GalleryRow) {
				GalleryRow row = (GalleryRow) v;
				Rect rowRect = getScreenRect(row);
				if (rowRect != null) {
					// Midpoint of the first two pointers. For example, x values 100 and 300 give
					// 200.
					float compositeX = (ev.getX(0) + ev.getX(1)) * 0.5f;
					float compositeY = (ev.getY(0) + ev.getY(1)) * 0.5f;
					if (rowRect.contains((int) compositeX, (int) compositeY)) {
						RowItemView[] itemViews = (RowItemView[]) row.getItemViews();
						ItemTarget target = new ItemTarget();
						target.top = rowRect.top;
						// Defaults to slot 0, so the target is still filled when the midpoint
						// falls between items.
						target.position = itemViews[0].getPosition() + 1;
						target.itemView = itemViews[0];
						target.sourceRect = DeviceOrientation.sourceRects[0];
						target.targetRect = DeviceOrientation.targetRects[0];
						if (itemViews != null) {
							total = itemViews.length;
							for (i = 0; i < total; i++) {
								Rect itemRect = getScreenRect(itemViews[i]);
								// The slot index picks the matching entries of DeviceOrientation's
								// source and target rect arrays.
								if (itemRect.contains((int) compositeX, (int) compositeY)) {
									target.itemView = itemViews[i];
									target.sourceRect = DeviceOrientation.sourceRects[i];
									target.targetRect = DeviceOrientation.targetRects[i];
									break;
								}
							}
						}
						return target;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Records the list position, the row's screen top, the item view and that slot's source and
	 * target rects. animateToTargetLayout uses it to keep the pinched item in place.
	 */
	class ItemTarget {
		int position;
		int top;
		RowItemView itemView;
		private Rect sourceRect;
		private Rect targetRect;

		private ItemTarget() {
		}
	}

	/**
	 * Moves to the COLUMN_FOLDER_THREE geometry: keeps the pinched item in place, sizes the rows, and defers
	 * the animation start to the next pre-draw.
	 */
	final void animateToTargetLayout() {
		int total = getChildCount();
		if (total > 0) {
			// Taken before setSelectionFromTop moves the list, so the pre-draw listener gets the
			// old scroll position.
			int anchorPosition = getFirstVisiblePosition();
			int anchorTop = getChildAt(0).getTop();
			FolderAnimator animator = FolderAnimator.getInstance();
			animator.setStatus(FolderAnimator.STATUS_INIT);
			if (animationListener != null) {
				animator.addListener(animationListener);
			}

			if (pinchTarget != null) {
				// distance between the centres of the item's target and source rects
				int offset = (int) ((pinchTarget.targetRect.bottom - pinchTarget.targetRect.top) * 0.5f)
						+ pinchTarget.targetRect.top
						- ((int) ((pinchTarget.sourceRect.bottom - pinchTarget.sourceRect.top) * 0.5f) + pinchTarget.sourceRect.top);
				total = pinchTarget.position;
				// Example: target rect 100..300 has its centre at 200, and source rect 50..150 has
				// its centre at 100. The offset is 100, so a row at top 400 is selected at 300.
				int selectionTop = pinchTarget.top - offset;
				// Touch is disabled from here, and this method never turns it back on.
				touchEnabled = false;
				setSelectionFromTop(total, selectionTop);
			}

			for (int i = 0; i < getChildCount(); i++) {
				View v = getChildAt(i);
				if (v instanceof GalleryRow) {
					GalleryRow row = (GalleryRow) v;
					// Rows take their COLUMN_FOLDER_THREE height before the animation, and addRow keeps each
					// row only once.
					row.setContainerHeight(row.computeHeight(GalleryRow.COLUMN_FOLDER_THREE));
					animator.addRow((GalleryRow) v);
				}
			}

			ViewTreeObserver vto = getViewTreeObserver();
			// The animator does not start here; the listener receives it with the old anchor and
			// the observer.
			vto.addOnPreDrawListener(new ScrollPreDrawListener(this, animator, anchorPosition, anchorTop, vto));
		}
	}

	/**
	 * Reverse of animateToTargetLayout: uses the COLUMN_FOLDER_TWO heights and does no anchoring on a
	 * pinched item.
	 */
	final void animateToDefaultLayout() {
		int total = getChildCount();
		if (total > 0) {
			FolderAnimator animator = FolderAnimator.getInstance();
			animator.setStatus(FolderAnimator.STATUS_INIT);
			if (animationListener != null) {
				animator.addListener(animationListener);
			}

			for (int i = 0; i < getChildCount(); i++) {
				View v = getChildAt(i);
				if (v instanceof GalleryRow) {
					GalleryRow row = (GalleryRow) v;
					row.setContainerHeight(row.computeHeight(GalleryRow.COLUMN_FOLDER_TWO));
					animator.addRow((GalleryRow) v);
				}
			}

			ViewTreeObserver vto = getViewTreeObserver();
			// As in animateToTargetLayout, the start is handed to a pre-draw listener.
			vto.addOnPreDrawListener(new SelectionPreDrawListener(this, animator, vto));
		}
	}

}
