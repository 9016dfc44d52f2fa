/*
 * UI-thread step of FilterResultListener: shows activity.bitmap in the crop view, then removes the
 * loading view.
 */
package com.priralio.pluscamera.story.edit;

class FilterResultUpdater implements Runnable {
    final FilterResultListener owner;

    FilterResultUpdater(FilterResultListener owner) {
        this.owner = owner;
    }

    public void run() {
        owner.activity.cropImageView.setImageBitmap(owner.activity.bitmap);
        owner.activity.removeLoadingView();
    }
}
