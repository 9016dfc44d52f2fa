package com.priralio.pluscamera.ui.gallery2.folder;

import android.os.Handler;
import android.widget.AbsListView;

/**
 * 
 * Scroll listener used to restore current position of the content list.
 *
 */
class ContentSelectionRestoreScrollListener implements AbsListView.OnScrollListener {

    final CameraFolderLayoutView outer;
    final int position;

    ContentSelectionRestoreScrollListener(CameraFolderLayoutView layoutView, int pos) {
        outer = layoutView;
        position = pos;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Detaches on the first idle state so the content restore runs once, posted to the next
        // loop turn.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Scrolling has stopped; remove the listener and restore the selection.
            view.setOnScrollListener(null);
            new Handler().post(new ContentSelectionRestoreTask(this));
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
		// One task per scroll callback; only the first that sees scrollPendingContent set starts a
		// smooth scroll.
		new Handler().post(new ContentSmoothScrollTask(this));
    }

};
