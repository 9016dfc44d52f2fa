/*
 * Drawing and matrix helpers for the crop view: shading around a crop rectangle and fitting one
 * rectangle into another.
 */
package com.priralio.pluscamera.story.scenario.kenburncoordinator;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public abstract class CropUtils {
	/**
	 * The four strips pinwheel around inner without overlapping, so a translucent paint darkens
	 * outer minus inner evenly.
	 */
	public static void drawDimOverlay(Canvas canvas, Paint paint, RectF inner, RectF outer) {
		// top
		canvas.drawRect(outer.left, outer.top, inner.right, inner.top, paint);

		// right
		canvas.drawRect(inner.right, outer.top, outer.right, inner.bottom, paint);

		// bottom
		canvas.drawRect(inner.left, inner.bottom, outer.right, outer.bottom, paint);

		// left
		canvas.drawRect(outer.left, inner.top, inner.left, outer.bottom, paint);
	}

	public static boolean fitRect(Matrix matrix, RectF src, RectF dest, int rotation) {
		// rotation 값은 사용하지 않는다.
		RectF intermediate = new RectF();

		// The matrix first maps src, then is replaced by a centred fit of that result into dest.
		if(matrix.mapRect(intermediate, src)) {
			return matrix.setRectToRect(intermediate, dest, Matrix.ScaleToFit.CENTER);
		}

		return false;
	}
}
