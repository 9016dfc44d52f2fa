/*
 * Forwards a click to a FolderClickListener, together with the anchor view and list position fixed
 * at construction and the view that was clicked.
 */
package com.priralio.pluscamera.story.gallery.folder;

import android.view.View;

public class ItemClickListener implements View.OnClickListener {
	private FolderClickListener listener;
	private View anchor;
	private int position;
	
	public ItemClickListener(final FolderClickListener listener, final View anchor, final int position) {
		super();
		
		this.anchor = anchor;
		this.listener = listener;
		this.position = position;
	}
	
	@Override
	public void onClick(View view) {
		listener.onFolderClick(anchor, view, position);
	}
}
