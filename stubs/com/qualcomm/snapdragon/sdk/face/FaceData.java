/*
 * Stand-in for the face engine's face data (see FacialProcessing): the face's box and the points
 * of its eyes and mouth, in the searched bitmap's pixels.
 */
package com.qualcomm.snapdragon.sdk.face;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;

public class FaceData {
	public final Rect rect;
	public final Point leftEye;
	public final Point rightEye;
	public final Point mouth;

	/**
	 * Derived from the eyes' midpoint and distance: the eyes lie level, the mouth one eye
	 * distance below them, and the box is two eye distances wide and 2.4 high.
	 */
	FaceData(FaceDetector.Face face) {
		PointF mid = new PointF();
		face.getMidPoint(mid);
		float d = face.eyesDistance();
		leftEye = new Point(Math.round(mid.x - d / 2), Math.round(mid.y));
		rightEye = new Point(Math.round(mid.x + d / 2), Math.round(mid.y));
		mouth = new Point(Math.round(mid.x), Math.round(mid.y + d));
		rect = new Rect(Math.round(mid.x - d), Math.round(mid.y - d), Math.round(mid.x + d), Math.round(mid.y + 1.4f * d));
	}
}
