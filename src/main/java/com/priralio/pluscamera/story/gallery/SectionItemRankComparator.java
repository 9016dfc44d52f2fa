package com.priralio.pluscamera.story.gallery;

import java.util.Comparator;

class SectionItemRankComparator implements Comparator {

    final GalleryDataManager.MediaQuery owner;

    SectionItemRankComparator(GalleryDataManager.MediaQuery owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((ItemData) o1, (ItemData) o2);
    }

    /**
     * Same descending sortKey order as ItemRankComparator, with equal keys comparing as 0.
     */
    public int compareItems(ItemData a1, ItemData a2) {
        return a1.sortKey > a2.sortKey ? -1 : (a1.sortKey < a2.sortKey ? 1 : 0);
    }

}
