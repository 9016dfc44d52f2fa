/*
 * Reacts to adapter changes on the horizontal list by dropping any pending scroll, resetting its
 * state, and requesting a redraw and relayout.
 */
package com.priralio.pluscamera.obrara.views;

import android.database.DataSetObserver;

class HorizontalDataObserver extends DataSetObserver {
    final HorizontalListView list;

    HorizontalDataObserver(HorizontalListView list) {
        this.list = list;
    }

    public void onChanged() {
        // Only a change sets dataChanged; an invalidation calls reset() instead.
        this.list.dataChanged = true;
        this.list.pendingScroll = false;
        this.list.resetState();
        this.list.invalidate();
        this.list.requestLayout();
    }

    public void onInvalidated() {
        this.list.pendingScroll = false;
        this.list.resetState();
        this.list.reset();
        this.list.invalidate();
        this.list.requestLayout();
    }
}
