package com.obrara.multimedia.canvas.data;

import java.io.Serializable;

/**
 * A rectangle on the edit screen's template, relative to its width and height.
 */
public class ViewRect implements Serializable {

	private static final long serialVersionUID = 1L;

	public float left;
	public float top;
	public float right;
	public float bottom;

	public ViewRect(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
