/*
 * Comparator given to a MediaDataManager media loader; compare delegates to compareByFolder, which
 * looks only at dateTaken.
 */
package com.priralio.pluscamera.ui.gallery2;

import java.util.Comparator;

/**
 * Orders items by dateTaken, highest first; same ordering as DateDescComparator.
 */
class FolderDescComparator implements Comparator<GalleryItem>
{
    final MediaDataManager.MediaLoader dataLoader;

    FolderDescComparator( MediaDataManager.MediaLoader loader )
    {
        this.dataLoader = loader;
    }

    @Override
    public int compare( GalleryItem first, GalleryItem second )
    {
        return compareByFolder( first, second );
    }

    public int compareByFolder( GalleryItem first, GalleryItem second )
    {
        // For example, dateTaken values 100 and 300 give 1, which places the 300 item first.
        return first.dateTaken > second.dateTaken ? -1 : first.dateTaken < second.dateTaken ? 1 : 0;
    }
}
