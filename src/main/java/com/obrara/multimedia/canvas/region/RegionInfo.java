package com.obrara.multimedia.canvas.region;

/**
 * One cell of a scene's layout grid: where on the surface a part of the scene is drawn.
 */
public class RegionInfo {

	public final float left;
	public final float top;
	public final float right;
	public final float bottom;

	public RegionInfo(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
