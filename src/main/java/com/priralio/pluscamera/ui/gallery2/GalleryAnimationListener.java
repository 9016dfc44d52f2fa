/*
 * Keeps the gallery list disabled while an animator runs and enables it again when the animator
 * ends or is cancelled, refreshing the footer at each of these points.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class GalleryAnimationListener extends AnimatorListenerAdapter {
  final GalleryActivity activity;

  GalleryAnimationListener(final GalleryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationStart(Animator animation) {
    activity.dynamicList.setEnabled(false);
    activity.updateFooterVisibility();
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    activity.dynamicList.setEnabled(true);
    activity.updateFooterVisibility();

    // The grid adapter's cache is released only after the animation, and skipped when the list has
    // no adapter yet.
    final MediaGridAdapter adapter = activity.dynamicList.getGalleryAdapter();
    if (adapter != null) {
      adapter.releaseCache();
    }
  }

  @Override
  public void onAnimationCancel(Animator animation) {
    activity.dynamicList.setEnabled(true);
    activity.updateFooterVisibility();

    final MediaGridAdapter adapter = activity.dynamicList.getGalleryAdapter();
    if (adapter != null) {
      adapter.releaseCache();
    }
  }
}
