/*
 * Keeps MovieDiaryGalleryActivity's main list from taking input while a gallery animation runs.
 * The list is disabled on start and re-enabled on both cancel and end, and the adapter's thumbnail
 * loader is then woken through releaseCache.
 */
package com.priralio.pluscamera.story.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class GalleryAnimatorListener extends AnimatorListenerAdapter {

    final MovieDiaryGalleryActivity activity;

    GalleryAnimatorListener(MovieDiaryGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel and end run the same steps, so the list is re-enabled whichever of the two
        // callbacks stops the animation.
        activity.mainList.setEnabled(true);
        GalleryExpandableAdapter adapter = activity.mainList.getExpandableAdapter();
        if (adapter != null) adapter.releaseCache();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.mainList.setEnabled(true);
        GalleryExpandableAdapter adapter = activity.mainList.getExpandableAdapter();
        if (adapter != null) adapter.releaseCache();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.mainList.setEnabled(false);
    }

}
