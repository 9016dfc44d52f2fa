/*
 * Performs the column switch that startAnimation requested, on a later UI pass. Action 1 moves to
 * 4 columns with position mode 6, action 2 moves to 3 columns with mode 5, and any other action
 * just returns the animator to idle.
 */
package com.priralio.pluscamera.story.gallery.folder;

class ScrollRunnable implements Runnable {
	final FolderContentListView view;
	final int action;
	
	ScrollRunnable(final FolderContentListView view, final int action) {
		super();
		this.view = view;
		this.action = action;
	}

	@Override
	public void run() {
		switch (action) {
		case 1: // zoom-in
			view.getFolderAdapter().setPositionMode(6);
			view.beginZoomIn();
			
			// columnMode changes only after the begin method returns, so that method runs while
			// the old count is still set.
			view.columnMode = 4;
			break;

		case 2: // zoom-out
			view.getFolderAdapter().setPositionMode(5);
			view.beginZoomOut();
			
			view.columnMode = 3;
			break;

		default:
			FolderAnimator.getInstance().setStatus(FolderAnimator.STATUS_NONE);
			break;
		}
	}
}
