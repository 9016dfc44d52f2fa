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
	public int compare(Object obj, Object obj1) {
		return compareItems((ClipSpec) obj, (ClipSpec) obj1);
	}

	// higher priority sorts first
	public int compareItems(ClipSpec spec, ClipSpec spec1) {
		// Equal priorities return 0, so such specs are reported as equal.
		return spec.getType().priority > spec1.getType().priority ? -1
				: (spec.getType().priority < spec1.getType().priority ? 1 : 0);
	}
}
