package com.priralio.pluscamera.ui.gallery2;

import android.graphics.Point;

/**
 * Once the landscape selected list is shown, restores the scroll position saved when it was last
 * hidden.
 */
class ShowListRunnable implements Runnable {
    final SelectedListViewForLand list;

    ShowListRunnable(SelectedListViewForLand list) {
        this.list = list;
    }

    @Override
    public void run() {
        Point saved = DeviceOrientation.getSavedPosition();
        if (saved.x >= 0) {
            list.setSelectionFromTop(saved.x, saved.y);
            DeviceOrientation.clearSavedPosition();
        }
    }
}
