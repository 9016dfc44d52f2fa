/*
 * Runnable that, when run, applies the height captured at construction to every content view of
 * the forwarder's controller.
 */
package com.priralio.pluscamera.ui.gallery2.slidingview;

class HeightUpdateTask implements Runnable {
    final LayoutChangeForwarder owner;
    final int newHeight;

    HeightUpdateTask(LayoutChangeForwarder owner, int newHeight) {
        this.owner = owner;
        this.newHeight = newHeight;
    }

    @Override
    public void run() {
        owner.controller.setContentHeight(newHeight);
    }
}
