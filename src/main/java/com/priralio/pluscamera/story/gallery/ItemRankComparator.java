/*
 * Sorts GalleryImage items newest first by dateTaken for GalleryDataManager. compare casts each
 * argument and delegates to compareItems.
 */
package com.priralio.pluscamera.story.gallery;

import java.util.Comparator;

class ItemRankComparator implements Comparator {

    final GalleryDataManager owner;

    ItemRankComparator(GalleryDataManager owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((GalleryImage) o1, (GalleryImage) o2);
    }

    /**
     * Orders by dateTaken descending, e.g. keys 5, 9, 1 sort as 9, 5, 1.
     */
    public int compareItems(GalleryImage a1, GalleryImage a2) {
        // Explicit comparisons keep the long difference from overflowing an int. Equal timestamps
        // return 0, so a stable sort such as Collections.sort keeps those items in their input
        // order.
        return a1.dateTaken > a2.dateTaken ? -1 : (a1.dateTaken < a2.dateTaken ? 1 : 0);
    }

}
