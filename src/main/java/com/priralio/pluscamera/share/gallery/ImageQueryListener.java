/*
 * Connects a finished image query to GalleryLoader: it closes the loader's previous cursor, stores
 * the new one, sets loading and starts buildGalleryList, which would otherwise return at once.
 */
package com.priralio.pluscamera.share.gallery;

import android.database.Cursor;

import com.priralio.pluscamera.util.LogUtil;

 class ImageQueryListener implements GalleryQuery.CursorCallback {
	ImageQueryListener(GalleryLoader loader, GalleryLoader.GalleryLoadCallback listener) {
		this.loader = loader;
		this.listener = listener;
	}
	@Override
    public  void onCursorLoaded(Cursor cursor) {
		
		// Closing first keeps a repeated load from leaving the older cursor open.
		if (loader.imageCursor != null) {
			loader.imageCursor.close();
			loader.imageCursor = null;
		}
		
		if (cursor != null)
		LogUtil.verbose("LocalMediaManager", "Image Query Complete imageCursor size : " + cursor.getCount());
		loader.imageCursor = cursor;		
		loader.loading = true;
		loader.buildGalleryList(listener);
    };
    
    final GalleryLoader loader;
	final GalleryLoader.GalleryLoadCallback listener;
}
