package com.obrara.scheduler.model.sort;

import java.util.Comparator;

import com.obrara.scheduler.model.clip.ClipSpec;

/**
 * Raw Comparator; both arguments must be ClipSpec or compare throws ClassCastException.
 */
class PriorityComparator implements Comparator {
	final ClipSorter base;

	PriorityComparator(ClipSorter sorter) {
		base = sorter;
	}

	@Override
	public int compare(Object first, Object second) {
		return compareItems((ClipSpec) first, (ClipSpec) second);
	}

	// higher priority sorts first
	public int compareItems(ClipSpec first, ClipSpec second) {
		// Equal priorities return 0, so such specs are reported as equal.
		return first.getType().priority > second.getType().priority ? -1
				: (first.getType().priority < second.getType().priority ? 1 : 0);
	}
}
