/*
 * Dispatches clicks from the movie edit screen by view id. The save and download buttons both open
 * the share dialog with the preview off. They differ only in the view mode they record, which the
 * save-quality listener later reads to pick the top-save or bottom-save event. The help bubble's
 * close button and frame are also handled here, as is the photobook button, which broadcasts the
 * shared paths when the count rule holds.
 */
package com.priralio.pluscamera.story.movie;

import android.content.Intent;
import android.view.View;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.ToastUtil;

class MovieEditClickListener implements View.OnClickListener {
	final MovieEditMainActivity activity;

	MovieEditClickListener(MovieEditMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if ((R.id.obrara_story_movie_edit_main_save_button == id)
				|| (R.id.obrara_story_detail_download == id)) {
			// The save button records ACTIVE_STATE and the download button records DEFAULT_STATE.
			// DEFAULT_STATE is later reported as a top save, and anything else as a bottom save.
			if (R.id.obrara_story_movie_edit_main_save_button == id)
				activity.viewMode = MovieEditMainActivity.ACTIVE_STATE;
			else
				activity.viewMode = MovieEditMainActivity.DEFAULT_STATE;
			activity.setPreviewEnabled(false);
			activity.showShareDialog(false);
		} else if (R.id.gallery_bubble_nocontents_popup_imagebutton_close == id)
			activity.hideHelpBubble();
		else if (R.id.gallery_bubble_nocontents_popup_layout_frame == id)
			activity.setPreviewEnabled(false);
		else if (R.id.obrara_story_edit_photobook == id) {
			// The button's tag holds a Boolean that says whether the photobook is available.
			boolean isBookActive = (Boolean) activity.photoBookButton
					.getTag();
			if (!isBookActive) {
				ToastUtil.showLongToast(activity,
						R.string.obrara_story_photobook_limit_toast);
			} else {
				if (activity.sharePaths != null) {
					// The photobook accepts only an odd number of paths from 25 to 81 inclusive.
					// For example, 25 or 81 paths pass, while 24 (too few), 26 (even) or 83 (too
					// many) return silently with no toast.
					if ((activity.sharePaths.length > 81)
							|| (activity.sharePaths.length < 25)
							|| ((activity.sharePaths.length % 2) != 1)) {
						return;
					}
					for (String path : activity.sharePaths) {
						Logger.info("path = " + path);
					}

					// The path array goes out as the "photodata" extra of a plain broadcast. A
					// null path array sends nothing.
					Intent intent = new Intent("action.call.photo.store");
					intent.putExtra("photodata", activity.sharePaths);
					activity.sendBroadcast(intent);
				}
			}
		}
	}
}
