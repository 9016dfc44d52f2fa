package com.priralio.pluscamera.story.scenario.kenburncoordinator;

import android.graphics.RectF;

/**
 * The crop frame the user moves over the picture: a crop rectangle kept inside the picture's
 * bounds by a CropTransform, with the edge being dragged and the touch limits of the screen.
 */
public class CropSelection {
	public static final int EDGE_NONE = 0;
	public static final int EDGE_LEFT = 1;
	public static final int EDGE_TOP = 2;
	public static final int EDGE_RIGHT = 4;
	public static final int EDGE_BOTTOM = 8;
	/** The whole frame is dragged. */
	public static final int EDGE_MOVE = 16;

	private final CropTransform transform;
	private final float rotation;
	private int edgeMask = EDGE_NONE;
	private float minSide;
	private float touchTolerance;

	public CropSelection(RectF bounds, RectF crop, int rotation) {
		this.rotation = rotation;
		transform = new CropTransform(rotation, bounds, crop);
	}

	/** Takes a new crop and new bounds, the crop clamped into them. */
	public void update(RectF crop, RectF bounds) {
		transform.reset(rotation, bounds, crop);
	}

	public RectF getCropRect() {
		return transform.getCropRect();
	}

	public RectF getBounds() {
		return transform.getBounds();
	}

	public void copyCropTo(RectF dest) {
		transform.copyCropTo(dest);
	}

	public void moveBy(float dx, float dy) {
		transform.moveBy(dx, dy);
	}

	/** Whether the point lies on the crop, within the touch tolerance of its edges. */
	public boolean contains(float x, float y) {
		RectF crop = transform.getCropRect();
		crop.inset(-touchTolerance, -touchTolerance);
		return crop.contains(x, y);
	}

	/**
	 * Chooses what a drag changes: EDGE_MOVE, EDGE_NONE, or a side or a corner (two adjacent
	 * sides). Returns false, keeping the old mask, for any other value.
	 */
	public boolean setEdgeMask(int mask) {
		boolean valid = mask == EDGE_NONE || mask == EDGE_MOVE
				|| (mask & ~(EDGE_LEFT | EDGE_TOP | EDGE_RIGHT | EDGE_BOTTOM)) == 0
				&& (mask & (EDGE_LEFT | EDGE_RIGHT)) != (EDGE_LEFT | EDGE_RIGHT)
				&& (mask & (EDGE_TOP | EDGE_BOTTOM)) != (EDGE_TOP | EDGE_BOTTOM);
		if (valid) {
			edgeMask = mask;
		}
		return valid;
	}

	public void setMinSide(float minSide) {
		this.minSide = minSide;
	}

	public void setTouchTolerance(float tolerance) {
		touchTolerance = tolerance;
	}
}
