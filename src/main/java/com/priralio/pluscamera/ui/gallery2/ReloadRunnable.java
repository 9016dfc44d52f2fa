/*
 * Runnable that clears the manager's reload delay and dataChanged flag and sets currentIndex to -1
 * before it calls startLoad.
 */
package com.priralio.pluscamera.ui.gallery2;

class ReloadRunnable implements Runnable {
    final MediaDataManager loader;

    ReloadRunnable(MediaDataManager manager) {
        super();
        this.loader = manager;
    }

    public void run() {
        this.loader.reloadDelay = 0L;
        this.loader.dataChanged = false;
        this.loader.currentIndex = -1;
        this.loader.startLoad();
    }
}
