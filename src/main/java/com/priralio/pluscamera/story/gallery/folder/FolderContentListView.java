/*
 * A ListView of folder content rows that turns a two-finger pinch into a switch between 3 and 4
 * columns. onInterceptTouchEvent and onTouchEvent track the distance between the first two
 * pointers. Once that distance grows or shrinks past a threshold from an anchor, startAnimation
 * records the cell under the fingers and posts a ScrollRunnable. That runnable calls beginZoomIn
 * or beginZoomOut, which resize the visible rows, register them with the shared FolderAnimator and
 * hand over to a pre-draw listener that plays the animation.
 */
package com.priralio.pluscamera.story.gallery.folder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.priralio.pluscamera.story.gallery.GalleryGroupView;
import com.priralio.pluscamera.story.gallery.GalleryLayoutConfig;
import com.priralio.pluscamera.story.gallery.RowItemView;
import com.priralio.pluscamera.util.PreferenceUtil;

public class FolderContentListView extends ListView {
	/**
	 * Direction of the current pinch: 0 for none, 1 for fingers closing, 2 for fingers spreading.
	 * It is static, so all instances share it.
	 */
	private static int zoomDirection = 0;
	/**
	 * 확대 시작 경계 값.
	 */
	private static final float zoomInSpan = 180;
	
	/**
	 * 축소 시작 경계 값.
	 */
	private static final float zoomOutSpan = 180;

	/**
	 * 리스트 뷰의 컬럼 개수.
	 */
	int columnMode = PreferenceUtil.getDefaultColumnMode();
	
	/**
	 * 리스트 뷰의 터치 이벤트 허용 여부.
	 */
	boolean touchEnabled = true;

	/**
	 * 레이아웃 작업이 등록 되었음을 나타낸다.
	 */
	boolean layoutPending = false;
	
	/**
	 * 레이아웃 작업이 완료 되었음을 나타낸다.
	 */
	boolean layoutDone;

	/**
	 * Cell under the pinch midpoint; startAnimation captures it and beginZoomIn reads it to scroll
	 * that cell under the fingers.
	 */
	private HitTarget pendingHit;

	/**
	 * anchorSpan is the span at the last direction change or transition; lastSpan is the span from
	 * the previous move event.
	 */
	private float anchorSpan;
	private float lastSpan;
	
	/**
	 * 현재 핀치 동작의 수행 여부 체크.
	 */
	private boolean pinching = false;
	
	/**
	 * 스케일 제스처 이벤트의 수행 여부.
	 */
	private boolean scaleGesture = false;
	
	private boolean tapCancelled = false;

	public FolderContentListView(final Context context) {
		super(context);
		init(context);
	}

	public FolderContentListView(final Context context, final AttributeSet attr) {
		super(context, attr);
		init(context);
	}

	public FolderContentListView(final Context context, final AttributeSet attr,
			final int defStyle) {
		super(context, attr, defStyle);
		init(context);
	}

	private void init(final Context context) {
		
	}

