package com.priralio.pluscamera.story.setting.person;

import android.widget.AbsListView;

/**
 * Rebinds the picture rows once a scroll comes to rest, so rows that flew past while their
 * pictures were still loading show the picture they now hold.
 */
class ListScrollListener implements AbsListView.OnScrollListener {
	final SettingPersonPictureActivity activity;

	ListScrollListener(SettingPersonPictureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
