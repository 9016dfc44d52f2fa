package com.priralio.pluscamera.story.scenario.kenburncoordinator;

import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.Arrays;

/**
 * CropTransform can change the crop boundaries represented by a crop rectangle.
 * It allows rotation of the bounds.
 */
public class CropTransform {
	/**
	 * Keeps the crop in two forms. points are its corners rotated by -rotation about the bounds
	 * centre. cropRect is the axis-aligned box around those corners rotated back.
	 */
	private RectF bounds;
	private RectF cropRect;

	// corners: {x0, y0, x1, y1, x2, y2, x3, y3}
	private float[] points;

	private float rotation;

	/**
	 * Copies both rectangles, so later changes to the caller's objects do not affect this state.
	 */
	public CropTransform(float r, RectF b, RectF c) {
		rotation = r;

		bounds = new RectF(b);
		cropRect = new RectF(c);

		// unrotate the crop into axis-aligned coordinates
		points = RectUtils.toCorners(cropRect);
		rotatePoints();

		if(! isInside()) {
			// clamp the crop if it's outside the bounds
			updateCropRect();
		}
	}

	/**
	 * Same steps as the constructor, but reuses the existing RectF objects.
	 */
	public void reset(float r, RectF b, RectF c) {
		rotation = r;

		bounds.set(b);
		cropRect.set(c);

		points = RectUtils.toCorners(cropRect);
		rotatePoints();

		if(! isInside()) {
			updateCropRect();
		}
	}

	public void copyCropTo(RectF dest) {
		dest.set(cropRect);
	}

	/**
	 * Both getters return copies; editing them does not change the crop.
	 */
	public RectF getCropRect() {
		return new RectF(cropRect);
	}

	public RectF getBounds() {
		return new RectF(bounds);
	}

	/**
	 * Moves the crop by (dx, dy) but limits the move so every corner stays inside bounds.
	 */
	public void moveBy(float dx, float dy) {
		Matrix r = inverseRotationMatrix();
		RectF movedCropRect = new RectF(cropRect);
		movedCropRect.offset(dx, dy);

		float[] newPoints = RectUtils.toCorners(movedCropRect);
		float[] bounds = RectUtils.toCorners(this.bounds);

		// unrotate the crop to compare with the bound
		r.mapPoints(newPoints);

		// find the greatest translation from this move which stays within
		// the bounding rectangle
		float[] minDelta = new float[] { 0f, 0f };

		// minDelta accumulates, so later corners are tested at positions already corrected for
		// earlier ones.
		for(int i=0; i<newPoints.length; i+=2) {
			float nx = newPoints[i + 0] + minDelta[0];
			float ny = newPoints[i + 1] + minDelta[1];

			if(! RectUtils.contains(this.bounds, nx, ny)) {
				// find the closest point along the bounding rectangle's edge
				float[] v = new float[] { nx, ny };
				float[] edge = RectUtils.nearestSegment(v, bounds);
				// projectOntoLine returns the offset from v to its projection, not the projected
				// point, so it is added straight to the delta.
				float[] nearest = VectorMath.projectOntoLine(v, edge);

				minDelta[0] += nearest[0];
				minDelta[1] += nearest[1];
			}
		}

		// clamp each corner to the closest point along the bounding
		// rectangle's edge
		// under the constraint of move deltas
		for(int i=0; i<newPoints.length; i+=2) {
			// This second pass catches corners the projection left outside, such as one beyond a
			// corner of bounds where one edge alone is not enough.
			float nx = newPoints[i + 0] + minDelta[0];
			float ny = newPoints[i + 1] + minDelta[1];

			if(! RectUtils.contains(this.bounds, nx, ny)) {
				float[] v = new float[] { nx, ny };
				RectUtils.clampToRect(this.bounds, v);

				v[0] -= nx;
				v[1] -= ny;

				minDelta[0] += v[0];
				minDelta[1] += v[1];
			}
		}

		// apply the move deltas to the new crop
		for(int i=0; i<newPoints.length; i+=2) {
			newPoints[i + 0] += minDelta[0];
			newPoints[i + 1] += minDelta[1];
		}

		// updateCropRect clamps the points once more and recomputes cropRect from them.
		points = newPoints;
		updateCropRect();
	}