	/**
	 * 리스트 뷰에 터치 이벤트 허용 여부를 설정한다.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		// When false, onInterceptTouchEvent and onTouchEvent both return true without passing the
		// event on, so a disabled list swallows touches.
		touchEnabled = enabled;
	}
	
	public void setRowListener(final GalleryGroupView.GalleryItemListener listener) {
		// Needs a FolderAdapter already set, because getFolderAdapter returns null otherwise and
		// its result is used directly.
		getFolderAdapter().setRowListener(listener);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Maps the column count to the adapter's position mode: 3 columns to 5 and 4 columns to 6;
		// other counts leave the adapter's mode unchanged.
		if (adapter != null && adapter instanceof FolderAdapter) {
			switch (columnMode) {
			case 3:
				((FolderAdapter) adapter).setPositionMode(5);
				break;
			case 4:
				((FolderAdapter) adapter).setPositionMode(6);
				break;
			default:
				break;
			}
		}
		
		super.setAdapter(adapter);
	}

	public FolderAdapter getFolderAdapter() {
		FolderAdapter adapter = null;
		
		// Unwraps the HeaderViewListAdapter that ListView creates when headers or footers exist;
		// returns null if neither kind of adapter is set.
		if (getAdapter() instanceof HeaderViewListAdapter) {
			HeaderViewListAdapter hadapter = (HeaderViewListAdapter) getAdapter();
			if (hadapter != null) {
				adapter = (FolderAdapter) hadapter.getWrappedAdapter();
			}
		} else if (getAdapter() instanceof FolderAdapter) {
			adapter = (FolderAdapter) getAdapter();
		}

		return adapter;
	}

	public int getColumnMode() {
		return columnMode;
	}

	public void setColumnMode(int columnMode) {
		this.columnMode = columnMode;
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		// Starts true so that, while a pinch is active or touch is disabled, every event is
		// intercepted and child rows see none of it.
		boolean intercepted = true;

		if (touchEnabled) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: // 1st touch
				pinching = false;
				
				scaleGesture = false;
				// Passing false on a new touch lets parents intercept again until a pinch is
				// detected.
				requestDisallowInterceptTouchEvent(scaleGesture);
				
				zoomDirection = 0;
				
				tapCancelled = false;
				break;

			case MotionEvent.ACTION_MOVE:
				if (pinching == false) {
					// A pinch begins at the first move event with two or more pointers, and the
					// starting span becomes both the anchor and the last span.
					pinching = event.getPointerCount() > 1;
					if(pinching) {
						scaleGesture = true;
						requestDisallowInterceptTouchEvent(scaleGesture);
						
						zoomDirection = 0;
						
						// getSpan reads pointer index 1; if that fails, the spans keep their
						// earlier values.
						try {
							lastSpan = getSpan(event);
							anchorSpan = lastSpan;
						} catch (IllegalArgumentException exception) {
							exception.printStackTrace();
						}
					}
				}				
				break;
				
			default:
				break;				
			}

			if (scaleGesture == false) {
				// do manual scrolling
				intercepted = super.onInterceptTouchEvent(event);
			}
		}

		return intercepted;
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		boolean toSuper = true;

		if (touchEnabled) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: // 1st touch
				// nothing to do
				break;
			case MotionEvent.ACTION_MOVE: {
				if (pinching) {
					float span = 0;
					try {
						span = getSpan(event);
					} catch (IllegalArgumentException exception) {
						exception.printStackTrace();
						
						break;
					}

					// When the fingers start spreading after a change of direction, the anchor
					// moves to the previous span, so the threshold counts from the turning point.
					// For example, anchor 200 and span 390 give 190 > 180, and with 4 columns
					// startAnimation(2) fires.
					if (span > lastSpan) {
						if (zoomDirection != 2) {
							zoomDirection = 2;
							anchorSpan = lastSpan;
						}

						if (span - anchorSpan > zoomInSpan) {
							if (columnMode == 4) {
								startAnimation(2, event);
								// set anchor for next change
								anchorSpan = lastSpan;
							}
						}

					} else if (span < lastSpan) {
						// Closing mirrors the case above: the span must fall more than 180 below
						// the anchor, and only a 3-column list reacts, with startAnimation(1).
						if (zoomDirection != 1) {
							zoomDirection = 1;
							anchorSpan = lastSpan;
						}

						if (span - anchorSpan < -zoomOutSpan) {
							if (columnMode == 3) {
								startAnimation(1, event);
								// set anchor for next change
								anchorSpan = lastSpan;
							}
						}
					} else {
						// no change
						zoomDirection = 0;
					}

					lastSpan = span;
				} else if (scaleGesture) {
					// nothing to do
				}

				break;
			}

			case MotionEvent.ACTION_POINTER_DOWN: // 2nd touch
				pinching = true;
				scaleGesture = true;
				requestDisallowInterceptTouchEvent(scaleGesture);
				
				try {
					lastSpan = getSpan(event);
					anchorSpan = lastSpan;
				} catch (IllegalArgumentException exception) {
					exception.printStackTrace();
				}

				// Returns directly, so ListView still receives this event even though scaleGesture
				// is now set.
				return super.onTouchEvent(event);

			case MotionEvent.ACTION_POINTER_UP:
				// Lifting one finger ends the pinch, but scaleGesture stays true, so the remaining
				// finger does not scroll the list until the last finger is up.
				pinching = false;
				zoomDirection = 0;
				break;

			case MotionEvent.ACTION_UP: // last finger up
			case MotionEvent.ACTION_CANCEL:
				pinching = false;
				
				scaleGesture = false;
				requestDisallowInterceptTouchEvent(scaleGesture);
				
				zoomDirection = 0;
				
				tapCancelled = false;
				break;
			}

			// During a scale gesture, events are consumed here and ListView does not scroll.
			if (!scaleGesture) {
				toSuper = super.onTouchEvent(event);
			}
		}

		return toSuper;
	}

	@SuppressLint("FloatMath")
	private float getSpan(final MotionEvent event) throws IllegalArgumentException {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
				
		return (float) Math.sqrt(x * x + y * y);
	}
	
	/**
	 * 아이템 이미지를 확대하는 즉시 실행되는 수행 부분.
	 * @param action
	 * 확대 또는 축소의 구분.
	 * @param ev
	 * 발생한 터치 모션 이벤트.
	 */
	public synchronized void startAnimation(int action, MotionEvent ev) {
		// Runs only when the animator is idle, and setting INIT makes later pinch steps do nothing
		// until the transition finishes. Posting the runnable moves the switch out of touch
		// dispatch to a later pass of the UI message loop.
		if (FolderAnimator.getInstance().getStatus() == FolderAnimator.STATUS_NONE) {
			pendingHit = findHitTarget(ev);

			FolderAnimator.getInstance().setStatus(FolderAnimator.STATUS_INIT);
			FolderAnimator.getInstance().reset();

			post(new ScrollRunnable(this, action));
		}
	}

