package com.obrara.multimedia.canvas;

import android.graphics.Bitmap;

import com.obrara.multimedia.util.ImageSize;

import java.util.Arrays;

/**
 * An ARGB pixel buffer that scenes, effects and transitions draw into. Pixels are stored row by
 * row, not premultiplied. Scaled drawing samples the nearest source pixel.
 */
public class PixelCanvas {

	public int[] pixels;

	private final boolean transparent;
	private int width;
	private int height;
	private int index;

	/**
	 * A transparent canvas starts with every pixel clear; otherwise it starts opaque black.
	 */
	public PixelCanvas(ImageSize size, boolean transparent) {
		this.transparent = transparent;
		setSize(size.width, size.height);
	}

	static PixelCanvas fromBitmap(Bitmap bitmap) {
		PixelCanvas canvas = new PixelCanvas(new ImageSize(bitmap.getWidth(), bitmap.getHeight()), true);
		canvas.pixels = BitmapPixels.getPixels(bitmap, false);
		return canvas;
	}

	/**
	 * Resizes the buffer and clears it.
	 */
	public void setSize(int width, int height) {
		if (pixels == null || pixels.length != width * height) {
			pixels = new int[width * height];
		}
		this.width = width;
		this.height = height;
		clear();
	}

	public void clear() {
		Arrays.fill(pixels, transparent ? 0 : 0xFF000000);
	}

	public void fill(int color) {
		Arrays.fill(pixels, color);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public ImageSize getSize() {
		return new ImageSize(width, height);
	}

	/** Order of this canvas among the layers of one frame */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getPixel(int x, int y) {
		return pixels[y * width + x];
	}

	public void copyFrom(PixelCanvas source) {
		setSize(source.width, source.height);
		System.arraycopy(source.pixels, 0, pixels, 0, pixels.length);
	}

	/**
	 * Source-over blend of one pixel. alpha runs from 0 to 256 and scales the source's own alpha.
	 */
	static int over(int dst, int src, int alpha) {
		int sa = ((src >>> 24) * alpha) >> 8;
		if (sa <= 0) {
			return dst;
		}
		if (sa >= 255) {
			return src | 0xFF000000;
		}
		int da = dst >>> 24;
		int oa = sa + da * (255 - sa) / 255;
		int r = mix((src >> 16) & 0xFF, (dst >> 16) & 0xFF, sa, da);
		int g = mix((src >> 8) & 0xFF, (dst >> 8) & 0xFF, sa, da);
		int b = mix(src & 0xFF, dst & 0xFF, sa, da);
		return (oa << 24) | (r << 16) | (g << 8) | b;
	}

	private static int mix(int s, int d, int sa, int da) {
		int ws = sa * 255;
		int wd = da * (255 - sa);
		return (s * ws + d * wd) / (ws + wd);
	}

	private static int alpha256(float alpha) {
		return Math.max(0, Math.min(256, Math.round(alpha * 256f)));
	}

	/**
	 * Draws the source rectangle (sl, st)-(sr, sb), in source pixels, scaled into the destination
	 * rectangle (dl, dt)-(dr, db). Parts outside this canvas are clipped.
	 */
	public void draw(PixelCanvas src, float sl, float st, float sr, float sb, int dl, int dt, int dr, int db, float alpha) {
		int a = alpha256(alpha);
		if (a == 0 || dr <= dl || db <= dt || src.width == 0 || src.height == 0) {
			return;
		}
		float sx = (sr - sl) / (dr - dl);
		float sy = (sb - st) / (db - dt);
		int x0 = Math.max(dl, 0);
		int x1 = Math.min(dr, width);
		int y0 = Math.max(dt, 0);
		int y1 = Math.min(db, height);
		for (int y = y0; y < y1; y++) {
			int srcY = clamp((int) (st + (y - dt + 0.5f) * sy), src.height);
			int row = srcY * src.width;
			int out = y * width;
			for (int x = x0; x < x1; x++) {
				int srcX = clamp((int) (sl + (x - dl + 0.5f) * sx), src.width);
				pixels[out + x] = over(pixels[out + x], src.pixels[row + srcX], a);
			}
		}
	}

	/**
	 * Draws the whole source scaled to the destination rectangle.
	 */
	public void draw(PixelCanvas src, int dl, int dt, int dr, int db, float alpha) {
		draw(src, 0, 0, src.width, src.height, dl, dt, dr, db, alpha);
	}

	/**
	 * Draws the source at its own size with its top left corner at (dx, dy).
	 */
	public void draw(PixelCanvas src, int dx, int dy, float alpha) {
		draw(src, dx, dy, dx + src.width, dy + src.height, alpha);
	}

	/**
	 * Draws the source turned by the given angle around this canvas's centre and scaled by scale.
	 */
	public void drawRotated(PixelCanvas src, float degrees, float scale, float alpha) {
		int a = alpha256(alpha);
		if (a == 0 || scale <= 0f) {
			return;
		}
		double rad = Math.toRadians(-degrees);
		float cos = (float) Math.cos(rad) / scale;
		float sin = (float) Math.sin(rad) / scale;
		float cx = width / 2f;
		float cy = height / 2f;
		float scx = src.width / 2f;
		float scy = src.height / 2f;
		for (int y = 0; y < height; y++) {
			float dy = y + 0.5f - cy;
			for (int x = 0; x < width; x++) {
				float dx = x + 0.5f - cx;
				int srcX = (int) Math.floor(dx * cos - dy * sin + scx);
				int srcY = (int) Math.floor(dx * sin + dy * cos + scy);
				if (srcX >= 0 && srcY >= 0 && srcX < src.width && srcY < src.height) {
					pixels[y * width + x] = over(pixels[y * width + x], src.pixels[srcY * src.width + srcX], a);
				}
			}
		}
	}

	public void fillRect(int left, int top, int right, int bottom, int color) {
		int x0 = Math.max(left, 0);
		int x1 = Math.min(right, width);
		for (int y = Math.max(top, 0); y < Math.min(bottom, height); y++) {
			for (int x = x0; x < x1; x++) {
				pixels[y * width + x] = over(pixels[y * width + x], color, 256);
			}
		}
	}

	/**
	 * Sets this canvas to a mix of two canvases of its size: amount 0 gives from, 1 gives to.
	 */
	public void blend(PixelCanvas from, PixelCanvas to, float amount) {
		int a = alpha256(amount);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = over(from.pixels[i], to.pixels[i], a);
		}
	}

	public Bitmap toBitmap() {
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	private static int clamp(int value, int size) {
		return value < 0 ? 0 : (value >= size ? size - 1 : value);
	}
}
