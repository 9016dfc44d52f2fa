/*
 * Runnable that, when run, asks the given story detail activity to show its saving progress.
 */
package com.priralio.pluscamera.story.story;

class StoryDetailRunner implements Runnable {
  final StoryContentDetailActivity activity;
  
  StoryDetailRunner(StoryContentDetailActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void run() {
    this.activity.showSavingProgress();
  }
}
