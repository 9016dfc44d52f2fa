/*
 * Orders FaceInfo records by sortKey from largest to smallest by returning -1 when the first key
 * is greater; the raw compare casts both arguments, so input that is not a FaceInfo throws
 * ClassCastException.
 */
package com.obrara.scheduler.burst.comparator;

import com.obrara.imageanalysis.model.FaceInfo;

import java.util.Comparator;

/**
 * Strategy (DP) , sort by sort key, descending order 
 *
 */
class ReverseCaptureTimeComparator implements Comparator {
	
	final ImageScheduler scheduler;

	ReverseCaptureTimeComparator(ImageScheduler scheduler) {
		this.scheduler = scheduler;
	}
	
	@Override
	public int compare(Object firstObj, Object secondObj) {
		return compareCaptureTime((FaceInfo)firstObj, (FaceInfo)secondObj);
	}
	
	public int compareCaptureTime(FaceInfo firstEntry, FaceInfo secondEntry) {
		// For example, keys 7 and 3 give -1, which places 7 first.
		return (firstEntry.sortKey > secondEntry.sortKey) ? -1 : (firstEntry.sortKey == secondEntry.sortKey) ? 0 : 1;
	}
}