	/**
	 * Fits the proposed rect d to bounds. Each corner outside is pulled back along the line toward
	 * the current crop's matching corner.
	 */
	public void clampCrop(RectF d) {
		Matrix r = rotationMatrix();
		Matrix inverse = inverseRotationMatrix();
		// get bounds into rotated space
		float[] bounds = RectUtils.toCorners(this.bounds);
		r.mapPoints(bounds);

		// corners of the current rectangle
		float[] cropCorners = RectUtils.toCorners(cropRect);
		// corners of the destination rectangle
		float[] dCorners = RectUtils.toCorners(d);

		RectF result = new RectF(d);

		// test each corner and adjust its position
		for(int i=0; i<dCorners.length; i+=2) {
			float[] corner = new float[] { dCorners[i], dCorners[i+1] };
			float[] inInRotatedSpace = Arrays.copyOf(corner, 2);
			inverse.mapPoints(inInRotatedSpace);

			if(! RectUtils.contains(this.bounds, inInRotatedSpace[0], inInRotatedSpace[1])) {
				// if a corner is not within the bounds
				// intersect the line from the new corner to the current corner
				// with the nearest bounds edge
				float[] vector = new float[] {dCorners[i], dCorners[i+1],
					cropCorners[i], cropCorners[i+1]};
				float[] segment = RectUtils.nearestSegment(corner, bounds);
				float[] intersection = VectorMath.lineIntersection(vector, segment);

				// Parallel lines have no intersection, so that corner keeps its current position.
				if(intersection == null) {
					intersection = new float[] { cropCorners[i], cropCorners[i+1] };
				}

				// apply intersection to result rect
				// x and y are separated since the sides of the
				// clamped rectangle are axis aligned
				switch(i) {
				case 0: // top left
				case 1:
					result.left = intersection[0] > result.left ? intersection[0] : result.left;
					result.top  = intersection[1] > result.top  ? intersection[1] : result.top;
					break;
				case 2: // top right
				case 3:
					result.right = intersection[0] <  result.right  ? intersection[0] : result.right;
					result.top   = intersection[1] >  result.top    ? intersection[1] : result.top;
					break;
				case 4: // bottom right
				case 5:
					result.right  = intersection[0] <  result.right  ? intersection[0] : result.right;
					result.bottom = intersection[1] <  result.bottom ? intersection[1] : result.bottom;
					break;
				case 6: // bottom left
				case 7:
					result.left   = intersection[0] >  result.left   ? intersection[0] : result.left;
					result.bottom = intersection[1] <  result.bottom ? intersection[1] : result.bottom;
					break;
				}
			}
		}

		float[] newPoints = RectUtils.toCorners(result);

		// rotate the new points to match coordinate space
		inverse.mapPoints(newPoints);
		this.points = newPoints;
		updateCropRect();
	}

