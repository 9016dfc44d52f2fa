/*
 * Holds one story entry's id, URI, type, title, subtitle, page count, sort order, thumbnail path
 * and description, all set only by the constructor; only the URI, subtitle and page count can be
 * read back.
 */
package com.priralio.pluscamera.story.story;

import android.net.Uri;

public class StoryItem {
  private long id;
  
  private String description;
  
  private String thumbnailPath;
  
  private Uri uri;
  
  private Integer type;
  
  private String title;
  
  private String subtitle;
  
  private Integer pageCount;
  
  private Integer sortOrder;
  
  /**
   * The int arguments are boxed into Integer fields, so getPageCount never returns null.
   */
  public StoryItem(long id, Uri uri, int type, String title, String subtitle, int pageCount, int sortOrder, String thumbnailPath, String description) {
    this.id = id;
    this.uri = uri;
    this.type = Integer.valueOf(type);
    this.title = title;
    this.subtitle = subtitle;
    this.pageCount = Integer.valueOf(pageCount);
    this.sortOrder = Integer.valueOf(sortOrder);
    this.thumbnailPath = thumbnailPath;
    this.description = description;
  }
  
  public Uri getUri() {
    return this.uri;
  }
  
  public String getSubtitle() {
    return this.subtitle;
  }
  
  public Integer getPageCount() {
    return this.pageCount;
  }
}
