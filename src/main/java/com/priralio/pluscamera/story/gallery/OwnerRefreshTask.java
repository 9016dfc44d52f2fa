/*
 * When run, calls onDataChanged on GalleryDataManager's change listener, and does nothing if no
 * listener is set. It holds the MediaQuery only to reach that manager.
 */
package com.priralio.pluscamera.story.gallery;

class OwnerRefreshTask implements Runnable {

    final GalleryDataManager.MediaQuery owner;

    OwnerRefreshTask(GalleryDataManager.MediaQuery owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.dataManager.changeListener != null) {
            owner.dataManager.changeListener.onDataChanged();
        }
    }

}
