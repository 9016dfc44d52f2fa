/*
 * Holds one row of the gallery list built by GalleryLoader, either a date header or a row of media
 * items, and carries it across a Parcel. writeToParcel and readFromParcel keep the same field
 * order, with selected packed as 1 or 0, and GalleryDataCreator rebuilds instances through the
 * Parcel constructor.
 */
package com.priralio.pluscamera.share.gallery;

import android.os.Parcel;
import android.os.Parcelable;

import com.priralio.pluscamera.ui.gallery2.MediaData;

import java.util.ArrayList;

public class GalleryData implements Parcelable{	

	// gallery data list
	public int viewType = -1;
	public ArrayList<MediaData> items = new ArrayList<MediaData>();
	public long timestamp = 0;
	/**
	 * For a header row, the number of image items GalleryLoader counted under it.
	 */
	public int headerCount = 0;
	public int index = 0 ;
	public boolean selected = false;
	
	public static final Parcelable.Creator<GalleryData> CREATOR = new GalleryDataCreator();
	
	public GalleryData() {
	 
	}
	
	// receiving Parcel
	public GalleryData(Parcel source) {
		readFromParcel(source);
	}
	
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int describeContents() {	
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {	
		dest.writeInt(viewType);		
		dest.writeTypedList(items);		
		dest.writeLong(timestamp);
		dest.writeInt(headerCount);
		dest.writeInt(index);
		dest.writeInt((selected) ? 1 : 0);
	
	}

	private void readFromParcel(Parcel src) {
		 
		viewType = src.readInt();
		// Filled through MediaData.CREATOR, so the items must have been written with
		// writeTypedList in the same position.
		src.readTypedList(items, MediaData.CREATOR);
		timestamp = src.readLong();
		headerCount = src.readInt();
		index = src.readInt();
		selected = src.readInt() == 1 ? true : false;
	}
	
}
