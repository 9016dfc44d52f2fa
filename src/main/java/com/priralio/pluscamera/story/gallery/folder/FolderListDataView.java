/*
 * A ListView for the folder list; its listener setters pass straight through to the wrapped
 * FolderItemAdapter.
 */
package com.priralio.pluscamera.story.gallery.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

/**
 * Expects a HeaderViewListAdapter that wraps a FolderItemAdapter; getDataAdapter casts both without
 * checking.
 */
public class FolderListDataView extends ListView {

	public FolderListDataView(final Context context) {
		super(context);
		init(context);
	}

	public FolderListDataView(final Context context, final AttributeSet attr) {
		super(context, attr);
		init(context);
	}

	public FolderListDataView(final Context context, final AttributeSet attr,
			final int defStyle) {
		super(context, attr, defStyle);
		init(context);
	}

	private void init(final Context context) {
	}

	/**
	 * Both setters need an adapter set first: getDataAdapter returns null without one, and its
	 * result is used directly.
	 */
	public void setClickListener(final OnClickListener listener) {
		getDataAdapter().setClickListener(listener);
	}

	public void setItemListener(final FolderClickListener listener) {
		getDataAdapter().setFolderListener(listener);
	}

	public FolderItemAdapter getDataAdapter() {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) getAdapter();

		return adapter != null ? (FolderItemAdapter) adapter.getWrappedAdapter() : null;
	}
}
