package com.priralio.pluscamera.ui.gallery2;

import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo or video handed from one screen to another in an Intent. mediaType is 0 for a photo and 1
 * for a video; dateTaken is in milliseconds.
 */
public class MediaData implements Parcelable {

	public static final Parcelable.Creator<MediaData> CREATOR = new MediaDataCreator();

	public int mediaType;
	public long id;
	public String path;
	public String title;
	public String displayName;
	public String mimeType;
	public long size;
	public long duration;
	public long dateTaken;
	public int width;
	public int height;
	public int orientation;
	/** List row and date header index in the share gallery. */
	public int position;
	public int headerIndex;
	/** Server id once the file is uploaded to the cloud. */
	public String fileId;
	public boolean placeholderShown;

	public MediaData() {
	}

	MediaData(Parcel in) {
		mediaType = in.readInt();
		id = in.readLong();
		path = in.readString();
		title = in.readString();
		displayName = in.readString();
		mimeType = in.readString();
		size = in.readLong();
		duration = in.readLong();
		dateTaken = in.readLong();
		width = in.readInt();
		height = in.readInt();
		orientation = in.readInt();
		position = in.readInt();
		headerIndex = in.readInt();
		fileId = in.readString();
	}

	/**
	 * Reads width and height from the file's header without decoding the pixels; an unreadable
	 * file leaves them unchanged.
	 */
	public void loadDimensions(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth > 0 && options.outHeight > 0) {
			width = options.outWidth;
			height = options.outHeight;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mediaType);
		dest.writeLong(id);
		dest.writeString(path);
		dest.writeString(title);
		dest.writeString(displayName);
		dest.writeString(mimeType);
		dest.writeLong(size);
		dest.writeLong(duration);
		dest.writeLong(dateTaken);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeInt(orientation);
		dest.writeInt(position);
		dest.writeInt(headerIndex);
		dest.writeString(fileId);
	}
}
