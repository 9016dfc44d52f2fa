/*
 * Finishes EditStoryFilterActivity, reaching it through the ScaleBitmapTask that owns this
 * runnable.
 */
package com.priralio.pluscamera.story.edit;

class FinishActivityRunnable implements Runnable {
    final EditStoryFilterActivity.ScaleBitmapTask owner;

    FinishActivityRunnable(EditStoryFilterActivity.ScaleBitmapTask owner) {
        this.owner = owner;
    }

    public void run() {
        owner.activity.finish();
    }
}
