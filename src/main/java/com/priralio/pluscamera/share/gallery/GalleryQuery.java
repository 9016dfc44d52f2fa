/*
 * Runs a content query described by GalleryQueryParams off the calling thread through
 * GalleryQueryHandler, which hands the resulting cursor to the CursorCallback. The query is
 * started with token 1, which is the only token the handler delivers.
 */
package com.priralio.pluscamera.share.gallery;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public class GalleryQuery {
	
	public interface CursorCallback {
		public void onCursorLoaded(Cursor cursor);
	}
	
	 public static void query(CursorCallback listener, ContentResolver resolver,	GalleryQueryParams queryParams) {

		 
		 Uri uri = queryParams.uri;
		 String[] projection = queryParams.projection;
		 String selection =  queryParams.selection;
		 String[] selectionArgs = queryParams.selectionArgs;
		 String sortOrder = queryParams.sortOrder;
		 
		 AsyncQueryHandler queryHandler = new GalleryQueryHandler(resolver, listener);
		 queryHandler.startQuery(1, null, uri, projection, selection, selectionArgs, sortOrder);
	}
}
