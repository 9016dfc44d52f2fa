/*
 * Restarts GalleryDataManager's query from a clean state. It clears the reload delay and the
 * pending flag, resets activeHeader to -1, and only then calls startQuery.
 */
package com.priralio.pluscamera.story.gallery;

class GalleryResetTask implements Runnable {

    final GalleryDataManager owner;

    GalleryResetTask(GalleryDataManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.reloadDelay = 0L;
        owner.reloadPending = false;
        owner.activeHeader = -1;
        owner.startQuery();
    }

}
