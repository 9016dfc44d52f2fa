/*
 * Paints a lightening overlay onto an image with a touch brush: a tap gives a soft round spot and
 * a drag gives a blurred stroke, both tinted with a color sampled from the source bitmap.
 * onTouchEvent turns screen coordinates into bitmap pixels, records them in touchPoints and builds
 * a live strokePath, which drawOverlay shows while dragging. createEffectBitmap and
 * createBitmapFromPoints draw points into a bitmap cropped to their padded bounds. Each result
 * goes, with its rectangle, onto the inherited undo history after entries past historyIndex are
 * dropped. Both methods read displayView, sourceBitmap and imageBitmap without null checks, so
 * these must be set first.
 */
package com.obrara.imageframework.cosmetic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class RemoveDarkImageView extends BeautyEffectImageView {
	protected Paint paint;
	/**
	 * Bitmap-space points of the current gesture; cleared on every non-zoom ACTION_DOWN and when a
	 * second pointer goes down.
	 */
	protected List<PointF> touchPoints = new ArrayList<PointF>();
	/**
	 * Set only once a move follows a down; createEffectBitmap uses it to pick a stroke over a
	 * single spot.
	 */
	protected boolean isDrawing = false;
	/**
	 * Non-null from a non-zoom ACTION_DOWN until up, cancel or a second pointer; ACTION_MOVE only
	 * extends the stroke while it is set.
	 */
	private Path strokePath;
	private Paint strokeOverlayPaint;

	public RemoveDarkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RemoveDarkImageView(Context context) {
		super(context);
	}

	public RemoveDarkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initPaints() {
		super.initPaints();
		// LIGHTEN keeps the lighter value of each channel, so blending the overlay can brighten
		// dark areas but never darken the image.
		blendPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
		paint = new Paint();
		
		strokeOverlayPaint = new Paint();
		strokeOverlayPaint.setStyle(Paint.Style.STROKE);
		strokeOverlayPaint.setPathEffect(new CornerPathEffect(10));
		strokeOverlayPaint.setStrokeCap(Paint.Cap.ROUND);
		strokeOverlayPaint.setStrokeJoin(Paint.Join.ROUND);
		// The preview stroke is translucent white (alpha 0x35 of 0xff), so the user sees the brush
		// path without the final tint.
		strokeOverlayPaint.setARGB(0x35, 0xff, 0xff, 0xff);
		
		needsRedraw = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps view pixels to source-bitmap pixels, e.g. a 2000 px wide bitmap in a 1000 px wide
		// view gives ratio 2, so a touch at (100, 50) becomes (200, 100).
		final float ratio = (float) sourceBitmap.getWidth() / (float) getWidth();
		touchPoint.x = event.getX() * ratio;
		touchPoint.y = event.getY() * ratio;

		updateTouchPoint(touchPoint);
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (!isZooming) {
				if (displayView != null)
					strokeOverlayPaint.setStrokeWidth((displayView.getHeight() / 10f) * brushScale * zoomHelper.getInvertScale());
				
				touchPoints.clear();
				addTouchPoint(touchPoint.x, touchPoint.y);
				strokePath = new Path();
				strokePath.moveTo(touchPoint.x, touchPoint.y);
			}
			break;
			
		// A second finger ends the stroke and drops its points; the fall-through then clears
		// strokePath and isDrawing like an up.
		case MotionEvent.ACTION_POINTER_DOWN:
			touchPoints.clear();
			/* fall through */
			
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			strokePath = null;
			isDrawing = false;
			break;
			
		case MotionEvent.ACTION_MOVE:
			if (strokePath != null) {
				isDrawing = true;
				addTouchPoint(touchPoint.x, touchPoint.y);
				strokePath.lineTo(touchPoint.x, touchPoint.y);
			}
			break;
		}

		// The base class still gets every event, so its own handling runs after the stroke state
		// is updated.
		return super.onTouchEvent(event);
	}

	public void addTouchPoint(float x, float y) {
		addPoint(new PointF(x, y));
	}

	public void addPoint(PointF point) {
		touchPoints.add(point);
	}

	@Override
	public Bitmap createEffectBitmap() {
		Bitmap effectBitmap = null;
		if (touchPoints != null && !touchPoints.isEmpty()) {
			final Rect r = new Rect();
			// Brush radius in bitmap pixels, e.g. display height 1000, brushScale 1 and inverse
			// zoom 0.5 give 1000 / 10 * 1 * 0.5 = 50.
			final float radius = (displayView.getHeight() / 10f) * brushScale * zoomHelper.getInvertScale();
			
			int color = 0;
			try {
				// Samples the source pixel one radius below samplePoint; getPixel throws
				// IllegalArgumentException when that lies outside the bitmap, and then nothing is
				// created or recorded.
				color = sourceBitmap.getPixel((int) samplePoint.x, (int) (samplePoint.y + radius));
			} catch (IllegalArgumentException e) {
				return effectBitmap;
			}
			
			// change only alpha
			color = (color & 0xffffff) | 0x35000000; 

			// Same RGB with zero alpha, e.g. 0xFF804020 becomes 0x35804020 for the tint and
			// 0x00804020 for the fade-out edge.
			final int transparentColor = color & 0xffffff;

			if (!isDrawing) {
				// A tap with no movement: the spot is a square of side 2 * radius around
				// focusPoint, clipped to the image edges.
				r.top = (int) Math.max(0, focusPoint.y - radius);
				r.bottom = (int) Math.min(imageBitmap.getHeight(), focusPoint.y + radius);
				r.left = (int) Math.max(0, focusPoint.x - radius);
				r.right = (int) Math.min(imageBitmap.getWidth(), focusPoint.x + radius);

				if (r.width() == 0 || r.height() == 0 || r.left < 0 || r.right > imageBitmap.getWidth() || r.top < 0
						|| r.bottom > imageBitmap.getHeight()) {
					return effectBitmap;
				}

				// create overlay bitmap
				effectBitmap = Bitmap.createBitmap(r.right - r.left, r.bottom - r.top, Bitmap.Config.ARGB_8888);

				final Canvas c = new Canvas(effectBitmap);

				// The gradient runs from the tint at the center to fully transparent at half the
				// width, giving a soft-edged spot; near an image edge the clipped square may be
				// narrower than it is tall.
				final RadialGradient gradient = new RadialGradient(r.width() / 2f, r.height() / 2f, r.width() / 2f, color,
						transparentColor, Shader.TileMode.CLAMP);
				paint.reset();
				paint.setShader(gradient);
				c.drawCircle(r.width() / 2f, r.height() / 2f, r.width() / 2f, paint);
			} else {
				// bounding box of the touched points, padded by the brush radius
				r.set(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
				// The box starts inverted so the first point sets all four sides, e.g. points (10,
				// 20) and (30, 5) give (10, 5, 30, 20).
				for (final PointF point : touchPoints) {
					r.set((int) Math.min(r.left, point.x), (int) Math.min(r.top, point.y),
							(int) Math.max(r.right, point.x), (int) Math.max(r.bottom, point.y));
				}

				// Pads by the radius so the stroke's width fits; with radius 8 the box above
				// becomes (2, -3, 38, 28), and the next lines clamp top to 0.
				r.left = (int) (r.left - radius);
				r.top = (int) (r.top - radius);
				r.right = (int) (r.right + radius);
				r.bottom = (int) (r.bottom + radius);

				r.top = Math.max(0, r.top);
				r.bottom = Math.min(imageBitmap.getHeight(), r.bottom);

				r.left = Math.max(0, r.left);
				r.right = Math.min(imageBitmap.getWidth(), r.right);

				if (r.width() == 0 || r.height() == 0 || r.left < 0 || r.right > imageBitmap.getWidth() || r.top < 0
						|| r.bottom > imageBitmap.getHeight()) {
					return effectBitmap;
				}

				// create overlay bitmap
				effectBitmap = Bitmap.createBitmap(r.right - r.left, r.bottom - r.top, Bitmap.Config.ARGB_8888);
				final Canvas c = new Canvas(effectBitmap);

				paint.reset();
				paint.setStyle(Paint.Style.STROKE);
				paint.setPathEffect(new CornerPathEffect(radius));
				paint.setStrokeCap(Paint.Cap.ROUND);
				paint.setStrokeJoin(Paint.Join.ROUND);
				paint.setMaskFilter(new BlurMaskFilter(radius / 2, BlurMaskFilter.Blur.NORMAL));
				paint.setStrokeWidth(radius);
				paint.setColor(color);

				Path path = null;
				// Points are shifted by the box's top-left so the path lies in the cropped
				// bitmap's own coordinates.
				for (final PointF point : touchPoints) {
					if (path == null) {
						path = new Path();
						path.moveTo(point.x - r.left, point.y - r.top);
					} else {
						path.lineTo(point.x - r.left, point.y - r.top);
					}
				}
				c.drawPath(path, paint);
			}

			// manage bitmapHistory
			if (effectBitmap != null) {
				// Drops redo entries after historyIndex, removing at i without advancing as the
				// list shifts; e.g. size 5 with index 2 leaves 3 entries, then the add makes 4
				// with index 3.
				int i = 0;
				while (i < bitmapHistory.size()) {
					if (i > historyIndex) {
						rectHistory.remove(i);
						bitmapHistory.remove(i);
					} else {
						i++;
					}
				}
				rectHistory.add(r);
				bitmapHistory.add(effectBitmap);
				historyIndex = bitmapHistory.size() - 1;
			}
		}
		return effectBitmap;
	}
	
	/**
	 * Renders a supplied point list as one stroke, whatever isDrawing is, using a filled and
	 * stroked path. It first passes the first point to updateTouchPoint, as onTouchEvent does,
	 * then samples the tint the same way. It returns null for a null or empty list, an
	 * out-of-bounds sample or an empty box.
	 */
	public Bitmap createBitmapFromPoints(List<PointF> points) {
		Path path = null;
		Bitmap result = null;

		if (points != null && !points.isEmpty()) {
			updateTouchPoint(points.get(0));
			Rect r = new Rect();
			
			final float radius = (displayView.getHeight() / 10f) * brushScale * zoomHelper.getInvertScale();
			int color;
			try {
				color = sourceBitmap.getPixel((int) samplePoint.x, (int) (samplePoint.y + radius));
			} catch (IllegalArgumentException e) {
				return result;
			}
			
			// change only alpha
			color = (color & 0xffffff) | 0x35000000; 
			
			// bounding box of the points, padded by the brush radius
			r.set(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
			for (PointF point : points) {
				r.set((int) Math.min(r.left, point.x), (int) Math.min(r.top, point.y), (int) Math.max(r.right, point.x),
						(int) Math.max(r.bottom, point.y));
			}

			// Same radius padding and clamping to the image as in createEffectBitmap.
			r.left = (int) (r.left - radius);
			r.top = (int) (r.top - radius);
			r.right = (int) (r.right + radius);
			r.bottom = (int) (r.bottom + radius);

			r.top = Math.max(0, r.top);
			r.bottom = Math.min(imageBitmap.getHeight(), r.bottom);

			r.left = Math.max(0, r.left);
			r.right = Math.min(imageBitmap.getWidth(), r.right);

			if (r.width() == 0 || r.height() == 0 || r.left < 0 || r.right > imageBitmap.getWidth() || r.top < 0
					|| r.bottom > imageBitmap.getHeight()) {
				return result;
			}

			// create overlay bitmap
			result = Bitmap.createBitmap(r.right - r.left, r.bottom - r.top, Bitmap.Config.ARGB_8888);
			final Canvas c = new Canvas(result);

			paint.reset();
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setPathEffect(new CornerPathEffect(radius));
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setMaskFilter(new BlurMaskFilter(radius / 2, BlurMaskFilter.Blur.NORMAL));
			paint.setStrokeWidth(radius);
			paint.setColor(color);

			// draw path
			for (final PointF point : points) {
				if (path == null) {
					path = new Path();
					path.moveTo(point.x - r.left, point.y - r.top);
				} else {
					path.lineTo(point.x - r.left, point.y - r.top);
				}
			}
			c.drawPath(path, paint);
			
			Paint pauseSpacePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			pauseSpacePaint.setStyle(Paint.Style.STROKE);
			pauseSpacePaint.setColor(Color.TRANSPARENT);
			c.drawRect(r, pauseSpacePaint);
			
			// manage bitmapHistory
			if (result != null) {
				// Same history trimming as in createEffectBitmap, so undo and redo treat both
				// sources alike.
				int i = 0;
				while (i < bitmapHistory.size()) {
					if (i > historyIndex) {
						rectHistory.remove(i);
						bitmapHistory.remove(i);
					} else {
						i++;
					}
				}
				rectHistory.add(r);
				bitmapHistory.add(result);
				historyIndex = bitmapHistory.size() - 1;
			}
		}

		return result;
	}
	
	@Override
	public void drawOverlay(Canvas c) {
		// The live stroke shows only mid-drag and when isShowingStroke is set, and it is drawn
		// before the base overlay.
		if (isShowingStroke && isDrawing && strokePath != null) {
			c.drawPath(strokePath, strokeOverlayPaint);
		}
		super.drawOverlay(c);
	}
}
