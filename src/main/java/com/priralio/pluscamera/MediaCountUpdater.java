/*
 * Runs after MediaChangeObserver's delay: it recounts the badge and calls setBadgeCount and the
 * broadcast only when the count differs. It then clears AppMain's flag so the next content change
 * can schedule another run.
 */
package com.priralio.pluscamera;

class MediaCountUpdater implements Runnable {

    final MediaChangeObserver observer;

    MediaCountUpdater(MediaChangeObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        int newBadgeCount = observer.appMain.getBadgeCount();

        if (newBadgeCount != observer.appMain.badgeCount) {
            observer.appMain.setBadgeCount(newBadgeCount);

            observer.appMain.sendBadgeBroadcast(observer.appMain.getApplicationContext(), newBadgeCount);
        }
        // This runs even when the count is unchanged; otherwise later content changes would never
        // trigger a recount.
        observer.appMain.contentObserverRegistered = false;
    }
}
