package com.priralio.pluscamera.story.gallery;

import android.content.Context;

/**
 * The gallery tab in use: date, person, anniversary or folder. GalleryDataManager groups the media
 * by it and the group views pick their header from it.
 */
public class GalleryFilter {
    public enum FilterType {
        DATE, PERSON, ANNIVERSARY, FOLDER
    }

    private static GalleryFilter instance;

    private FilterType filterType = FilterType.DATE;

    public static synchronized GalleryFilter getInstance(Context context) {
        if (instance == null) {
            instance = new GalleryFilter();
        }
        return instance;
    }

    /**
     * Each gallery screen starts on the date tab.
     */
    public GalleryFilter init() {
        filterType = FilterType.DATE;
        return this;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public FilterType getType() {
        return filterType;
    }

    public void setType(FilterType type) {
        filterType = type;
    }

    /**
     * Only the folder tab rebuilds the folder headers, so the folder list keeps its folders while
     * another tab regroups.
     */
    public boolean isEnabled() {
        return filterType == FilterType.FOLDER;
    }
}
