package com.priralio.pluscamera.ui.gallery2.folder;

/**
 * Scroll animation on the content list has been finished.
 */
class ContentSelectionRestoreTask implements Runnable {

    final ContentSelectionRestoreScrollListener listener;
    ContentSelectionRestoreTask(ContentSelectionRestoreScrollListener sl) { listener = sl; }

    @Override
    public void run() {
		// Ends on the exact position regardless of the smooth scroll.
		listener.outer.contentList.setSelection(listener.position);
    }

};
