package com.priralio.pluscamera.ui.gallery2;

/**
 * After the landscape selected list is refreshed, scrolls it to the first newly added item.
 */
class RefreshRunnable implements Runnable {
    final SelectedListViewForLand list;

    RefreshRunnable(SelectedListViewForLand list) {
        this.list = list;
    }

    @Override
    public void run() {
        int count = list.adapter.getCount();
        if (count > list.rowCount) {
            list.setSelection(list.rowCount);
        }
        list.rowCount = count;
    }
}
