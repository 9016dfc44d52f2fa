/*
 * Orders ScheduleEntry tasks by getDuration from shortest to longest; the raw compare casts both
 * arguments to ScheduleEntry, so other types throw ClassCastException.
 */
package com.obrara.scheduler.burst.comparator;

import com.obrara.scheduler.model.ScheduleEntry;

import java.util.Comparator;

/**
 * Strategy (DP) , sort by task running time, ascending order 
 *
 */
class TaskTimeComparator implements Comparator {
	final ImageScheduler scheduler;
	
	TaskTimeComparator(ImageScheduler scheduler) {
		this.scheduler = scheduler;
	}
	
	@Override
	public int compare(Object firstObj, Object secondObj) {
		return compareTaskTime((ScheduleEntry) firstObj, (ScheduleEntry) secondObj);
	}
	
	public int compareTaskTime(ScheduleEntry firstEntry, ScheduleEntry secondEntry) {
		// Each duration is read once into a long and then compared without subtraction; durations
		// of 200 and 500 give -1, so the 200 task sorts first.
		long firstDuration = firstEntry.getDuration();
		long secondDuration = secondEntry.getDuration();
		return (firstDuration < secondDuration) ? -1 : (firstDuration == secondDuration) ? 0 : 1;
	}
}
