/*
 * Sorts FaceInfo records by descending sortKey, the same rule ReverseCaptureTimeComparator
 * applies; compare casts its raw arguments to FaceInfo and hands them to compareFileTime.
 */
package com.obrara.scheduler.burst.comparator;

import com.obrara.imageanalysis.model.FaceInfo;

import java.util.Comparator;

/**
 * Strategy (DP) , sort by sort key, descending order 
 *
 */
class ReverseFileTimeComparator implements Comparator {
	
    final ImageScheduler scheduler;

    ReverseFileTimeComparator(ImageScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public int compare(Object firstObj, Object secondObj) {
        return compareFileTime((FaceInfo)firstObj, (FaceInfo)secondObj);
    }

    public int compareFileTime(FaceInfo firstEntry, FaceInfo secondEntry) {
        // Comparing instead of subtracting keeps the sign right even for keys far apart; equal
        // keys give 0.
        return (firstEntry.sortKey > secondEntry.sortKey) ? -1 : (firstEntry.sortKey == secondEntry.sortKey) ? 0 : 1;
    }
}
