/*
 * Runnable that copies a saved list position from DeviceOrientation into the footer view's
 * savedPosition and savedOffset, where FooterScrollRunnable later applies it. It then clears the
 * stored value and asks SelectionManager to notify listeners for the footer's selection mode.
 */
package com.priralio.pluscamera.ui.gallery2.slidingview;

import android.graphics.Point;

import com.priralio.pluscamera.ui.gallery2.DeviceOrientation;
import com.priralio.pluscamera.ui.gallery2.SelectionManager;

/**
 * Restores the saved scroll position and notifies the selection listener
 */
/*package*/ class FooterPositionRestorer implements Runnable {

    final FooterView footerView;

    FooterPositionRestorer(FooterView footerView) {
        this.footerView = footerView;
    }

    @Override
    public void run() {
        Point point = DeviceOrientation.getSavedPosition();
        // A negative x means nothing was stored, so any position the footer already holds is kept.
        if(point.x >= 0) {
            footerView.savedPosition = point.x;
            footerView.savedOffset = point.y;
        }

        DeviceOrientation.clearSavedPosition();

        SelectionManager.getInstance(footerView.context).notifyListener(footerView.selectionMode);
    }
}
