/*
 * Static 2D helpers on float arrays, with points as {x, y} and lines as {x1, y1, x2, y2};
 * CropTransform uses them to clamp crop corners against the edges of the bounds.
 */
package com.priralio.pluscamera.story.scenario.kenburncoordinator;

public class VectorMath {
	public static float clamp(float value, float low, float high) {
		value = Math.min(value, high);
		value = Math.max(value, low);

		return value;
	}

	/**
	 * Intersects the two infinite lines through the given segments, not the segments themselves;
	 * returns null when the determinant is zero, that is for parallel or coincident lines.
	 */
	public static float[] lineIntersection(float[] segment1, float[] segment2) {
		float x1 = segment1[0];
		float y1 = segment1[1];
		float x2 = segment1[2];
		float y2 = segment1[3];

		float x3 = segment2[0];
		float y3 = segment2[1];
		float x4 = segment2[2];
		float y4 = segment2[3];

		float dyx21 = y1 - y2;
		float dxx21 = x1 - x2;

		float dxx4x3 = x3 - x4;
		float dyx2y4 = y4 - y2;
		float dxx2x4 = x2 - x4;

		float det = dxx4x3 * dyx21 - dxx21 * (y3 - y4);

		if(det == 0) {
			return null;
		}

		// d is the position along the first line measured from (x2, y2) toward (x1, y1), so the
		// result is (x2, y2) + d * (p1 - p2).
		float d = (dxx2x4 * (y3 - y4) + dxx4x3 * dyx2y4) / det;
		return new float[] {
				x2 + dxx21 * d,
				y2 + dyx21 * d
		};
	}

	/**
	 * Returns the offset from the point to its perpendicular foot on the infinite line, not the
	 * foot itself; for point (2, 3) and line (0, 0)-(4, 0), t is 0.5, the foot is (2, 0) and the
	 * result is (0, -3).
	 */
	public static float[] projectOntoLine(float[] point, float[] line) {
		float[] start = new float[] { line[0], line[1] };
		float[] end   = new float[] { line[2], line[3] };

		float dx = end[0] - start[0];
		float dy = end[1] - start[1];

		if(dx == 0 && dy == 0) {
			return null;
		}

		float t = dx * (point[0] - start[0]) + dy * (point[1] - start[1]);
		t /= dx * dx + dy * dy;

		float[] nearest = new float[] {
			start[0] + dx * t,
			start[1] + dy * t
		};

		return new float[] {
			nearest[0] - point[0],
			nearest[1] - point[1]
		};
	}

	public static float dot(float[] v1, float[] v2) {
		return v1[0] * v2[0] + v1[1] * v2[1];
	}

	/**
	 * A zero-length vector gives NaN components.
	 */
	public static float[] normalize(float[] v) {
		float len = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1]);

		return new float[] { v[0] / len, v[1] / len };
	}

	public static float projectScalar(float[] v, float[] direction) {
		return dot(v, direction) / length(direction);
	}

	public static float length(float[] v) {
		return (float) Math.sqrt(v[0] * v[0] + v[1] * v[1]);
	}
}
