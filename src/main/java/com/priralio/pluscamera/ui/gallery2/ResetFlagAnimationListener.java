/*
 * Clears the gallery activity's transitioning flag once a view animation finishes; start and
 * repeat events are ignored, so the flag stays set through repeats.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.view.animation.Animation;

class ResetFlagAnimationListener implements Animation.AnimationListener {
  final GalleryActivity activity;

  ResetFlagAnimationListener(final GalleryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    activity.isTransitioning = false;
  }
}
