/*
 * Loads device images from MediaStore and turns them into a flat list of gallery rows. loadGallery
 * starts an asynchronous query sorted newest first. ImageQueryListener stores the returned cursor,
 * sets loading and calls buildGalleryList, which walks the cursor from its first row, adds a
 * header row whenever the formatted day changes and packs images into rows. The finished list and
 * the cursor go to the callback and loading is cleared, so buildGalleryList does nothing until the
 * next query completes.
 */
package com.priralio.pluscamera.share.gallery;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;

import com.priralio.pluscamera.AppConstants;
import com.priralio.pluscamera.ui.gallery2.MediaData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GalleryLoader {

	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
	/**
	 * Package-visible so ImageQueryListener can close and replace it; the cursor stays open after
	 * the callback receives it.
	 */
	Cursor imageCursor = null; 
	private Cursor secondaryCursor = null;
	 
	/**
	 * Set by ImageQueryListener just before buildGalleryList and cleared when the list is
	 * delivered.
	 */
	boolean loading = false;
	 
	private boolean closed = false;
			
	public interface GalleryLoadCallback {
		public void onGalleryLoaded(ArrayList<GalleryData> galleryData, ArrayList<MediaData> mediaData, Cursor imageCursor, Cursor videoCursor);
	}			
	
	public void loadGallery(GalleryLoadCallback listener, ContentResolver cr) {
		
		GalleryQueryParams param = new GalleryQueryParams();
		param.uri 		 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// Ties on date taken fall back to date added, then to ascending id, so the order is
		// deterministic.
		param.sortOrder = MediaStore.Images.Media.DATE_TAKEN + " desc, "
				+ MediaStore.Images.ImageColumns.DATE_ADDED + " desc, "
				+ MediaStore.Images.Media._ID + " asc";			
		
		GalleryQuery.query(new  ImageQueryListener(this, listener), cr, param);			
	} 
	
	
	void buildGalleryList(GalleryLoadCallback listener) {

		if (!loading) {			
			return;
		}

		ArrayList<GalleryData> galleryList = new ArrayList<GalleryData>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
		
		// index is the position the next row will take in galleryList, counted before that row is
		// added, so each item's position and headerIndex point at list entries.
		int index = 0;
		boolean chunkStart = false;
		boolean endOfCursor = false;
		String lastDate = "";
		int headerIndex = 0;
		GalleryData g_data = null;
		int mMediaIndex = 0;
			    		     
		while (true) {
			
			MediaData data;
			// An empty or closed cursor yields no data, so the callback gets an empty list.
			if (imageCursor != null && !imageCursor.isClosed() && imageCursor.getCount() > 0 && !endOfCursor) {
				data = cursorToMediaData(imageCursor);
			} else {
				data = null;
			}
			
			if (data != null) {
				// moveToNextRow reports the end when the current row was the last one, so the next
				// pass stops before reading past it.
				endOfCursor = moveToNextRow(imageCursor);
			} else {
				// The unfinished last row is added here, because otherwise rows are added only
				// when the next row or header begins.
				if (g_data != null && g_data.getItemCount() > 0) {
					galleryList.add(g_data);
				}
				// mediaData and videoCursor are always null from this loader.
				listener.onGalleryLoaded(galleryList, null, imageCursor, null);
				loading = false;
				return;
			}
			
			// each new date starts with a header row
			String checkDate = format.format(new Date(data.dateTaken));
			if (!lastDate.equals(checkDate)) {
				
				// The previous day's row is closed before the new header. g_data is not reset, but
				// mMediaIndex of 0 forces a new row below.
				if (g_data != null) {
					galleryList.add(g_data);
					index++;
				}
				
				galleryList.add(createHeaderData(data.dateTaken));
				headerIndex = index;
				index++;
				chunkStart = true;
				lastDate = checkDate;
				mMediaIndex = 0;
			}
			
			// rows hold up to three items; the first row after a header has its own view type
			if (g_data == null || mMediaIndex == 0 || mMediaIndex >= 3) {
				
				// Example for four images taken on one day: the header is at 0, and a viewType 1
				// row at position 1 holds three items. The fourth item then closes that row and
				// starts a viewType 2 row at position 2.
				if (mMediaIndex >= 3) {
					galleryList.add(g_data);
					index++;
					mMediaIndex = 0;
					chunkStart = false;
				}
				
				g_data = new GalleryData();
				if (chunkStart) {
					g_data.viewType = 1;
				} else {
					g_data.viewType = 2;
				}
			}
			
			data.position = index;
			data.headerIndex = headerIndex;
			g_data.items.add(data);
			mMediaIndex++;
			
			// cursorToMediaData always sets MEDIA_TYPE_IMAGE, so headerCount equals the number of items
			// under that header.
			if (galleryList != null && galleryList.size() > 0 && headerIndex < galleryList.size()) {
				GalleryData header = galleryList.get(headerIndex);
				if (data.mediaType == AppConstants.MEDIA_TYPE_IMAGE) {
					header.headerCount++;
				}
			}
		}
	}
	
	
	private static GalleryData createHeaderData(long taken) {
		GalleryData data = new GalleryData();
		data.viewType = 0;
		data.timestamp = taken;
		return data;
	}
	
	
	/**
	 * Reads one image row at the cursor's current position without moving the cursor; the caller
	 * advances it.
	 */
	public static MediaData cursorToMediaData(Cursor cursor) {
		
		MediaData data = new MediaData();		
		data.mediaType = AppConstants.MEDIA_TYPE_IMAGE;
		
		data.id = cursor.getLong(cursor.getColumnIndex(ImageColumns._ID));
		data.path = cursor.getString(cursor.getColumnIndex(ImageColumns.DATA));
		data.displayName = cursor.getString(cursor.getColumnIndex(ImageColumns.DISPLAY_NAME));
		data.mimeType = cursor.getString(cursor.getColumnIndex(ImageColumns.MIME_TYPE));
		data.size = cursor.getLong(cursor.getColumnIndex(ImageColumns.SIZE));
		// Below Jelly Bean the dimensions come from MediaData.loadDimensions on the file path
		// instead of from the cursor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			data.width = cursor.getInt(cursor.getColumnIndex(ImageColumns.WIDTH));
			data.height = cursor.getInt(cursor.getColumnIndex(ImageColumns.HEIGHT));
		}else{
			data.loadDimensions(data.path);
		}
		
		data.dateTaken = cursor.getLong(cursor.getColumnIndex(ImageColumns.DATE_TAKEN));
		// DATE_TAKEN is in milliseconds but DATE_ADDED is in seconds, so a date taken of 0 or less
		// falls back to date added times 1000.
		if (data.dateTaken < 1) {
			data.dateTaken = cursor.getLong(cursor.getColumnIndex(ImageColumns.DATE_ADDED)) * 1000L;
		}
		
		data.orientation = cursor.getInt(cursor.getColumnIndex(ImageColumns.ORIENTATION));
		
		return data;
	}
	
	/**
	 * Returns true when there is no cursor or no row after the current one, leaving the cursor in
	 * place; otherwise it moves to the next row and returns false.
	 */
	private boolean moveToNextRow(Cursor cursor) {		
		boolean endOfCursor = true;		
		 
		if (cursor != null) {				
			if (!cursor.isLast()) {					
				cursor.moveToNext();
				endOfCursor = false;
			} 			
		} 		
		return endOfCursor;
	} 
}
