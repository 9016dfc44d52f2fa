/*
 * Applies borderWidthBar's progress plus 3 as the frame border width, so progress 0 gives a width
 * of 3.
 */
package com.priralio.pluscamera.obrara.activities;

class FrameBorderWidthUpdater implements Runnable {
    final FrameBorderWidthListener listener;

    FrameBorderWidthUpdater(FrameBorderWidthListener listener) {
        super();
        this.listener = listener;
    }

    public void run() {
        listener.activity.collageView.setFrameBorderWidth(listener.activity.borderWidthBar.getProgress() + 3);
    }
}
