/*
 * Parcelable creator for MediaData. createFromParcel builds an item through the MediaData(Parcel)
 * constructor, and newArray returns an array of the requested size whose slots are all null.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.os.Parcel;
import android.os.Parcelable;

final class MediaDataCreator implements Parcelable.Creator<MediaData>
{
		public MediaData createFromParcel(Parcel source)
		{
			return createSelectionItem(source);
		}
		
		public MediaData[] newArray(int size)
		{
			return createMediaDataArray(size);
		}
		
		public MediaData createSelectionItem(Parcel in)
		{
			return new MediaData(in);
		}
		
		public MediaData[] createMediaDataArray(int size)
		{
			return new MediaData[size];
		}
}
