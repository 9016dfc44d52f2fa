package com.priralio.pluscamera.ui.gallery2;

/**
 * One photo, video or movie diary of the gallery, as MediaDataManager reads it. index and
 * groupIndex give its place in the sorted sections; the person and anniversary fields are filled
 * only for those tabs.
 */
public class GalleryItem {
	public long id;
	public String title;
	public String path;
	public String folder;
	public String mimeType;
	public long size;
	public long duration;
	public long dateTaken;
	public int width;
	public int height;
	public int orientation;
	public boolean isVideo;

	public int index;
	public int groupIndex;
	public boolean selected;
	public boolean sizeUnknown;
	/** Set when the file has no usable size or duration; the default thumbnail is shown. */
	public boolean invalid;
	public boolean restricted;
	public boolean unsupported;

	public int personPosition;
	public String personName;
	public String anniversaryName;
	/** A placeholder for an anniversary day that has no media. */
	public boolean anniversary;
}
