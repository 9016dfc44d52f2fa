/*
 * Sorts GalleryImage items newest first by dateTaken for GalleryDataManager.MediaQuery. compare
 * casts both arguments and delegates to compareItems.
 */
package com.priralio.pluscamera.story.gallery;

import java.util.Comparator;

class SectionItemRankComparator implements Comparator {

    final GalleryDataManager.MediaQuery owner;

    SectionItemRankComparator(GalleryDataManager.MediaQuery owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((GalleryImage) o1, (GalleryImage) o2);
    }

    /**
     * Same descending dateTaken order as ItemRankComparator, with equal keys comparing as 0.
     */
    public int compareItems(GalleryImage a1, GalleryImage a2) {
        // Comparing instead of subtracting keeps long timestamps from overflowing the int result.
        // For example, 200 against 100 returns -1, so the item dated 200 sorts first.
        return a1.dateTaken > a2.dateTaken ? -1 : (a1.dateTaken < a2.dateTaken ? 1 : 0);
    }

}
