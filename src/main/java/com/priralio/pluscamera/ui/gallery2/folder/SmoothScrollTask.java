package com.priralio.pluscamera.ui.gallery2.folder;

/**
 * 
 * 
 * SelectionRestoreScrollListener#onScroll 에서 post() 로 호출되며,
 * scrollPendingList 일때만 데이터 리스트를 해당 position 으로 smoothScrolling 한다. 
 * 
 */
class SmoothScrollTask implements Runnable {

	final SelectionRestoreScrollListener listener;
	SmoothScrollTask(SelectionRestoreScrollListener sl) { listener = sl; }
	
	@Override
	public void run() {
		// Cleared first: smoothScrollToPosition produces more onScroll calls, each posting another
		// task.
		if (listener.outer.scrollPendingList) {
			// set false to avoid callback recursively
			listener.outer.scrollPendingList = false;
			listener.outer.dataList.smoothScrollToPosition(listener.position);
		}
	}

}
