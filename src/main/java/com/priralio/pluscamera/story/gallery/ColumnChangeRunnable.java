package com.priralio.pluscamera.story.gallery;

/**
 * Runs one message-loop pass after a pinch step. Change 1 goes from two to three columns, 2 from
 * three to six, 3 from six back to three and 4 from three to two. The adapter's view mode is set
 * first so the rows bound next take the new layout.
 */
class ColumnChangeRunnable implements Runnable {
	final DynamicExpandableListView view;
	final int mode;

	ColumnChangeRunnable(DynamicExpandableListView view, int mode) {
		this.view = view;
		this.mode = mode;
	}

	@Override
	public void run() {
		int threeColumns = ScreenUtil.isWideScreen() ? GalleryGroupView.COLUMN_THREE : GalleryGroupView.COLUMN_THREE_BIG;
		switch (mode) {
		case 1:
			view.getExpandableAdapter().setViewMode(threeColumns);
			view.animateLayoutWide();
			view.columnMode = 1;
			break;
		case 2:
			view.getExpandableAdapter().setViewMode(GalleryGroupView.COLUMN_SIX);
			view.animateLayoutGrid();
			view.columnMode = 2;
			break;
		case 3:
			view.getExpandableAdapter().setViewMode(threeColumns);
			view.animateLayoutCompact();
			view.columnMode = 1;
			break;
		case 4:
			view.getExpandableAdapter().setViewMode(GalleryGroupView.COLUMN_TWO);
			view.animateLayoutSingle();
			view.columnMode = 0;
			break;
		default:
			GalleryAnimator.getInstance().setStatus(GalleryAnimator.STATUS_NONE);
			break;
		}
		// Without rows nothing animates, so the pinch is released at once.
		if (view.getChildCount() == 0) {
			GalleryAnimator.getInstance().setStatus(GalleryAnimator.STATUS_NONE);
		}
	}
}
