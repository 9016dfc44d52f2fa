/*
 * Reacts to gallery data events. onDataChanged marks the data as ready, starts the anniversary and
 * folder loads, and regroups. onDataCleared refreshes the adapter, expands every group and syncs
 * currentTab from the tab manager. It then either shows the intro panel for the current tab when
 * there are no groups, or shows the list or folder tab when there are groups.
 */
package com.priralio.pluscamera.story.gallery;

import android.view.View;

class GalleryLoadListener implements GalleryDataManager.DataListener {
	
	final MovieDiaryGalleryActivity activity;
	
	GalleryLoadListener(MovieDiaryGalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDataCleared() {
		activity.mainList.getExpandableAdapter().notifyDataSetChanged();
		int count = activity.galleryDataManager.getKeyCount();
		// Each group index from 0 to count-1 is expanded, so the list opens fully after every
		// refresh.
		for (int i = 0; i < count; i++) {
			activity.mainList.expandGroup(i);
		}
		
		activity.currentTab = activity.galleryTabManager.getType();
		// With no groups the folder tab is hidden. Each filter type shows its own intro panel,
		// except FOLDER, which reuses the date intro panel.
		if (count == 0) {
			activity.folderTabLayout.setVisibility(View.GONE);
			// list empty
			if (activity.currentTab == GalleryFilter.FilterType.PERSON) {
				activity.personIntroLayout.setVisibility(View.VISIBLE);
				activity.anniversaryIntroLayout.setVisibility(View.GONE);
				activity.mainList.setVisibility(View.GONE);
				activity.footerView.setVisibility(View.GONE);
				activity.dateIntroLayout.setVisibility(View.GONE);
			} else if (activity.currentTab == GalleryFilter.FilterType.ANNIVERSARY) {
				activity.personIntroLayout.setVisibility(View.GONE);
				activity.anniversaryIntroLayout.setVisibility(View.VISIBLE);
				activity.mainList.setVisibility(View.GONE);
				activity.footerView.setVisibility(View.GONE);
				activity.dateIntroLayout.setVisibility(View.GONE);
			} else if (activity.currentTab == GalleryFilter.FilterType.DATE) {
				activity.personIntroLayout.setVisibility(View.GONE);
				activity.anniversaryIntroLayout.setVisibility(View.GONE);
				activity.mainList.setVisibility(View.GONE);
				activity.footerView.setVisibility(View.GONE);
				activity.dateIntroLayout.setVisibility(View.VISIBLE);
			} else if (activity.currentTab == GalleryFilter.FilterType.FOLDER) {
				activity.personIntroLayout.setVisibility(View.GONE);
				activity.anniversaryIntroLayout.setVisibility(View.GONE);
				activity.mainList.setVisibility(View.GONE);
				activity.footerView.setVisibility(View.GONE);
				activity.dateIntroLayout.setVisibility(View.VISIBLE);
			}
		} else {
			// list
			if (activity.personIntroLayout.getVisibility() != View.GONE) {
				activity.personIntroLayout.setVisibility(View.GONE);
			} else if (activity.anniversaryIntroLayout.getVisibility() != View.GONE) {
				activity.anniversaryIntroLayout.setVisibility(View.GONE);
			} else if (activity.dateIntroLayout.getVisibility() != View.GONE) {
				activity.dateIntroLayout.setVisibility(View.GONE);
			}
			activity.mainList.setVisibility(View.VISIBLE);
			activity.footerView.setVisibility(View.VISIBLE);
			// On the folder tab the main list is hidden in favour of the folder tab layout with
			// folder 0 selected; other tabs show the list with group 0 selected.
			if (activity.currentTab == GalleryFilter.FilterType.FOLDER) {
				activity.mainList.setVisibility(View.GONE);
				activity.folderTabLayout.setVisibility(View.VISIBLE);
				activity.updateFolderSelection(0);
			} else {
				activity.mainList.setVisibility(View.VISIBLE);
				activity.folderTabLayout.setVisibility(View.GONE);
				activity.mainList.setSelectedGroup(0);
			}
		}
		// Cleared after every refresh, whether or not the list was empty.
		activity.personDataChanged = false;
	}

	@Override
	public void onDataChanged() {
		// Once set, this flag lets HeaderClickListener regroup on tab changes.
		activity.dataReady = true;
		activity.galleryDataManager.startAnniversaryLoad();
		activity.galleryDataManager.startFolderLoad();
		activity.galleryDataManager.regroup();
	}

}
