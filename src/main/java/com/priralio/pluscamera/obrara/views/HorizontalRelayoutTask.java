/*
 * Runnable whose only action is to request a new layout pass on the horizontal list.
 */
package com.priralio.pluscamera.obrara.views;

class HorizontalRelayoutTask implements Runnable {
    final HorizontalListView list;

    HorizontalRelayoutTask(HorizontalListView list) {
        this.list = list;
    }

    public void run() {
        this.list.requestLayout();
    }
}
