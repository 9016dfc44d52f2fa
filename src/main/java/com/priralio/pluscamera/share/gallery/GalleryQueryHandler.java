/*
 * Receives the result of the token-1 query started by GalleryQuery and passes the cursor, already
 * moved to its first row, to the callback; GalleryLoader reads from that position without moving
 * it first. A null cursor is only logged before the method returns early, so the callback never
 * fires for it.
 */
package com.priralio.pluscamera.share.gallery;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.priralio.pluscamera.util.LogUtil;

final class GalleryQueryHandler extends AsyncQueryHandler {
	 
	  final GalleryQuery.CursorCallback callback;
	
	  GalleryQueryHandler(ContentResolver cr, GalleryQuery.CursorCallback listener) {
		  super(cr);
		  callback = listener;
	 }
	  
	  @Override
	  protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		  
		  if (token == 1) {
			  
			  if (cursor == null) {
				  LogUtil.verbose(TAG, "cursor == null");
				  return;
			  }
			 LogUtil.verbose(TAG, "on QueryComplete cursor count : " + cursor.getCount());			 
			 cursor.moveToFirst();			
			 callback.onCursorLoaded(cursor);	    	    
	     }				
		 
		 super.onQueryComplete(token, cookie, cursor);
	}
	  
	  static final String TAG = "DatabaseQueryUtil";	  
}
