/*
 * Scrolls the filter list to the adapter's selected position; FilterLoadRunnable posts it after
 * selecting a saved filter again.
 */
package com.priralio.pluscamera.story.edit;

class FilterSelectRunnable implements Runnable {
    final FilterLoadRunnable owner;

    FilterSelectRunnable(FilterLoadRunnable owner) {
        this.owner = owner;
    }

    public void run() {
        owner.owner.activity.filterListView.setSelection(owner.owner.activity.filterAdapter.findSelectedPosition());
    }
}
