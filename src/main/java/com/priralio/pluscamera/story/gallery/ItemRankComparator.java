package com.priralio.pluscamera.story.gallery;

import java.util.Comparator;

class ItemRankComparator implements Comparator {

    final GalleryDataManager owner;

    ItemRankComparator(GalleryDataManager owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((ItemData) o1, (ItemData) o2);
    }

    /**
     * Orders by sortKey descending, e.g. keys 5, 9, 1 sort as 9, 5, 1.
     */
    public int compareItems(ItemData a1, ItemData a2) {
        return a1.sortKey > a2.sortKey ? -1 : (a1.sortKey < a2.sortKey ? 1 : 0);
    }

}
