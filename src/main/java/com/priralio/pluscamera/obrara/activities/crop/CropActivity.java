/*
 * Lets the user cut down the bitmap held in BitmapCache. onCreate hands the cached bitmap to
 * CropView, which keeps the frame in image pixels and maps it to view pixels for drawing and back
 * from touches. onCompleteButtonClicked reads the rounded frame, stores the cut bitmap back into
 * the same cache and returns RESULT_OK; back and onBtnClick leave the cache as it was.
 */
package com.priralio.pluscamera.obrara.activities.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.obrara.storage.BitmapCache;

/**
 * 사진 자르기 Activity. The cached bitmap is shown with a crop frame whose corners are dragged;
 * completing replaces the cached bitmap with the framed part.
 */
public class CropActivity extends KiwiBaseActivity
{
	private ViewGroup backgroundLayout;
	CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// With no cached bitmap there is nothing to crop, so the activity closes before any view
		// is set up, and cropView stays null.
		if (BitmapCache.getInstance().getBitmap() == null)
		{
			finish();
		}
		else if (!isFinishing())
		{
			setContentView(R.layout.obrara_activity_crop);
			backgroundLayout = (ViewGroup) findViewById(R.id.bg_activity);
			setBackgroundImage(backgroundLayout);

			cropView = (CropView) findViewById(R.id.crop_image_view);
			cropView.setBitmap(BitmapCache.getInstance().getBitmap());
		}
	}

	@Override
	public void onBackPressed()
	{
		finishWithTransition();
	}

	public void onBtnClick(View v)
	{
		finishWithTransition();
	}

	public void onCompleteButtonClicked(View v)
	{
		Bitmap bitmap = BitmapCache.getInstance().getBitmap();
		Rect rect = cropView.getCropRect();
		// The cut bitmap replaces the cached one, so any later reader of BitmapCache gets the
		// cropped image.
		BitmapCache.getInstance().setBitmap(Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height()));
		setResult(RESULT_OK);
		finishWithTransition();
	}

	/**
	 * Shows a bitmap fitted to the view with the crop frame over it. A touch near a corner drags
	 * that corner; a touch inside the frame moves it. The frame never leaves the image and never
	 * shrinks below MIN_SIZE image pixels.
	 */
	public static class CropView extends View
	{
		/**
		 * MIN_SIZE is in image pixels, so on a scaled-down image the smallest frame looks smaller
		 * on screen. NONE and MOVE lie outside the corner numbers 0 to 3, so dragging holds either
		 * a corner index or one of these two.
		 */
		private static final float MIN_SIZE = 32f;
		private static final int NONE = -1;
		private static final int MOVE = 4;

		private Bitmap bitmap;
		/** The frame in image pixels. */
		private final RectF crop = new RectF();
		private final RectF imageBounds = new RectF();
		private final Paint dimPaint = new Paint();
		private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final float touchRadius;
		private int dragging = NONE;
		private float lastX;
		private float lastY;

		public CropView(Context context, AttributeSet attrs)
		{
			super(context, attrs);
			dimPaint.setColor(0x99000000);
			framePaint.setColor(Color.WHITE);
			framePaint.setStyle(Paint.Style.STROKE);
			// Stroke width 2 dp and touch radius 24 dp, converted to view pixels by the display
			// density.
			framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
			touchRadius = 24 * getResources().getDisplayMetrics().density;
		}

		/**
		 * The frame starts on the whole image.
		 */
		public void setBitmap(Bitmap bitmap)
		{
			this.bitmap = bitmap;
			crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			invalidate();
		}

		public Rect getCropRect()
		{
			Rect rect = new Rect();
			crop.round(rect);
			// Intersecting keeps the rectangle within the bitmap's bounds, which
			// Bitmap.createBitmap requires of the region it copies.
			rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			return rect;
		}

		/**
		 * Where the fitted image lies in the view.
		 */
		private RectF imageBounds()
		{
			// For a 1000×800 view and a 2000×1000 bitmap, scale is min(0.5, 0.8) = 0.5, which
			// gives a 1000×500 image at left 0, top 150. The shared imageBounds field is returned,
			// not a copy.
			float scale = scale();
			float left = (getWidth() - bitmap.getWidth() * scale) / 2;
			float top = (getHeight() - bitmap.getHeight() * scale) / 2;
			imageBounds.set(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
			return imageBounds;
		}

		private float scale()
		{
			return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			if (bitmap == null || getWidth() == 0)
				return;
			float scale = scale();
			// imageBounds() refreshes the field, and the lines after it read the field directly,
			// so this call must come first.
			float left = imageBounds().left;
			float top = imageBounds.top;
			canvas.drawBitmap(bitmap, null, imageBounds, null);

			// The frame in view pixels; the four rectangles after it dim the strips above, below,
			// left and right of it inside the image.
			RectF frame = new RectF(left + crop.left * scale, top + crop.top * scale, left + crop.right * scale, top + crop.bottom * scale);
			canvas.drawRect(imageBounds.left, imageBounds.top, imageBounds.right, frame.top, dimPaint);
			canvas.drawRect(imageBounds.left, frame.bottom, imageBounds.right, imageBounds.bottom, dimPaint);
			canvas.drawRect(imageBounds.left, frame.top, frame.left, frame.bottom, dimPaint);
			canvas.drawRect(frame.right, frame.top, imageBounds.right, frame.bottom, dimPaint);
			canvas.drawRect(frame, framePaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			if (bitmap == null)
				return false;
			float scale = scale();
			// Image pixels under the finger.
			float x = (event.getX() - imageBounds().left) / scale;
			float y = (event.getY() - imageBounds.top) / scale;
			switch (event.getActionMasked())
			{
			case MotionEvent.ACTION_DOWN:
				// The touch radius is converted to image pixels: 24 dp at density 2 is 48 view
				// pixels, which at scale 0.5 is 96 image pixels.
				dragging = pickHandle(x, y, touchRadius / scale);
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragging == MOVE)
					moveFrame(x - lastX, y - lastY);
				else if (dragging != NONE)
					dragCorner(dragging, x, y);
				invalidate();
				break;
			default:
				dragging = NONE;
				break;
			}
			// lastX and lastY hold the previous event's image position, so moveFrame gets the step
			// since that event, not since the press.
			lastX = x;
			lastY = y;
			return true;
		}

		/**
		 * Corners are numbered 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left.
		 */
		private int pickHandle(float x, float y, float radius)
		{
			// Corners are tested before the interior, so on a small frame a touch inside but near
			// a corner resizes rather than moves.
			float[][] corners = { { crop.left, crop.top }, { crop.right, crop.top }, { crop.right, crop.bottom }, { crop.left, crop.bottom } };
			for (int i = 0; i < corners.length; i++)
			{
				if (GeometryUtils.length(new float[] { x - corners[i][0], y - corners[i][1] }) <= radius)
					return i;
			}
			return crop.contains(x, y) ? MOVE : NONE;
		}

		private void dragCorner(int corner, float x, float y)
		{
			float w = bitmap.getWidth();
			float h = bitmap.getHeight();
			// Left-side corners move only the left edge, with bounds 0 and right − MIN_SIZE; the
			// others move the right edge, with bounds left + MIN_SIZE and the width. With left 100
			// and right 500, the left edge's bounds are 0 and 468.
			if (corner == 0 || corner == 3)
				crop.left = GeometryUtils.clamp(x, 0, crop.right - MIN_SIZE);
			else
				crop.right = GeometryUtils.clamp(x, crop.left + MIN_SIZE, w);
			if (corner == 0 || corner == 1)
				crop.top = GeometryUtils.clamp(y, 0, crop.bottom - MIN_SIZE);
			else
				crop.bottom = GeometryUtils.clamp(y, crop.top + MIN_SIZE, h);
		}

		private void moveFrame(float dx, float dy)
		{
			// The step's bounds keep the whole frame on the image: with left 10 a leftward step is
			// bounded by −10, and with right 1990 on a 2000-wide image a rightward step is bounded
			// by 10.
			dx = GeometryUtils.clamp(dx, -crop.left, bitmap.getWidth() - crop.right);
			dy = GeometryUtils.clamp(dy, -crop.top, bitmap.getHeight() - crop.bottom);
			crop.offset(dx, dy);
		}
	}
}
