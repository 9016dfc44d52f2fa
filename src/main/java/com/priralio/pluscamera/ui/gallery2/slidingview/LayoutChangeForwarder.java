/*
 * Keeps content height in step with the footer's reported bounds. It acts only in menu mode, in
 * portrait, while the footer is shown, and only when the height differs from the first content
 * view's.
 */
package com.priralio.pluscamera.ui.gallery2.slidingview;

import com.priralio.pluscamera.ui.gallery2.DeviceOrientation;
import com.priralio.pluscamera.ui.gallery2.SelectionCountListener;

class LayoutChangeForwarder implements SelectionCountListener {
    final SlidingController controller;

    LayoutChangeForwarder(SlidingController controller) {
        this.controller = controller;
    }

    @Override
    public void onSelectionChanged(boolean modified, int left, int top, int right, int bottom) {
        if (!modified || !controller.inMenuMode) {
            return;
        }
        if (!DeviceOrientation.isLandscape()) {
            final int height = bottom - top;
            if (!controller.shown || height == controller.contentViews.get(0).getHeight()) {
                return;
            }
            // Posting to the view defers the resize until after this callback has returned.
            controller.contentViews.get(0).post(new HeightUpdateTask(this, height));
       }
    }
}
