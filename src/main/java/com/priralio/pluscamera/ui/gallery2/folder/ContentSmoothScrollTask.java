/*
 * Posted from the content list's scroll callback, this smooth-scrolls the content list to the
 * target position only once, because it clears scrollPendingContent before scrolling so later
 * posts skip it.
 */
package com.priralio.pluscamera.ui.gallery2.folder;

class ContentSmoothScrollTask implements Runnable {

	final ContentSelectionRestoreScrollListener listener;
	ContentSmoothScrollTask(ContentSelectionRestoreScrollListener sl) { listener = sl; }
	
	@Override
	public void run() {
		if (listener.outer.scrollPendingContent) {
			// set false to avoid callback recursively
			listener.outer.scrollPendingContent = false;
			listener.outer.contentList.smoothScrollToPosition(listener.position);
		}
	}

}
