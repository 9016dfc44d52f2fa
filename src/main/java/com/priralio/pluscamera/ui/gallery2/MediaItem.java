/*
 * Data for one section of the gallery grid: its header fields, the GalleryItems shown in its row,
 * and its selection state.
 */
package com.priralio.pluscamera.ui.gallery2;

public class MediaItem   {

  public long              id               = -1;
  public int               groupIndex;
  public int               width;
  public int               height;
  public int               shareCount;
  public String            path;
  public String            title;
  public String            mimeType;
  public boolean           isHeader         = false;
  public GalleryItem[]     rows;
  public boolean           selected;

  public boolean isChecked         = false;
  public int            totalCount;

  /**
   * For example, width 4, shareCount 2 and totalCount 6 give true, while a totalCount of 7 gives
   * false.
   */
  public boolean isComplete()
  {
      return width + shareCount == totalCount;
  }
  

}
