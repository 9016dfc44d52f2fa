package com.priralio.pluscamera.ui.gallery2;

/**
 * Holds both arguments so showTabMenu can be run later as a Runnable.
 */
class GalleryPairTaskRunnable implements Runnable {
  final GalleryActivity activity;
  final int first;
  final int second;

  GalleryPairTaskRunnable(final GalleryActivity activity, final int first, final int second) {
    this.activity = activity;
    this.first = first;
    this.second = second;
  }

  @Override
  public void run() {
    activity.showTabMenu(first, second);
  }
}
