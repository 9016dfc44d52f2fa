/*
 * Comparator given to a MediaDataManager anniversary loader; compare delegates to compareByDate,
 * and only dateTaken takes part.
 */
package com.priralio.pluscamera.ui.gallery2;

import java.util.Comparator;

/**
 * Orders items by dateTaken, newest/highest first.
 */
class DateDescComparator implements Comparator<GalleryItem>
{
    final MediaDataManager.AnniversaryLoader dataLoader;

    DateDescComparator( MediaDataManager.AnniversaryLoader loader )
    {
        this.dataLoader = loader;
    }

    @Override
    public int compare( GalleryItem first, GalleryItem second )
    {
        return compareByDate( first, second );
    }

    public int compareByDate( GalleryItem first, GalleryItem second )
    {
        // Plain comparisons return only -1, 0 or 1 and cannot overflow. For example, dates 200 and
        // 100 give -1, so the 200 item sorts first; equal dates give 0.
        return first.dateTaken > second.dateTaken ? -1 : first.dateTaken < second.dateTaken ? 1 : 0;
    }
}
