/*
 * Runnable that sets the layout view's data list selection to the position held by its scroll
 * listener; that listener posts it once the list goes idle.
 */
package com.priralio.pluscamera.ui.gallery2.folder;

/**
 * Scroll animation has been finished.
 *
 */
class SelectionRestoreTask implements Runnable {

    final SelectionRestoreScrollListener listener;
    SelectionRestoreTask(SelectionRestoreScrollListener sl) { listener = sl; }

    @Override
    public void run() {
		listener.outer.dataList.setSelection(listener.position);
    }

};
