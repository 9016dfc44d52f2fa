/*
 * Orders Integer values ascending, returning -1, 0 or 1. The activity reference is kept but plays
 * no part in the comparison.
 */
package com.priralio.pluscamera.story.gallery;

import java.util.Comparator;

class IntegerAscComparator implements Comparator {

    final MovieDiaryGalleryActivity activity;

    IntegerAscComparator(MovieDiaryGalleryActivity instance) {
        this.activity = instance;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareIntegers((Integer)lhs, (Integer)rhs);
    }

    /**
     * Both tests unbox the values, so 3 against 7 gives -1, and two separate Integer objects that
     * both hold 7 give 0.
     */
    public int compareIntegers(Integer v1, Integer v2) {
        return v1 < v2 ? -1 : (v1.intValue() == v2.intValue() ? 0 : 1);
    }

}
