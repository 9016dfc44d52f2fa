/*
 * Applies radiusBar's progress directly as the frame corner radius, so progress 0 gives a radius
 * of 0.
 */
package com.priralio.pluscamera.obrara.activities;

class FrameCornerRadiusUpdater implements Runnable {
    final FrameCornerRadiusListener listener;

    FrameCornerRadiusUpdater(FrameCornerRadiusListener listener) {
        super();
        this.listener = listener;
    }

    public void run() {
        listener.activity.collageView.setFrameCornerRadius(listener.activity.radiusBar.getProgress());
    }
}
