/*
 * Rebuilds GalleryData for GalleryData.CREATOR: createFromParcel passes the Parcel to
 * GalleryData's Parcel constructor, and newArray returns an empty GalleryData array of the
 * requested size.
 */
package com.priralio.pluscamera.share.gallery;

import android.os.Parcel;
import android.os.Parcelable;

final class GalleryDataCreator implements Parcelable.Creator{
	
			@Override
			public Object createFromParcel(Parcel source) {            
				return createGalleryData(source);
			}

			@Override
			public Object[] newArray(int size) {            
				return createGalleryDataArray(size);
			}
		
			public GalleryData createGalleryData(Parcel source){             
	            return new GalleryData(source);
	        }

	        public GalleryData[] createGalleryDataArray(int size){             
	            return new GalleryData[size];
	        }
			
}
