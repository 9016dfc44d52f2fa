/*
 * When run, makes the activity's root layout visible and starts the given view animation on it;
 * nothing happens while the root layout is null.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.view.View;
import android.view.animation.Animation;

class ShowAnimationRunnable implements Runnable {
  final GalleryActivity activity;
  final Animation animation;

  ShowAnimationRunnable(final GalleryActivity activity, final Animation animation) {
    this.activity = activity;
    this.animation = animation;
  }

  @Override
  public void run() {
    if (activity.rootLayout != null) {
      activity.rootLayout.setVisibility(View.VISIBLE);
      activity.rootLayout.startAnimation(animation);
    }
  }
}
