/*
 * Refreshes footer visibility. Outside pick mode, it also relays out an existing side menu and
 * dismisses the tab menu if it is showing.
 */
package com.priralio.pluscamera.ui.gallery2;

class GalleryUpdateRunnable implements Runnable {

    private final GalleryActivity activity;

    GalleryUpdateRunnable(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateFooterVisibility();
        // Pick mode skips both menu steps and leaves the menus as they are.
        if (!activity.pickMode && activity.sideMenu != null) {
            activity.sideMenu.updateLayout();
        }
        if (!activity.pickMode && activity.tabMenu != null && activity.tabMenu.isShowing()) {
            activity.tabMenu.dismiss();
        }
    }
}
