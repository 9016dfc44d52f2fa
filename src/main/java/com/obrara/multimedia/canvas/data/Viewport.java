package com.obrara.multimedia.canvas.data;

import java.io.Serializable;

/**
 * A rectangle in coordinates relative to an image or a surface, where 0 is the left or top edge
 * and 1 the right or bottom edge. A ViewRect too: the scenario hands a layer's viewports to the
 * collage editor, which reads them as ViewRects.
 */
public class Viewport extends ViewRect implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final Viewport FULL_VIEWPORT = new Viewport(0f, 0f, 1f, 1f);

	public Viewport(float left, float top, float right, float bottom) {
		super(left, top, right, bottom);
	}

	public float width() {
		return right - left;
	}

	public float height() {
		return bottom - top;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Viewport)) {
			return false;
		}
		Viewport v = (Viewport) o;
		return left == v.left && top == v.top && right == v.right && bottom == v.bottom;
	}

	@Override
	public int hashCode() {
		return Float.floatToIntBits(left) ^ Float.floatToIntBits(top) * 31 ^ Float.floatToIntBits(right) * 17 ^ Float.floatToIntBits(bottom) * 7;
	}

	@Override
	public String toString() {
		return "(" + left + ", " + top + ")(" + right + ", " + bottom + ")";
	}
}
