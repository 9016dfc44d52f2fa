/*
 * Turns two-finger pinches on the gallery's expandable list into column-mode changes and animates
 * them. The touch handlers track the span between the first two pointers, and once it grows or
 * shrinks by more than 180 px they call startColumnChange. That call runs only while the shared
 * GalleryAnimator reports status 0; it marks the animator busy and posts a ColumnChangeRunnable.
 * The animateLayout methods resize each visible GalleryGroupView for a target column count,
 * register it with the animator and hand the saved scroll position to a pre-draw listener.
 * Dragging the list with a finger tells the adapter to hide its groups.
 */
package com.priralio.pluscamera.story.gallery;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

/**
 * Expandable list whose groups switch their column mode on pinch gestures.
 */
public class DynamicExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener
{
	boolean ready;
	boolean paging = false;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A GalleryExpandableAdapter is put in view mode 2 before it is attached; other adapters
		// pass through unchanged.
		if (adapter != null) {
			if (adapter instanceof GalleryExpandableAdapter) {
				((GalleryExpandableAdapter) adapter).setViewMode(2);
			}
		}
		super.setAdapter(adapter);
	}

	public DynamicExpandableListView(Context context) {
		super(context);
		init(context);
	}

	public DynamicExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DynamicExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOnScrollListener(this);
	}

	public GalleryExpandableAdapter getExpandableAdapter() {
		ExpandableListAdapter a = getExpandableListAdapter();

		if (a == null) {
			return null;
		} else {
			// Throws ClassCastException when the attached adapter is not an
			// GalleryExpandableAdapter.
			return (GalleryExpandableAdapter) a;
		}
	}

	/**
	 * Forwards to the attached adapter, so an adapter must be set before this is called.
	 */
	public void setAnimationCallback(GalleryGroupView.GalleryItemListener animationCallback) {
		getExpandableAdapter().setItemListener(animationCallback);
	}

	private AnimatorListenerAdapter animatorListener;

	public void setAnimatorListener(AnimatorListenerAdapter listener) {
		this.animatorListener = listener;
	}

	/**
	 * Starts at 1. Spreading requests mode 4 from mode 1 and mode 3 from mode 2; pinching requests
	 * mode 1 from mode 0 and mode 2 from mode 1.
	 */
	int columnMode = 1;

	public int getColumnMode() {
		return columnMode;
	}

	@Override
	public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
		super.setOnGroupClickListener(onGroupClickListener);

	}

	/**
	 * Proceeds only when the animator status is 0. Setting it to 1 before posting means the later
	 * pinch steps, which arrive on every move event, are ignored until something sets the status
	 * back to 0. Posting runs the change on a later pass of the UI thread instead of inside touch
	 * dispatch.
	 */
	public synchronized void startColumnChange(int mode) {
		if (GalleryAnimator.getInstance().getStatus() == 0) {
			GalleryAnimator.getInstance().setStatus(1);
			GalleryAnimator.getInstance().resetIfIdle();
			post(new ColumnChangeRunnable(this, mode));
		}
	}

	/**
	 * Resizes the visible groups for the new column count and animates them on the next pre-draw.
	 */
	final void animateLayoutWide() {
		if (this.getChildCount() > 0) {
			int firstVisiblePosition;
			int topPositionOffset;
			// The first position and top offset are read before any height changes, because
			// resizing moves the children. With no children, nothing is animated and no listener
			// is added.
			firstVisiblePosition = this.getFirstVisiblePosition();
			topPositionOffset = this.getChildAt(0).getTop();

			GalleryAnimator animator = GalleryAnimator.getInstance();
			animator.setStatus(1);

			if (animatorListener != null) {
				animator.addListener(animatorListener);
			}

			for (int i = 0; i < getChildCount(); i++) {

				// Only group views are resized and registered; other rows are skipped. The target
				// height is for 2 columns on small screens and 3 otherwise.
				if (getChildAt(i) instanceof GalleryGroupView) {
					((GalleryGroupView) getChildAt(i)).setHeight(((GalleryGroupView) getChildAt(i)).getColumnHeight(ScreenUtil.isSmallScreen() ? 2 : 3));
					animator.addGroup((GalleryGroupView) getChildAt(i));
				}
			}

			final ViewTreeObserver observer = this.getViewTreeObserver();
			// Runs on the next pre-draw, after the new heights are laid out, and receives the
			// observer it was added to along with the saved position.
			observer.addOnPreDrawListener(new ExpandToWideListener(this, animator, firstVisiblePosition, topPositionOffset, observer));
		}
	}

	final void animateLayoutSingle() {
		if (this.getChildCount() > 0) {
			int firstVisiblePosition;
			int topPositionOffset;
			firstVisiblePosition = this.getFirstVisiblePosition();
			topPositionOffset = this.getChildAt(0).getTop();

			GalleryAnimator animator = GalleryAnimator.getInstance();
			animator.setStatus(1);

			if (animatorListener != null) {
				animator.addListener(animatorListener);
			}

			for (int i = 0; i < getChildCount(); i++) {

				if (getChildAt(i) instanceof GalleryGroupView) {
					((GalleryGroupView) getChildAt(i)).setHeight(((GalleryGroupView) getChildAt(i)).getColumnHeight(1));
					animator.addGroup((GalleryGroupView) getChildAt(i));
				}
			}

			final ViewTreeObserver observer = this.getViewTreeObserver();
			observer.addOnPreDrawListener(new ExpandToSingleListener(this, animator, firstVisiblePosition, topPositionOffset, observer));
		}
	}

	final void animateLayoutGrid() {
		if (this.getChildCount() > 0) {
			int firstVisiblePosition;
			int topPositionOffset;
			firstVisiblePosition = this.getFirstVisiblePosition();
			topPositionOffset = this.getChildAt(0).getTop();

			GalleryAnimator animator = GalleryAnimator.getInstance();
			animator.setStatus(1);

			if (animatorListener != null) {
				animator.addListener(animatorListener);
			}

			for (int i = 0; i < getChildCount(); i++) {

				if (getChildAt(i) instanceof GalleryGroupView) {
					((GalleryGroupView) getChildAt(i)).setHeight(((GalleryGroupView) getChildAt(i)).getColumnHeight(4));
					animator.addGroup((GalleryGroupView) getChildAt(i));
				}
			}

			final ViewTreeObserver observer = this.getViewTreeObserver();
			observer.addOnPreDrawListener(new ExpandToGridListener(this, animator, firstVisiblePosition, topPositionOffset, observer));
		}
	}

	/**
	 * Uses the same steps and column count as animateLayoutWide (2 on small screens, 3 otherwise);
	 * only the pre-draw goes to ExpandToCompactListener.
	 */
	final void animateLayoutCompact() {
		if (this.getChildCount() > 0) {
			int firstVisiblePosition;
			int topPositionOffset;
			firstVisiblePosition = this.getFirstVisiblePosition();
			topPositionOffset = this.getChildAt(0).getTop();

			GalleryAnimator animator = GalleryAnimator.getInstance();
			animator.setStatus(1);

			if (animatorListener != null) {
				animator.addListener(animatorListener);
			}

			for (int i = 0; i < getChildCount(); i++) {

				if (getChildAt(i) instanceof GalleryGroupView) {
					((GalleryGroupView) getChildAt(i)).setHeight(((GalleryGroupView) getChildAt(i)).getColumnHeight(ScreenUtil.isSmallScreen() ? 2 : 3));
					animator.addGroup((GalleryGroupView) getChildAt(i));
				}
			}

			final ViewTreeObserver observer = this.getViewTreeObserver();
			observer.addOnPreDrawListener(new ExpandToCompactListener(this, animator, firstVisiblePosition, topPositionOffset, observer));
		}
	}

	boolean enabled = true;

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		this.enabled = enabled;
	}

	// distance between the first two pointers
	private float distance(MotionEvent event) throws IllegalArgumentException {
		// Needs at least two pointers in the event. For example, points (0,0) and (300,400) give a
		// span of 500.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private boolean zooming = false;
	/**
	 * Set to 2 while spreading, 1 while pinching and 0 otherwise. Because it is static, every
	 * instance shares it.
	 */
	private static int zoomDirection = 0; // none

	private float lastSpan, startSpan;
	private boolean disallowIntercept = false;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Starts true so that, once a pinch sets disallowIntercept, the list keeps the rest of the
		// gesture from its children. While disabled, it returns false.
		boolean consumed = true;
		if (!enabled) {
			consumed = false;
		} else {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				zooming = false;
				disallowIntercept = false;
				requestDisallowInterceptTouchEvent(disallowIntercept);
				zoomDirection = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!zooming) {
					// A second finger during a move turns the gesture into a pinch: the parent is
					// told not to intercept, and both spans reset to the current span.
					zooming = ev.getPointerCount() > 1;
					if (zooming) {
						disallowIntercept = true;
						requestDisallowInterceptTouchEvent(disallowIntercept);
						zoomDirection = 0;
						lastSpan = startSpan = distance(ev);
					}
				}
				break;
			}
			if (!disallowIntercept) consumed = super.onInterceptTouchEvent(ev);
		}
		return consumed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean consumed = true;
		if (!enabled) {
			consumed = false;
		} else {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN:
				zooming = true;
				disallowIntercept = true;
				requestDisallowInterceptTouchEvent(disallowIntercept);
				lastSpan = startSpan = distance(ev);

				return super.onTouchEvent(ev);
			case MotionEvent.ACTION_MOVE:
				if (zooming) {
					// Returns false once fewer than two pointers remain, which also keeps distance
					// from being called with a single pointer.
					if (ev.getPointerCount() < 2) {
						return false;
					}

					int delta = 180;
					float currentSpan = distance(ev);

					// A change of direction restarts the measured stretch from the last span. For
					// example, with startSpan 300, a span growing to 490 gives a distance of 190,
					// which exceeds 180 and requests a change. startSpan then moves to the last
					// span, so another change needs a further 180 px.
					if (currentSpan > lastSpan) {
						if (zoomDirection != 2) {
							zoomDirection = 2;
							startSpan = lastSpan;
						}

						float distance = currentSpan - startSpan;
						if (distance > delta) {
							if (columnMode == 2) {
								startColumnChange(3);
							} else if (columnMode == 1) {
								startColumnChange(4);
							}
							startSpan = lastSpan;
						}
					} else if (currentSpan < lastSpan) {
						if (zoomDirection != 1) {
							zoomDirection = 1;
							startSpan = lastSpan;
						}

						float distance = currentSpan - startSpan;
						// Mirrors spreading: the span must shrink by more than 180 px from
						// startSpan, for example from 500 down to 310.
						if (distance < -delta) {
							if (columnMode == 0) {
								startColumnChange(1);
							} else if (columnMode == 1) {
								startColumnChange(2);
							}
							startSpan = lastSpan;
						}
					} else {
						zoomDirection = 0;
					}
					lastSpan = currentSpan;
				}
				break;
			// Lifting one finger ends the pinch but keeps disallowIntercept, so the base class
			// still sees none of the gesture until the final up or cancel.
			case MotionEvent.ACTION_POINTER_UP:
				zooming = false;

				zoomDirection = 0;
				break;
			// Clears every flag and lets the parent intercept again; because disallowIntercept is
			// now false, the base class receives this up or cancel.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				zooming = false;
				disallowIntercept = false;
				requestDisallowInterceptTouchEvent(disallowIntercept);
				zoomDirection = 0;
				break;
			}

			// While a pinch is active, the base class gets no events, so the list neither scrolls
			// nor clicks during the zoom.
			if (!disallowIntercept) consumed = super.onTouchEvent(ev);
		}
		return consumed;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The adapter is told to hide groups only while a finger drags the list; flinging and idle
		// states pass false. This needs an attached adapter.
		getExpandableAdapter().setHideGroups(scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
}
