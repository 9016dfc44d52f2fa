/*
 * Starts video creation when the resolution dialog's done button is pressed. It needs a chosen
 * quality in pollCount and no creation service already running. It reads the share checkbox into
 * isLocked, reports an analytics event built from the view mode and quality, starts creation at
 * the matching surface size, and stores the chosen resolution.
 */
package com.priralio.pluscamera.story.movie;

import android.view.View;

import com.obrara.precondition.Logger;
import com.obrara.multimedia.canvas.Surface;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.service.VideoCreationService;
import com.priralio.pluscamera.util.PreferenceUtil;

class SaveQualityClickListener implements MovieResolutionDialog.DoneListener {
	final MovieEditMainActivity activity;
	/**
	 * Fixed when the listener is built and passed unchanged to startVideoCreation.
	 */
	final boolean enabled;

	SaveQualityClickListener(MovieEditMainActivity activity, boolean enabled) {
		this.activity = activity;
		this.enabled = enabled;
	}

	@Override
	public void onDoneClick(View v) {
		// Pressing done while a creation is already running does nothing, which prevents two
		// encodes from running at once.
		if ((activity.pollCount != -1)
				&& !VideoCreationService.isRunning()) {
			Logger.info("id :: " + activity.pollCount);
			// Saved on the activity because the message handler's save-finished case checks it to
			// decide whether to upload.
			activity.isLocked = activity.resolutionDialog
					.isShareChecked();
			String event = new String();
			// viewMode is set by the edit click listener: DEFAULT_STATE comes from the download
			// button and is reported as a top save.
			if (activity.viewMode == MovieEditMainActivity.DEFAULT_STATE) {
				event = activity.context
						.getString(R.string.events_code_movie_diary_top_save);
			} else {
				event = activity.context
						.getString(R.string.events_code_movie_diary_bottom_save);
			}
			String option = new String();
			Surface surface = null;
			// Quality 4 maps to FHD, 5 to HD and 6 to NHD. The option uses the UBox event variant
			// when started from UBox or when sharing is checked. For example, pollCount 5 with
			// sharing checked and no UBox start gives the UBox middle option, the HD surface and
			// the non-UBox preview category.
			switch (activity.pollCount) {
			case 4:
				option = (activity.isUboxStart || activity.isLocked) ? activity.context
						.getString(R.string.events_code_ubox_movie_diary_save_high)
						: activity.context
								.getString(R.string.events_code_movie_diary_save_high);
				surface = Surface.FHD;
				break;
			case 5:
				option = (activity.isUboxStart || activity.isLocked) ? activity.context
						.getString(R.string.events_code_ubox_movie_diary_save_middle)
						: activity.context
								.getString(R.string.events_code_movie_diary_save_middle);
				surface = Surface.HD;
				break;
			case 6:
				option = (activity.isUboxStart || activity.isLocked) ? activity.context
						.getString(R.string.events_code_ubox_movie_diary_save_low)
						: activity.context
								.getString(R.string.events_code_movie_diary_save_low);
				surface = Surface.NHD;
				break;
			}
			// The category depends only on isUboxStart, unlike the option, which also considers
			// isLocked.
			if (activity.isUboxStart) {
				AppMain.sendActionEvent(
						activity.context,
						activity.context
								.getString(R.string.events_code_ubox_movie_diary_preview),
						event, option);
			} else {
				AppMain.sendActionEvent(activity.context,
						activity.context
								.getString(R.string.events_code_movie_diary_preview),
						event, option);
			}
			activity.startVideoCreation(surface, enabled);
			activity.dismissLoadingDialogIfShowing();

			// Stores the chosen resolution in preferences. This happens after creation has been
			// started.
			PreferenceUtil.saveResolution(activity.pollCount);
		}
	}
}
