/*
 * Copies gallery state changes into package-private fields of a FolderAdapter, and getView reads
 * them when it next binds a row. Nothing here asks the list to redraw. From a mode change, only
 * the first and last visible indexes are kept.
 */
package com.priralio.pluscamera.story.gallery.folder;

import com.priralio.pluscamera.story.gallery.GalleryActionState;

class AdapterStateListener implements GalleryActionState.GalleryStateListener {
	final FolderAdapter adapter;
	
	AdapterStateListener(final FolderAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onSettingsChanged(boolean showThumbs, boolean showAllTitles, long rangeStart,
			long rangeEnd, long rangeLimit, boolean updated) {
		adapter.showThumbs = showThumbs;
		adapter.showTitles = showAllTitles;
		
		adapter.rangeStart = rangeStart;
		adapter.rangeEnd = rangeEnd;
		adapter.rangeLimit = rangeLimit;
	}
	
	@Override
	public void onModeChanged(final GalleryActionState.ActionMode mode, final int count, final long start,
			final int first, final int last, long total) {
		adapter.visibleEnd = last;
		adapter.visibleStart = first;		
	}

}