	/**
	 * Resizes to d but keeps the current aspect ratio. The anchor is the corner d shares with the
	 * current crop on both sides. With no shared corner nothing changes.
	 */
	public void resizeKeepRatio(RectF d) {
		Matrix r = rotationMatrix();
		Matrix inverse = inverseRotationMatrix();
		// store the aspect ratio of the current crop
		float aspectRatio = cropRect.width() / cropRect.height();
		// get bounds into rotated space
		float[] bounds = RectUtils.toCorners(this.bounds);
		r.mapPoints(bounds);

		// corners of the current rectangle
		float[] cropCorners = RectUtils.toCorners(cropRect);
		// corners of the input rectangle
		float[] inCorners = RectUtils.toCorners(d);

		// find the fixed corner
		int anchor = -1;
		if(cropRect.top == d.top) {
			if(cropRect.left == d.left) {
				// 0 - 1 top left
				anchor = 0;
			} else if(cropRect.right == d.right) {
				// 2 - 3 top right
				anchor = 2;
			}
		} else if(cropRect.bottom == d.bottom) {
			if(cropRect.right == d.right) {
				// 4 - 5 bottom right
				anchor = 4;
			} else if(cropRect.left == d.left) {
				// 6 - 7 bottom left
				anchor = 6;
			}
		}

		if(anchor != -1) {
			float width = d.width();

			// test each corner and adjust its position
			for(int i=0; i<inCorners.length; i+=2) {
				float[] corner = new float[] { inCorners[i], inCorners[i+1] };
				float[] inInRotatedSpace = Arrays.copyOf(corner, 2);

				inverse.mapPoints(inInRotatedSpace);

				if((! RectUtils.contains(this.bounds, inInRotatedSpace[0], inInRotatedSpace[1]))
					&& i != anchor) {
					// if a corner is not within the bounds
					// intersect the line from the new corner to the current corner
					// with the nearest bounds edge
					float[] vector = new float[] {inCorners[i], inCorners[i+1],
						cropCorners[i], cropCorners[i+1]};
					float[] segment = RectUtils.nearestSegment(corner, bounds);
					float[] intersection = VectorMath.lineIntersection(vector, segment);

					if(intersection == null) {
						intersection = new float[] { cropCorners[i], cropCorners[i+1] };
					}

					// get the new width based on the closest wall
					float offsetX = cropCorners[anchor+0];
					float offsetY = cropCorners[anchor+1];

					// With ratio 16/9 and distances of 100 horizontally and 90 vertically, the
					// width is max(100, 160) = 160. The smallest width over all corners outside
					// bounds wins.
					float testWidth = Math.max(
						Math.abs(offsetX - intersection[0]),
						Math.abs(offsetY - intersection[1]) * aspectRatio
					);

					if(testWidth < width) {
						width = testWidth;
					}
				}
			}

			// convert final crop region to rect
			// with aspect ratio
			float height = width / aspectRatio;

			RectF cropRect = new RectF(this.cropRect);

			// keep the anchor corner in place
			if(anchor == 0) { // top left
				cropRect.right  = cropRect.left + width;
				cropRect.bottom = cropRect.top  + height;
			} else if(anchor == 2) { // top right
				cropRect.left   = cropRect.right - width;
				cropRect.bottom = cropRect.top   + height;
			} else if(anchor == 4) { // bottom right
				cropRect.left   = cropRect.right  - width;
				cropRect.top    = cropRect.bottom - height;
			} else if(anchor == 6) { // bottom left
				cropRect.right  = cropRect.left  + width;
				cropRect.top    = cropRect.bottom - height;
			}

			float[] newPoints = RectUtils.toCorners(cropRect);

			// rotate the new points to match coordinate space
			inverse.mapPoints(newPoints);
			this.points = newPoints;
			updateCropRect();
		}
	}

	private boolean isInside() {
		for(int i=0; i<8; i+=2) {
			if(! RectUtils.contains(bounds, points[i+0], points[i+1])) {
				return false;
			}
		}

		return true;
	}

	/**
	 * The points are clamped in unrotated space. For a rotation that is not a multiple of 90,
	 * cropRect is the box around the rotated corners and is larger than the crop itself.
	 */
	private void updateCropRect() {
		RectUtils.clampToRect(bounds, points);

		Matrix r = rotationMatrix();

		// copy so the unrotated points stay unchanged
		float[] rotated = Arrays.copyOf(points, 8);
		r.mapPoints(rotated);

		cropRect = RectUtils.boundsOf(rotated);
	}

	private void rotatePoints() {
		Matrix inverse = inverseRotationMatrix();

		inverse.mapPoints(points);
	}

	private Matrix rotationMatrix() {
		Matrix r = new Matrix();
		// Both matrices rotate about the bounds centre, so each undoes the other.
		r.setRotate(rotation, bounds.centerX(), bounds.centerY());

		return r;
	}

	private Matrix inverseRotationMatrix() {
		Matrix inverse = new Matrix();
		inverse.setRotate(-1 * rotation, bounds.centerX(), bounds.centerY());

		return inverse;
	}
}
