package com.priralio.pluscamera.story.gallery;

/**
 * One media row of the movie diary gallery, or an anniversary placeholder. GalleryDataManager
 * fills it from the media store and GalleryActionState keeps the selected ones.
 */
public class GalleryImage {
    public long id;
    public String name;
    public String title = "";
    public String path;
    public String folder = "";
    public String mimeType;
    public long size;
    public long duration;
    public long dateTaken;
    public int width;
    public int height;
    public int orientation;
    public boolean video;
    public boolean checked;
    public boolean unsupported;
    public boolean excluded;
    public boolean anniversary;
    public int index;
    public int groupIndex;
    public int personPosition = -1;
    public String personName = "";
}
