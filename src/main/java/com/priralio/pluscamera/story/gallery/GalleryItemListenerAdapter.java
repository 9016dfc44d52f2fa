/*
 * Routes GalleryGroupView events to MovieDiaryGalleryActivity. Check changes and item clicks go
 * straight to the activity. A long click while the media manager is inactive switches the gallery
 * into clip-making mode instead.
 */
package com.priralio.pluscamera.story.gallery;

import android.view.View;

import com.priralio.pluscamera.story.gallery.slidingview.GalleryScreenState;

class GalleryItemListenerAdapter implements GalleryGroupView.GalleryItemListener {
    final MovieDiaryGalleryActivity activity;

    GalleryItemListenerAdapter(MovieDiaryGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckChanged(View view, int groupPosition, boolean checked) {
        activity.onItemSelectChanged(view, groupPosition, checked);
    }

    @Override
    public void onItemClick(View view, int groupPosition, int index, int position, long contentId) {
        activity.onItemClick(view, groupPosition, index, position);
    }

    @Override
    public boolean onItemLongClick(View view, int groupPosition, int index, int position, long contentId) {
        // Returns true (consumed) when the media manager is already active. Otherwise it sets
        // MAKE_CLIP mode, makes the list selectable, switches the sliding view state, checks the
        // pressed item, and returns false.
        boolean result = true;

        if (!activity.mediaManager.isActive()) {
            activity.mediaManager.setMode(GalleryActionState.ActionMode.MAKE_CLIP);
            activity.mainList.getExpandableAdapter().setSelectable(true);
            activity.slidingViewHelper.setState(GalleryScreenState.MAKE_CLIP);
            activity.galleryDataManager.setChildChecked(groupPosition, index, position, true);
            result = false;
        }
        return result;

    }
}