	/**
	 * Finds the first row whose screen rectangle contains the midpoint of the first two pointers.
	 * It defaults to that row's first cell, then switches to whichever cell contains the point.
	 * Returns null when no row contains it, and beginZoomIn then skips scrolling.
	 */
	private HitTarget findHitTarget(final MotionEvent event) {
		for (int i = 0, to = getChildCount(); i < to; ++i) {
			View child = getChildAt(i);

			if (child instanceof GalleryGroupView) {
				GalleryGroupView row = (GalleryGroupView) child;

				Rect rowRect = getScreenRect(row);

				if (rowRect == null) {
					continue;
				}

				float x = (event.getX(0) + event.getX(1)) * 0.5f;
				float y = (event.getY(0) + event.getY(1)) * 0.5f;

				if (!rowRect.contains((int)x, (int)y)) {
					continue;
				}

				RowItemView[] cells = (RowItemView[]) row.getItemViews();

				HitTarget hit = new HitTarget();

				hit.top = rowRect.top;
				// One past the position that the first cell reports.
				hit.position = cells[0].getPosition() + 1;

				hit.itemView = cells[0];

				Rect[] imageRects = GalleryLayoutConfig.imageRects;

				hit.cellRect = GalleryLayoutConfig.cellRects[0];
				hit.imageRect = imageRects[0];

				if(cells != null) {
					for (int j = 0; j < cells.length; ++j) {
						Rect cell = getScreenRect(cells[j]);
	
						if (cell.contains((int)x, (int)y)) {
							hit.itemView = cells[j];
							hit.cellRect = GalleryLayoutConfig.cellRects[j];
							hit.imageRect = imageRects[j];
	
							break;
						}
					}
				}

				return hit;
			}
		}

		return null;
	}
	
	final void beginZoomIn() {
		if (getChildCount() > 0) {
			// Saved before any change so that ExpandPreDrawListener can restore this scroll
			// position after layout.
			int firstVisible = getFirstVisiblePosition();
			int relativeTop = getChildAt(0).getTop();

			final FolderAnimator animator = FolderAnimator.getInstance();

			animator.setStatus(FolderAnimator.STATUS_INIT);

			if (pendingHit != null) {
				// calc center of image cell
				int offsetX0 = (int) ((pendingHit.cellRect.bottom - pendingHit.cellRect.top) * 0.5f);
				int offsetY0 = pendingHit.cellRect.top + offsetX0;
				// calc center of image cell(destination)
				int offsetX1 = (int) ((pendingHit.imageRect.bottom - pendingHit.imageRect.top) * 0.5f);
				int offsetY1 = pendingHit.imageRect.top + offsetX1;
				// calc offset between center of cell and center of image
				int offsetY = offsetY1 - offsetY0;

				int targetPosition = pendingHit.position;
				int targetTop = pendingHit.top - offsetY;

				// Touch stays off until ExpandPreDrawListener plays the expansion.
				touchEnabled = false;

				setSelectionFromTop(targetPosition, targetTop);
			}
			// all GalleryGroupView will transform
			for (int i = 0, to = getChildCount(); i < to; ++i) {
				View child = getChildAt(i);

				if (child instanceof GalleryGroupView) {
					GalleryGroupView row = (GalleryGroupView) child;
					// Rows are first laid out at the target mode-6 height; the pre-draw listener
					// later sets them back to the mode-5 height where the animation starts.
					row.setHeight(row.getColumnHeight(6));
					animator.addRow((GalleryGroupView) child);
				}
			}

			final ViewTreeObserver observer = getViewTreeObserver();
			observer.addOnPreDrawListener(new ExpandPreDrawListener(this, animator, firstVisible, relativeTop, observer));
		}
	}

	final void beginZoomOut() {
		if (getChildCount() > 0) {
			final FolderAnimator animator = FolderAnimator.getInstance();

			animator.setStatus(FolderAnimator.STATUS_INIT);

			// all GalleryGroupView will transform
			for (int i = 0, to = getChildCount(); i < to; ++i) {
				View child = getChildAt(i);

				if (child instanceof GalleryGroupView) {
					GalleryGroupView row = (GalleryGroupView) child;
					// Same as zoom-in, but with the mode-5 target height and without scrolling or
					// disabling touch.
					row.setHeight(row.getColumnHeight(5));
					animator.addRow((GalleryGroupView) child);
				}
			}

			final ViewTreeObserver observer = getViewTreeObserver();
			observer.addOnPreDrawListener(new CollapsePreDrawListener(this, animator, observer));
		}
	}

	public Rect getScreenRect(final View view) {
		Rect rect = null;

		if (view != null) {
			int[] screen = new int[2];

			view.getLocationOnScreen(screen);

			// Makes top relative to the area below the status bar, using the height stored in
			// GalleryLayoutConfig.
			int top = screen[1] - GalleryLayoutConfig.statusBarHeight;

			rect = new Rect(screen[0], top, screen[0] + view.getWidth(), top + view.getHeight());
		}

		return rect;
	}
	
	/**
	 * Result of findHitTarget: the touched cell, its start and end rectangles from
	 * GalleryLayoutConfig, and the list position and top used for scrolling.
	 */
	private class HitTarget {
		private RowItemView itemView;
		private Rect cellRect;
		private Rect imageRect;
		private int position;
		private int top;
	}
}
