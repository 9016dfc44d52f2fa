/*
 * Deferred task that reaches the gallery activity through its hover callback and asks it to show
 * the side menu.
 */
package com.priralio.pluscamera.ui.gallery2;

class DelayedHoverHideTask implements Runnable {

    private final GalleryHoverCallback parent;

    DelayedHoverHideTask(GalleryHoverCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.activity.showSideMenu(9, 3500);
    }
}
