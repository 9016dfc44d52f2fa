package com.priralio.pluscamera.share.gallery;

import android.net.Uri;

/**
 * Arguments passed as they are to AsyncQueryHandler.startQuery by GalleryQuery.query. Fields left
 * null use the provider defaults described below.
 */
public class GalleryQueryParams {
	
	/**
	 * Content URI to query. GalleryQuery.query passes it on without checking it.
	 */
	public  Uri uri; 
    
	/** A list of which columns to return.  Passing null will return all columns, which is
     * discouraged to prevent reading data from storage that isn't going to be used.
     */
    public  String[] projection;
    
    /** A filter declaring which rows to return, formatted as an SQL WHERE clause (excluding the
     * WHERE itself).  Passing null will return all rows for the given URI.
     */
    public  String selection;
    
    /** You may include ?s in selection, which will be replaced by the values from selectionArgs,
     * in order that they appear in the selection. The values will be bound as Strings.
     */
    public  String[] selectionArgs;
    
    /** How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself).
     * Passing null will use the default sort order, which may be unordered.
     */
    public  String sortOrder;
     
}
