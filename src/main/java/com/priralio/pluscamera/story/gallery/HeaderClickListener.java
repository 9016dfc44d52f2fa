/*
 * Header tab click handler. A click on the tab that is already current does nothing. Otherwise it
 * updates the tab highlight and the tab manager's filter type, and sends an action event for the
 * date, person and anniversary tabs. It then regroups once data is ready and refreshes the list.
 */
package com.priralio.pluscamera.story.gallery;

import android.view.View;

import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;

class HeaderClickListener implements View.OnClickListener {
	
	final MovieDiaryGalleryActivity activity;
	
	HeaderClickListener(MovieDiaryGalleryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// The comparison is against the id of the last tab that was handled, so repeat taps on the
		// same tab skip the regroup and refresh.
		if (activity.lastHeaderId != v.getId()) {
			switch (v.getId()) {
			case R.id.obrara_story_gallery_header_date_btn:
				AppMain.sendActionEvent(
						activity.context, 
						activity.context.getString(R.string.events_code_movie_diary_make), 
						activity.context.getString(R.string.events_code_movie_diary_make_date), 
						null);
				activity.updateTabAlpha(GalleryFilter.FilterType.DATE);
				activity.galleryTabManager.setType(GalleryFilter.FilterType.DATE);
				break;
				
			case R.id.obrara_story_gallery_header_folder_btn:
				activity.updateTabAlpha(GalleryFilter.FilterType.FOLDER);
				activity.galleryTabManager.setType(GalleryFilter.FilterType.FOLDER);
				// The folder tab sends no action event and hides the main list at once;
				// GalleryLoadListener later shows the folder tab layout when data arrives.
				activity.mainList.setVisibility(View.GONE);
				break;
				
			case R.id.obrara_story_gallery_header_person_btn:
				AppMain.sendActionEvent(						
						activity.context, 
						activity.context.getString(R.string.events_code_movie_diary_make), 
						activity.context.getString(R.string.events_code_movie_diary_make_person), 
						null);
				activity.updateTabAlpha(GalleryFilter.FilterType.PERSON);
				activity.galleryTabManager.setType(GalleryFilter.FilterType.PERSON);
				break;
				
			case R.id.obrara_story_gallery_header_anniversary_btn:
				AppMain.sendActionEvent(						
						activity.context, 
						activity.context.getString(R.string.events_code_movie_diary_make), 
						activity.context.getString(R.string.events_code_movie_diary_make_event), 
						null);
				activity.updateTabAlpha(GalleryFilter.FilterType.ANNIVERSARY);
				activity.galleryTabManager.setType(GalleryFilter.FilterType.ANNIVERSARY);
				break;
			}
			// Before the first onDataChanged, dataReady is false, so only the list refresh runs.
			if (activity.dataReady) {
				activity.galleryDataManager.regroup();
			}
			activity.refreshList();
			// This runs even for an id that no case matched, so that id also counts as the current
			// tab.
			activity.lastHeaderId = v.getId();
		}
	}

}
