package com.priralio.pluscamera.ui.gallery2;

/**
 * Holds both arguments so showSideMenu can be run later as a Runnable.
 */
class GalleryPairRunnable implements Runnable {
  final GalleryActivity activity;
  final int first;
  final int second;

  GalleryPairRunnable(final GalleryActivity activity, final int first, final int second) {
    this.activity = activity;
    this.first = first;
    this.second = second;
  }

  @Override
  public void run() {
    activity.showSideMenu(first, second);
  }
}
