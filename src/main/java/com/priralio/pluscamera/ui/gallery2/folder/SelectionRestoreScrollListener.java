package com.priralio.pluscamera.ui.gallery2.folder;

import android.os.Handler;
import android.widget.AbsListView;

/**
 * This scroll listener is invoked for scrolling the data list to the selected position.
 *
 */
class SelectionRestoreScrollListener implements AbsListView.OnScrollListener {

    final CameraFolderLayoutView outer;
    final int position;

    SelectionRestoreScrollListener(CameraFolderLayoutView layoutView, int pos) {
        outer = layoutView;
        position = pos;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Detaches on the first idle state so the restore runs only once. setSelection is posted
        // to the next loop turn.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Scrolling has stopped; remove the listener and restore the selection.
            view.setOnScrollListener(null);
            new Handler().post(new SelectionRestoreTask(this));
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
		// Posts a task on every scroll callback. Only the first that sees scrollPendingList set
		// starts a smooth scroll.
		new Handler().post(new SmoothScrollTask(this));
    }

};
