/*
 * Keeps activity.imageDataList in the same order as the collage frames and decides what a frame
 * tap opens. A swap resets both items' crops and reloads the two positions. A tap on a filled
 * frame opens the video editor or the image menu. A tap on an empty frame, or on no frame, opens
 * the gallery. Both tap paths first set allowDelete, galleryImageCount and galleryImageCountRetry
 * for the picker.
 */
package com.priralio.pluscamera.story.edit;

import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.imageframework.collage.CollageView;
import com.obrara.precondition.Logger;
import com.priralio.pluscamera.story.utils.StoryPreferences;

import java.util.Collections;

class CollageViewListener implements CollageView.OnCollageEventListener {
	final EditStoryCollageActivity activity;

	CollageViewListener(EditStoryCollageActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemsSwapped(int FIndex, int SIndex) {
		// Out-of-range indexes return early and leave the list unchanged.
		if(activity.imageDataList == null || activity.imageDataList.size() <= FIndex || activity.imageDataList.size() <= SIndex) {
			return;
		}
		// Both crops are reset, so each image is loaded into its new position with no crop carried
		// over.
		activity.imageDataList.get(FIndex).cropInfo.reset();
		activity.imageDataList.get(SIndex).cropInfo.reset();
		Collections.swap(activity.imageDataList, FIndex, SIndex);
		activity.loadInitImage(FIndex, activity.imageDataList.get(FIndex));
		activity.loadInitImage(SIndex, activity.imageDataList.get(SIndex));

		for(int i=0; i<activity.imageDataList.size(); i++){
			FaceInfo item =activity.imageDataList.get(i);
			Logger.debug(EditStoryCollageActivity.TAG, "index : " + i + ", " + item.path );
		}

	}

	@Override
	public void onFrameSelected(boolean selected, int index) {
		Logger.debug(EditStoryCollageActivity.TAG, "frameSelect : " + selected + ", index : " + index);
		FaceInfo item;

		// -1 means no frame was hit; selectedIndex then keeps its previous value, and the
		// short-circuit skips the get below.
		if(index != -1) activity.selectedIndex = index;

		if(index != -1 && activity.collageView.getFrameImages().get(index) != null){
			activity.allowDelete = true;
			activity.galleryImageCount = 1; // allow Select 1 Image.
			int maxImageCnt = StoryPreferences.getInstance(activity.self).getInt("obrara_pref_max_attached_video_count", 0);

			int maskImageCnt = 0;
			for(int i=0; i<activity.collageView.getFrameImages().size(); i++ ){
				if(activity.collageView.isVideoFrame(i)) maskImageCnt += 1;
			}
			// Example: a limit of 3 with 2 video frames gives 1. If the tapped frame is itself a
			// video, its slot is counted back, giving 2, which is then capped to 1. The value goes
			// below zero when video frames outnumber the limit.
			activity.galleryImageCountRetry = maxImageCnt - maskImageCnt;
			if(activity.collageView.isVideoFrame(index)) activity.galleryImageCountRetry += 1;
			if(activity.galleryImageCountRetry > 1) activity.galleryImageCountRetry = 1;

			if(activity.collageView.isVideoFrame(index)){
				item = activity.imageDataList.get(index);
				activity.openVideoEditor(item);
			} else {
				activity.showImageMenu(index);
			}
		} else {
			activity.allowDelete = false;
			activity.galleryImageCount = 0;
			int maxImageCnt = StoryPreferences.getInstance(activity.self).getInt("obrara_pref_max_attached_video_count", 0);

			int maskImageCnt = 0;
			for(int i=0; i<activity.collageView.getFrameImages().size(); i++ ) {
				// Example: four frames with two of them empty give galleryImageCount 2, the number
				// of slots the gallery may fill.
				if(activity.collageView.getFrameImages().get(i) == null) activity.galleryImageCount += 1;
				if(activity.collageView.isVideoFrame(i)) maskImageCnt += 1;
			}
			activity.galleryImageCountRetry = maxImageCnt - maskImageCnt;
			if(activity.galleryImageCountRetry > 1) activity.galleryImageCountRetry = 1;


			activity.openGallery();
		}

	}
}
