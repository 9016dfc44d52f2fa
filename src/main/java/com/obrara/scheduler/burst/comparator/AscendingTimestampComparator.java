/*
 * Orders FaceInfo records by timestamp from earliest to latest; the raw compare casts both
 * arguments to FaceInfo, so any other type throws ClassCastException.
 */
package com.obrara.scheduler.burst.comparator;

import com.obrara.imageanalysis.model.FaceInfo;

import java.util.Comparator;

/**
 * Strategy (DP) , sort by timestamp, ascending order
 *
 */
class AscendingTimestampComparator implements Comparator {
	
	final ImageScheduler scheduler;

	AscendingTimestampComparator(ImageScheduler scheduler) {
		this.scheduler = scheduler;
	}
	
	@Override
	public int compare(Object firstObj, Object secondObj) {
		return compareTimestamp((FaceInfo)firstObj, (FaceInfo)secondObj);
	}
	
	public int compareTimestamp(FaceInfo firstEntry, FaceInfo secondEntry) {
		// Equal timestamps return 0, so a stable sort keeps their input order.
		return (firstEntry.timestamp < secondEntry.timestamp) ? -1 : (firstEntry.timestamp == secondEntry.timestamp) ? 0 : 1;
	}
}
