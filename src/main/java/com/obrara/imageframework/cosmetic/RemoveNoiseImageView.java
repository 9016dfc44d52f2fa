/*
 * Replaces the parent's tint with a neutral tone from around the brush: it reads four source
 * pixels at the edge midpoints of a square around the brush center, ranks them by brightness and
 * averages the two middle ones, dropping the brightest and darkest. That color, at alpha 0x45,
 * fills a radial spot for a tap or a blurred stroke for a drag. Both are cropped and recorded in
 * the undo history as in RemoveDarkImageView. Touch handling, the paints and the LIGHTEN blend are
 * inherited unchanged.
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
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

public class RemoveNoiseImageView extends RemoveDarkImageView {
	
	public RemoveNoiseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public RemoveNoiseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RemoveNoiseImageView(Context context) {
		super(context);
	}

	@Override
	public Bitmap createEffectBitmap() {
		Bitmap effectBitmap = null;
		if (touchPoints != null && !touchPoints.isEmpty()) {
			Rect r = new Rect();
			// Same radius formula as the parent, so the spot and stroke sizes match the preview.
			final float radius = (displayView.getHeight() / 10f) * brushScale * zoomHelper.getInvertScale();
			
			if (!isDrawing) {
				// A tap: a square of side 2 * radius around focusPoint, clipped to the image; an
				// empty result returns null and records nothing.
				r.top = (int) Math.max(0, focusPoint.y - radius);
				r.bottom = (int) Math.min(imageBitmap.getHeight(), focusPoint.y + radius);
				r.left = (int) Math.max(0, focusPoint.x - radius);
				r.right = (int) Math.min(imageBitmap.getWidth(), focusPoint.x + radius);

				if (r.width() == 0 || r.height() == 0 || r.left < 0 || r.right > imageBitmap.getWidth() || r.top < 0
						|| r.bottom > imageBitmap.getHeight()) {
					return effectBitmap;
				}
				
				// sample the colors on the brush border
				Rect borderRect = new Rect();
				borderRect.top = (int) Math.max(0, focusPoint.y - radius);
				// Clamping to width - 1 and height - 1 keeps the samples inside the bitmap.
				borderRect.bottom = (int) Math.min(sourceBitmap.getHeight() - 1, focusPoint.y + radius);
				borderRect.left = (int) Math.max(0, focusPoint.x - radius);
				borderRect.right = (int) Math.min(sourceBitmap.getWidth() - 1, focusPoint.x + radius);
				
				int[] borderColor = new int[4];

				try {
					// Bottom and right edges are clamped to the last pixel row and column.
					borderColor[0] = sourceBitmap.getPixel(borderRect.centerX(), borderRect.top);
					borderColor[1] = sourceBitmap.getPixel(borderRect.centerX(), borderRect.bottom);
					borderColor[2] = sourceBitmap.getPixel(borderRect.left, borderRect.centerY());
					borderColor[3] = sourceBitmap.getPixel(borderRect.right, borderRect.centerY());
				} catch (IllegalArgumentException e) {
					return effectBitmap;
				}
				
				// sort by brightness, brightest first
				for (int i = 0; i < borderColor.length; ++i) {
					for (int j = i; j < borderColor.length; ++j) {
						if (isBrighter(borderColor[j], borderColor[i])) {
							int temp = borderColor[i];
							borderColor[i] = borderColor[j];
							borderColor[j] = temp;
						}
					}
				}
				
				// create overlay bitmap
				int resultColor = Color.argb(0x45, (Color.red(borderColor[1]) + Color.red(borderColor[2])) / 2,
						(Color.green(borderColor[1]) + Color.green(borderColor[2])) / 2,
						(Color.blue(borderColor[1]) + Color.blue(borderColor[2])) / 2);
				int transparentColor = resultColor & 0xffffff;

				effectBitmap = Bitmap.createBitmap(r.right - r.left, r.bottom - r.top, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(effectBitmap);

				// Fades from resultColor at the center to the same RGB at zero alpha at half the
				// width.
				RadialGradient gradient = new RadialGradient(r.width() / 2f, r.height() / 2f, r.width() / 2f,
						resultColor, transparentColor, Shader.TileMode.CLAMP);
				paint.reset();
				paint.setShader(gradient);
				c.drawCircle(r.width() / 2f, r.height() / 2f, r.width() / 2f, paint);
			} else {
				// A drag: the touched points' bounding box padded by the radius and clamped, as in
				// the parent.
				r.set(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
				for (PointF point : touchPoints) {
					r.set((int) Math.min(r.left, point.x), (int) Math.min(r.top, point.y), (int) Math.max(r.right, point.x),
							(int) Math.max(r.bottom, point.y));
				}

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
				
				// sample the colors on the brush border
				Rect borderRect = new Rect();
				// For a stroke the sample square is centered on samplePoint, not focusPoint.
				borderRect.top = (int) Math.max(0, samplePoint.y - radius);
				borderRect.bottom = (int) Math.min(sourceBitmap.getHeight() - 1, samplePoint.y + radius);
				borderRect.left = (int) Math.max(0, samplePoint.x - radius);
				borderRect.right = (int) Math.min(sourceBitmap.getWidth() - 1, samplePoint.x + radius);

				int[] borderColor = new int[4];

				try {
					borderColor[0] = sourceBitmap.getPixel(borderRect.centerX(), borderRect.top);
					borderColor[1] = sourceBitmap.getPixel(borderRect.centerX(), borderRect.bottom);
					borderColor[2] = sourceBitmap.getPixel(borderRect.left, borderRect.centerY());
					borderColor[3] = sourceBitmap.getPixel(borderRect.right, borderRect.centerY());
				} catch (IllegalArgumentException e) {
					return effectBitmap;
				}
				
				// sort by brightness, brightest first
				for (int i = 0; i < borderColor.length; ++i) {
					for (int j = i; j < borderColor.length; ++j) {
						if (isBrighter(borderColor[j], borderColor[i])) {
							int temp = borderColor[i];
							borderColor[i] = borderColor[j];
							borderColor[j] = temp;
						}
					}
				}
				
				// create overlay bitmap
				int resultColor = Color.argb(0x45, (Color.red(borderColor[1]) + Color.red(borderColor[2])) / 2,
						(Color.green(borderColor[1]) + Color.green(borderColor[2])) / 2,
						(Color.blue(borderColor[1]) + Color.blue(borderColor[2])) / 2);
				int transparentColor = resultColor & 0xffffff;

				effectBitmap = Bitmap.createBitmap(r.right - r.left, r.bottom - r.top, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(effectBitmap);

				paint.reset();
				paint.setStyle(Paint.Style.STROKE);
				paint.setPathEffect(new CornerPathEffect(radius));
				paint.setStrokeCap(Paint.Cap.ROUND);
				paint.setStrokeJoin(Paint.Join.ROUND);
				paint.setMaskFilter(new BlurMaskFilter(radius / 2, BlurMaskFilter.Blur.NORMAL));
				paint.setStrokeWidth(radius);
				paint.setColor(resultColor);

				// Path coordinates are shifted into the cropped bitmap's own space by the box's
				// top-left.
				Path path = null;
				for (PointF point : touchPoints) {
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
				// Drops entries after historyIndex before appending, so a new edit discards any
				// undone steps.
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
	 * Brightness is the plain sum of red, green and blue, from 0 to 765, e.g. (200, 100, 50)
	 * scores 350.
	 */
	private boolean isBrighter(int color1, int color2) {
		int bright1 = Color.red(color1) + Color.green(color1) + Color.blue(color1);
		int bright2 = Color.red(color2) + Color.green(color2) + Color.blue(color2);
		return bright1 > bright2;
	}
}
