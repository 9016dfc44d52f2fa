/*
 * An image view that handles touches in one of two ways, chosen by setRatio. With ratio off it
 * forwards each gesture that began with DOWN to the KenburnCoordinatorView, which moves the crop.
 * With ratio on it drags itself: MoveListener adds focus deltas to offsetX and offsetY, each MOVE
 * turns them into translation, and UP animates the view back. Its onDraw asks the coordinator view
 * to paint the overlay, and touch handling needs setCoordinatorView and setBitmap to have run
 * beforehand.
 */
package com.priralio.pluscamera.story.scenario.kenburncoordinator;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.obrara.precondition.Logger;
import com.touch.gesture.detector.move.MoveGestureDetector;

public class KenburnCoordinatorHighlightView extends ImageView {
	private Bitmap bitmap;
	private KenburnCoordinatorView coordinatorView;

	private MoveGestureDetector gestureDetector;

	private float offsetX = 0f;
	private float offsetY = 0f;
	private RectF bounds = new RectF();

	/**
	 * Chosen by setRatio: false forwards gestures to the coordinator view, true lets this view be
	 * dragged itself.
	 */
	private boolean ratio;
	ObjectAnimator translateXAnimator;
	ObjectAnimator translateYAnimator;

	private enum HighlightTouchMode { NONE, MOVE }
	private HighlightTouchMode touchMode = HighlightTouchMode.NONE;

	public KenburnCoordinatorHighlightView(Context c) {
		super(c);

		init(c);
	}

	public KenburnCoordinatorHighlightView(Context c, AttributeSet attrs) {
		super(c, attrs);

		init(c);
	}

	private void init(Context c) {
		gestureDetector = new MoveGestureDetector(c, new MoveListener());
		setFocusable(true);
	}

	private void animateBack(KenburnCoordinatorHighlightView highlightView) {
		// Animates translation over 500 ms toward the left and top recorded in onLayout; only the
		// Y animator carries the ExpandToWideListener.
		translateXAnimator = ObjectAnimator.ofFloat(highlightView, "translationX", new float[]{bounds.left});
		translateYAnimator = ObjectAnimator.ofFloat(highlightView, "translationY", new float[]{bounds.top});
		translateXAnimator.setDuration(500);
		translateYAnimator.setDuration(500);
		translateYAnimator.addListener(new ExpandToWideListener(this));
		translateXAnimator.start();
		translateYAnimator.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!ratio) {
			switch(event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					// Only a gesture that started here with DOWN has its MOVE and UP forwarded;
					// touchMode drops moves that arrive without one.
					if(touchMode == HighlightTouchMode.NONE) {
						touchMode = HighlightTouchMode.MOVE;
						coordinatorView.onTouchEvent(event);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if(touchMode == HighlightTouchMode.MOVE) {
						coordinatorView.onTouchEvent(event);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					if(touchMode == HighlightTouchMode.MOVE) {
						touchMode = HighlightTouchMode.NONE;
						coordinatorView.onTouchEvent(event);
					}
					break;
			}
		} else {
			PointF point = new PointF();
			// The detector runs before the switch, so MoveListener has already added this event's
			// focus delta when the MOVE case applies it.
			gestureDetector.onTouchEvent(event);

			// bitmap의 중심 좌표
			float px = bitmap.getWidth() / 2;
			// Integer division: for a 101-pixel-wide bitmap px is 50, the same value setBitmap
			// stores in offsetX, so offsetX - px is exactly the summed delta.
			float py = bitmap.getHeight() / 2;

			switch(event.getActionMasked()) {
				case MotionEvent.ACTION_UP:
					animateBack(this);
					break;

				case MotionEvent.ACTION_DOWN:
					// A new press stops a running return animation so the drag continues from
					// where the view now is.
					if(translateXAnimator != null && translateXAnimator.isRunning() ||
							translateYAnimator != null && translateYAnimator.isRunning()) {
						translateXAnimator.cancel();
						translateYAnimator.cancel();
					}
					point.set(event.getX(), event.getY());
					break;

				case MotionEvent.ACTION_MOVE:
					// offsetX - px is the sum of focus deltas since the last MOVE; it is added to
					// the current translation and the offsets then return to the centre.
					setTranslationX(offsetX - px + getTranslationX());
					setTranslationY(offsetY - py + getTranslationY());
					offsetX = px;
					offsetY = py;
					break;
			}
		}

		invalidate();
		// Always consumes the event so later events of the gesture reach this view.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Logger.debug(left + ", " + top + ", " + right + ", " + bottom);
		// Records the layout position that animateBack returns to.
		bounds.set(left, top, right, bottom);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Draws the overlay only once both the coordinator view and the bitmap are set.
		if(canvas != null && coordinatorView != null && bitmap != null)
		{
			coordinatorView.drawOverlay(canvas);
		}
	}

	public void setCoordinatorView(KenburnCoordinatorView coordinatorView) {
		this.coordinatorView = coordinatorView;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;

		// bitmap must not be null; its centre seeds the offsets that the MOVE case measures
		// against.
		offsetX = bitmap.getWidth()/2;
		offsetY = bitmap.getHeight()/2;
	}

	public void setRatio(boolean ratio) {
		this.ratio = ratio;
	}

	private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
		@Override
		public boolean onMove(MoveGestureDetector detector) {
			PointF d = detector.getFocusDelta();

			// Accumulates until the next MOVE applies it; setBitmap and each MOVE reset the offsets.
			offsetX += d.x;
			offsetY += d.y;

			return true;
		}
	}
}
