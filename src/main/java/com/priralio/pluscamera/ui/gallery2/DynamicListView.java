/*
 * Turns touch gestures on a list of gallery rows into column-mode changes and drag reports. A
 * two-finger pinch is tracked by the distance between the pointers. When that distance moves more
 * than a threshold from a base span, scheduleColumnChange records the cell under the pinch, marks
 * the shared RowAnimator busy and posts a listener with the target mode. Each animate method gives
 * every visible GalleryRow the height for its target column count and adds it to the animator. It
 * then attaches a pre-draw listener that carries out the change on the next frame. One-finger
 * moves go to the ScrollListener as vertical deltas.
 */
package com.priralio.pluscamera.ui.gallery2;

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

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.PreferenceUtil;

public class DynamicListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Pinch direction values: 1 while the span shrinks, 2 while it grows. dragState is static, so
	 * every instance shares it.
	 */
	private static final int DRAG_NONE = 0;
	private static final int DRAG_EXPAND = 2;
	private static final int DRAG_COMPACT = 1;
	/**
	 * Pixels the pointer span must pass beyond baseSpan, in either direction, before a column
	 * change is requested.
	 */
	private static int WHEEL_THRESHOLD = 180;
	private static int dragState = DRAG_NONE;

	/**
	 * Read once when the view is built. In setAdapter, modes 0, 1 and 2 give two, three and six
	 * columns.
	 */
	int columnMode = PreferenceUtil.getColumnMode();
	boolean layoutReady = false;
	/**
	 * When false, both touch handlers consume every event. Only setEnabled sets it; animateZoomIn
	 * and animateToColumnMode4 clear it while they reposition the list.
	 */
	boolean touchEnabled = true;

	ScrollListener scrollListener;

	private float lastTouchY;
	private boolean multiTouch = false;
	private boolean interceptingScale = false;
	private boolean dragStarted = false;
	/**
	 * baseSpan is the span where the current pinch direction began. currentSpan is the span at the
	 * previous move event.
	 */
	private float baseSpan;
	private float currentSpan;

	boolean scrollPending;

	public DynamicListView(Context context) {
		super(context);
		init(context);
	}

	public DynamicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DynamicListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setLandscape(boolean landscape) {
		// Only mode 1 depends on orientation; modes 0 and 2 keep a fixed count.
		if (columnMode == 1) {
			getGalleryAdapter().setColumnCount(landscape ? GalleryRow.COLUMN_THREE : GalleryRow.COLUMN_THREE_BIG);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Shared layout metrics are recomputed only when the view's size actually changed.
		if (changed) {
			DeviceOrientation.updateLayout(getContext(), this, r - l, b - t);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// An adapter that is not a MediaGridAdapter, or an unknown column mode, leaves the column
		// count untouched.
		if (adapter != null && adapter instanceof MediaGridAdapter) {
			switch (columnMode) {
			case 0:
				((MediaGridAdapter) adapter).setColumnCount(GalleryRow.COLUMN_TWO);
				break;
			case 1:
				((MediaGridAdapter) adapter).setColumnCount(DeviceOrientation.isLandscape() ? GalleryRow.COLUMN_THREE : GalleryRow.COLUMN_THREE_BIG);
				break;
			case 2:
				((MediaGridAdapter) adapter).setColumnCount(GalleryRow.COLUMN_SIX);
				break;
			}
		}
		super.setAdapter(adapter);
	}

	/**
	 * Field initialisers run before the constructor body, so galleryChangeListener is already
	 * non-null here. Registering replaces the RowAnimator singleton's callback, so the most
	 * recently built view receives it.
	 */
	private void init(Context context) {
		setOnScrollListener(this);
		RowAnimator.getInstance().setCallback(galleryChangeListener);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		touchEnabled = enabled;
	}

	public MediaGridAdapter getGalleryAdapter() {
		// Expects getAdapter to return a HeaderViewListAdapter wrapping a MediaGridAdapter; any
		// other adapter makes the casts throw ClassCastException.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) getAdapter();
		return adapter != null ? (MediaGridAdapter) adapter.getWrappedAdapter() : null;
	}

	public void setGalleryListener(GalleryRow.RowItemListener listener) {
		getGalleryAdapter().setRowListener(listener);
	}

	public void setAnimationListener(AnimatorListenerAdapter listener) {
		this.animationListener = listener;
	}

	public int getColumnMode() {
		return columnMode;
	}

	// Starts a pinch-driven column change unless an animation is already running
	public synchronized void scheduleColumnChange(final int toMode, MotionEvent e) {
		// Returns early when the animator status is nonzero.
		if (RowAnimator.getInstance().getStatus() != 0)
			return;

		// The cell is found from the two-pointer midpoint. It can be null if no row lies under
		// that point.
		selectedCell = findCellAt(e);
		// The status is set to 1 before posting, so further move events in the same pinch return
		// at the check above. The change itself runs on a later pass of the UI loop.
		RowAnimator.getInstance().setStatus(1);
		RowAnimator.getInstance().clearAll();
		post(new ExpandToWideListener(this, toMode));
	}

	final void animateZoomIn() {
		if (this.getChildCount() > 0) {
			// The first visible position and its top offset are captured before any row is resized
			// and handed to the pre-draw listener.
			int scrollPosition = getFirstVisiblePosition();
			int scrollOffset = getChildAt(0).getTop();

			RowAnimator animator = RowAnimator.getInstance();
			animator.setStatus(1);

			if (animationListener != null)
				animator.addListener(animationListener);

			if (selectedCell != null) {
				// diff is the frame rect's vertical centre minus the thumb rect's. Example: a
				// frame with top 10 and height 100 has centre 60; a thumb with top 20 and height
				// 60 has centre 50. diff is 10, so the picked position is placed at row top minus
				// 10.
				int diff = (int) ((selectedCell.frameRect.bottom - selectedCell.frameRect.top) * 0.5f)
						+ selectedCell.frameRect.top
						- ((int) ((selectedCell.thumbRect.bottom - selectedCell.thumbRect.top) * 0.5f) + selectedCell.thumbRect.top);
				int pos = selectedCell.position;
				int top = selectedCell.top - diff;
				touchEnabled = false;
				setSelectionFromTop(pos, top);
			}

			// Each visible row gets the three-column height (COLUMN_THREE in landscape) before it
			// joins the animator. The pre-draw listener therefore sees the new layout.
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof GalleryRow) {
					GalleryRow galleryRow = (GalleryRow) child;
					galleryRow.setContainerHeight(galleryRow.computeHeight(DeviceOrientation.isLandscape() ? GalleryRow.COLUMN_THREE : GalleryRow.COLUMN_THREE_BIG));
					animator.addRow((GalleryRow) child);
				}
			}

			final ViewTreeObserver vto = this.getViewTreeObserver();
			vto.addOnPreDrawListener(new ExpandToSingleListener(this, animator, scrollPosition, scrollOffset, vto));
		}
	}

	final void animateZoomOut() {
		// Unlike zoom in, no scroll position is captured and the list is not repositioned. Rows
		// are sized for two columns.
		if (this.getChildCount() > 0) {
			RowAnimator animator = RowAnimator.getInstance();
			animator.setStatus(1);

			if (animationListener != null)
				animator.addListener(animationListener);

			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof GalleryRow) {
					GalleryRow galleryRow = (GalleryRow) child;
					galleryRow.setContainerHeight(galleryRow.computeHeight(GalleryRow.COLUMN_TWO));
					animator.addRow((GalleryRow) child);
				}
			}

			final ViewTreeObserver vto = this.getViewTreeObserver();
			vto.addOnPreDrawListener(new ExpandToGridListener(this, animator, vto));
		}
	}

	final void animateToColumnMode4() {
		if (this.getChildCount() > 0) {
			int scrollPosition = getFirstVisiblePosition();
			int scrollOffset = getChildAt(0).getTop();

			RowAnimator animator = RowAnimator.getInstance();
			animator.setStatus(1);

			if (animationListener != null)
				animator.addListener(animationListener);

			if (selectedCell != null) {
				// Same centring as animateZoomIn, but uses the label rect's centre minus the frame
				// rect's centre.
				int diff = (int) ((selectedCell.labelRect.bottom - selectedCell.labelRect.top) * 0.5f)
						+ selectedCell.labelRect.top
						- ((int) ((selectedCell.frameRect.bottom - selectedCell.frameRect.top) * 0.5f) + selectedCell.frameRect.top);
				int pos = selectedCell.position;
				int top = selectedCell.top - diff;
				touchEnabled = false;
				setSelectionFromTop(pos, top);
			}

			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof GalleryRow) {
					GalleryRow galleryRow = (GalleryRow) child;
					galleryRow.setContainerHeight(galleryRow.computeHeight(GalleryRow.COLUMN_SIX));
					animator.addRow(galleryRow);
				}
			}

			final ViewTreeObserver vto = this.getViewTreeObserver();
			vto.addOnPreDrawListener(new ExpandToCompactListener(this, animator, scrollPosition, scrollOffset, vto));
		}
	}

	final void animateToDefaultMode() {
		// Rows get the three-column height, as in animateZoomIn, without the selection reposition.
		if (this.getChildCount() > 0) {
			RowAnimator animator = RowAnimator.getInstance();
			animator.setStatus(1);

			if (animationListener != null)
				animator.addListener(animationListener);

			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof GalleryRow) {
					GalleryRow galleryRow = (GalleryRow) child;
					galleryRow.setContainerHeight(galleryRow.computeHeight(DeviceOrientation.isLandscape() ? GalleryRow.COLUMN_THREE : GalleryRow.COLUMN_THREE_BIG));
					animator.addRow((GalleryRow) child);
				}
			}

			final ViewTreeObserver vto = this.getViewTreeObserver();
			vto.addOnPreDrawListener(new ExpandToDefaultListener(this, animator, vto));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling settles, onRelease gets 0 rather than a touch Y.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (scrollListener != null)
				scrollListener.onRelease(0f);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// When disabled, every event is taken from the children, and onTouchEvent then consumes
		// it.
		if (touchEnabled) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Each new gesture starts with pinch state and drag tracking cleared.
				multiTouch = interceptingScale = false;
				requestDisallowInterceptTouchEvent(interceptingScale);
				dragState = DRAG_NONE;
				dragStarted = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// A second pointer seen during a move starts a pinch. From then on events are
				// intercepted and the parent is asked not to intercept.
				if (!multiTouch) {
					multiTouch = event.getPointerCount() > 1;
					if (multiTouch) {
						interceptingScale = true;
						requestDisallowInterceptTouchEvent(interceptingScale);
						dragState = DRAG_NONE;
						// Reading pointer 1 can throw IllegalArgumentException; the spans then
						// keep their old values.
						try {
							baseSpan = currentSpan = getPointerDistance(event);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
				}
			// MOVE falls through to default, which only breaks.
			default:
				break;
			}
			// During a pinch every event stays with this list instead of reaching its rows.
			return interceptingScale ? true : super.onInterceptTouchEvent(event);
		} else {
			return true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled)
			return true;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// Release is reported only for single-finger gestures; afterwards all pinch and drag state
		// is reset.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrollListener != null) {
				if (!interceptingScale && !multiTouch)
					scrollListener.onRelease(event.getY());
			}
			multiTouch = interceptingScale = false;
			requestDisallowInterceptTouchEvent(interceptingScale);
			dragState = DRAG_NONE;
			dragStarted = false;
			break;
		// A second finger starts a pinch, with base and current span equal.
		case MotionEvent.ACTION_POINTER_DOWN:
			multiTouch = interceptingScale = true;
			requestDisallowInterceptTouchEvent(interceptingScale);
			try {
				baseSpan = currentSpan = getPointerDistance(event);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			return super.onTouchEvent(event);
		// interceptingScale stays true here, so later one-finger moves are neither reported as
		// drags nor passed on until the gesture ends.
		case MotionEvent.ACTION_POINTER_UP:
			multiTouch = false;
			dragState = DRAG_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (multiTouch) {
				float span = 0f;
				try {
					span = getPointerDistance(event);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					break;
				}

				// On a change of direction, baseSpan moves to the previous span, so the threshold
				// counts from the turning point. Example: the span goes 300 then 320, so base
				// becomes 300. At 490, span2 is 190, which is above 180, so mode 1 requests mode
				// 4.
				if (span > currentSpan) {
					if (dragState != DRAG_EXPAND) {
						dragState = DRAG_EXPAND;
						baseSpan = currentSpan;
					}
					float span2 = span - baseSpan;
					if (span2 > WHEEL_THRESHOLD) {
						if (columnMode == 2) {
							scheduleColumnChange(3, event);
							// Restarting the base at the last span needs a further full threshold
							// of movement before another request.
							baseSpan = currentSpan;
						} else if (columnMode == 1) {
							scheduleColumnChange(4, event);
							baseSpan = currentSpan;
						}
					}
				} else if (span < currentSpan) {
					if (dragState != DRAG_COMPACT) {
						dragState = DRAG_COMPACT;
						baseSpan = currentSpan;
					}
					float span2 = span - baseSpan;
					// Shrinking mirrors growing: from mode 0 it requests 1, from mode 1 it
					// requests 2, and mode 2 asks for nothing.
					if (span2 < -WHEEL_THRESHOLD) {
						if (columnMode == 0) {
							scheduleColumnChange(1, event);
							baseSpan = currentSpan;
						} else if (columnMode == 1) {
							scheduleColumnChange(2, event);
							baseSpan = currentSpan;
						}
					}
				} else {
					// An unchanged span clears the direction, so the next change resets baseSpan.
					dragState = DRAG_NONE;
				}
				currentSpan = span;
			} else {
				if (!interceptingScale && scrollListener != null) {
					// The first move only records Y. Later moves report lastY minus y, so a finger
					// moving up gives a positive value. Example: 500 then 480 reports 20.
					if (!dragStarted) {
						dragStarted = true;
						lastTouchY = event.getY();
					} else {
						float y = event.getY();
						scrollListener.onDrag(lastTouchY - y);
						lastTouchY = y;
					}
				}
			}
		default:
			break;
		}
		return interceptingScale ? true : super.onTouchEvent(event);
	}

	@SuppressLint("FloatMath")
	private float getPointerDistance(MotionEvent event) throws IllegalArgumentException {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	public View findRowItemView(int rowIndex, int position) {
		// rowIndex is an adapter position and is turned into a child index. getChildAt returns
		// null when that row is not on screen, and the method then returns null.
		int visibleIndex = rowIndex - getFirstVisiblePosition();
		int resId = 0;
		View childView = getChildAt(visibleIndex);

		if (childView != null) {
			// Item positions 0 to 5 map to the six item view ids; any other value returns null.
			switch (position) {
			case 0:
				resId = R.id.rowItemView1;
				break;
			case 1:
				resId = R.id.rowItemView2;
				break;
			case 2:
				resId = R.id.rowItemView3;
				break;
			case 3:
				resId = R.id.rowItemView4;
				break;
			case 4:
				resId = R.id.rowItemView5;
				break;
			case 5:
				resId = R.id.rowItemView6;
				break;
			default:
				return null;
			}
			return childView.findViewById(resId);
		}
		return null;
	}

	public Rect getViewRect(View view) {
		Rect viewRect = null;
		if (view != null) {
			int xy[] = new int[2];
			view.getLocationOnScreen(xy);

			// Screen coordinates shifted up by the status bar height. A null view gives a null
			// rect.
			int top = xy[1] - DeviceOrientation.statusBarHeight;
			viewRect = new Rect(xy[0], top, xy[0] + view.getWidth(), top + view.getHeight());
		}
		return viewRect;
	}

	public void clearListeners() {
		// The row listener is cleared before the adapter is removed, because setGalleryListener
		// reaches the row listener through the adapter.
		RowAnimator.getInstance().setCallback(null);
		setGalleryListener(null);
		setAdapter(null);
	}

	// Finds the row and cell under the midpoint of the first two pointers
	private CellInfo findCellAt(MotionEvent e) {
		// Reads pointer 1, so the event must carry two pointers. The midpoint is compared with
		// each row's rect from getViewRect.
		int childCount = this.getChildCount();

		for (int i = 0; i < childCount; i++) {
			View child = this.getChildAt(i);

			if (child instanceof GalleryRow) {
				GalleryRow galleryRow = (GalleryRow) child;
				Rect childRect = getViewRect(galleryRow);
				if (childRect != null) {
					float x = (e.getX(0) + e.getX(1)) * 0.5f;
					float y = (e.getY(0) + e.getY(1)) * 0.5f;
					if (childRect.contains((int) x, (int) y)) {
						RowItemView[] children = (RowItemView[]) galleryRow.getItemViews();
						// The cell starts as the row's first item with its rects, then is replaced
						// by the item under the midpoint if one is found. position is the first
						// item's position plus one.
						CellInfo cell = new CellInfo();
						cell.top = childRect.top;
						cell.position = children[0].getPosition() + 1;
						cell.itemView = children[0];
						// Bound rows take frame rects from selectedFrameRects, others from
						// defaultFrameRects, indexed by the item's column.
						Rect frameRects[] = galleryRow.isBound() ? DeviceOrientation.selectedFrameRects
								: DeviceOrientation.defaultFrameRects;
						cell.thumbRect = DeviceOrientation.thumbRects[0];
						cell.frameRect = frameRects[0];
						cell.labelRect = DeviceOrientation.labelRects[0];

						if (children != null) {
							for (int j = 0; j < children.length; j++) {
								childRect = getViewRect(children[j]);
								if (childRect.contains((int) x, (int) y)) {
									cell.itemView = children[j];
									cell.thumbRect = DeviceOrientation.thumbRects[j];
									cell.frameRect = frameRects[j];
									cell.labelRect = DeviceOrientation.labelRects[j];
									break;
								}
							}
						}
						return cell;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Set by scheduleColumnChange and read by the zoom-in and six-column animations to keep the
	 * pinched cell in place.
	 */
	CellInfo selectedCell;

	private AnimatorListenerAdapter animationListener;

	private RowAnimator.RowCallback galleryChangeListener = new ItemData(this);

	/**
	 * Pinch target: the row's top, a position, the item view, and the thumb, frame and label rects
	 * for that column taken from DeviceOrientation.
	 */
	class CellInfo {
		int top;
		int position;
		RowItemView itemView;
		private Rect thumbRect;
		private Rect frameRect;
		private Rect labelRect;

		private CellInfo() {
		}
	}

	/**
	 * onDrag gets the upward Y delta since the previous move. onRelease gets the lift-off Y, or 0
	 * when scrolling goes idle.
	 */
	public interface ScrollListener {
		public void onDrag(float offset);

		public void onRelease(float y);
	}
}
