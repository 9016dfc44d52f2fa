/*
 * Updates the beauty screen once face detection finishes, reading the results held by the task's
 * activity. A face counts as found only when faces is non-null and non-empty and faceImage is set.
 * In that case the edit menus are shown; otherwise the failure layout and the face selection menu
 * appear. Either way, the loading view and the gray overlay are removed and faceView gets the
 * cached source bitmap.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.view.View;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.storage.BitmapCache;
import com.obrara.precondition.Logger;

class FaceDetectionCompleteRunnable implements Runnable {
	final BeautyEffectActivity.FaceDetectTask task;

	FaceDetectionCompleteRunnable(BeautyEffectActivity.FaceDetectTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		Logger.getInstance().debug("BeautyEffectActibity",
				"finally after detect, mFace:" + this.task.activity.faces + ", mFaceImage:" + String.valueOf(this.task.activity.faceImage));
		// All three checks are needed: an empty array or a missing face image both take the
		// failure branch.
		if (this.task.activity.faces != null && this.task.activity.faces.length > 0 && this.task.activity.faceImage != null) {
			Logger.getInstance().debug("BeautyEffectActibity",
					"finally after detect, mFace:" + this.task.activity.faces.length + ", mFaceImage:" + String.valueOf(this.task.activity.faceImage));
			this.task.activity.findViewById(R.id.face_dection_complete).setVisibility(View.VISIBLE);
			this.task.activity.findViewById(R.id.face_detection_failed_layout).setVisibility(View.GONE);
			this.task.activity.findViewById(R.id.select_face_bottom_menu_layout).setVisibility(View.GONE);
			this.task.activity.findViewById(R.id.bottom_menu_layout).setVisibility(View.VISIBLE);
			this.task.activity.showDetailMenuScroller();
			// reselectFace runs only when more than one face was found.
			if (this.task.activity.faces.length > 1) {
				this.task.activity.reselectFace();
			}
		} else {
			// On failure the retry buttons are hidden, leaving the failure layout and the face
			// selection menu on screen.
			this.task.activity.findViewById(R.id.retry_face_button).setVisibility(View.INVISIBLE);
			this.task.activity.findViewById(R.id.face_detection_failed_layout).setVisibility(View.VISIBLE);
			this.task.activity.findViewById(R.id.select_face_bottom_menu_layout).setVisibility(View.VISIBLE);
			this.task.activity.findViewById(R.id.bottom_menu_layout).setVisibility(View.GONE);
			this.task.activity.findViewById(R.id.retry_button).setVisibility(View.GONE);
		}
		this.task.activity.removeLoadingView();
		this.task.activity.findViewById(R.id.detect_gray).setVisibility(View.GONE);
		this.task.activity.faceView.setSourceBitmap(BitmapCache.getInstance().getBitmap());
	}
}
