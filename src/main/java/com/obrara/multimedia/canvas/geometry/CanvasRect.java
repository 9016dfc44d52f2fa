package com.obrara.multimedia.canvas.geometry;

/**
 * A rectangle relative to an image, as the edit screen hands it over.
 */
public class CanvasRect {

	public final float left;
	public final float top;
	public final float right;
	public final float bottom;

	public CanvasRect(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public float centerX() {
		return (left + right) / 2f;
	}

	public float centerY() {
		return (top + bottom) / 2f;
	}

	public float width() {
		return right - left;
	}
}
