package com.priralio.pluscamera.ui.gallery2.detail;

import java.io.Serializable;

/**
 * What the detail pager and the share dialog need of one item. position is the item's index in
 * the gallery; isFixed items are shown as a still picture without zoom.
 */
public class DetailItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;
	public String path;
	public String title;
	public String displayName;
	public String name;
	public String folder;
	public String mimeType;
	public int mediaType;
	public long dateTaken;
	public long duration;
	public long fileSize;
	public int width;
	public int height;
	public int orientation;
	public int index;
	public int position;
	public boolean isVideo;
	public boolean isFixed;
	public boolean restricted;
	public boolean unsupported;
	public boolean videoEnabled;
	public boolean thumbnailOnly;
}
