package com.obrara.scheduler.model.sort;

import com.obrara.scheduler.model.clip.ClipSpec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Orders analysed clips by the priority of their kind, highest first.
 */
public class ClipSorter {

	@SuppressWarnings("unchecked")
	public List<ClipSpec> sort(List<ClipSpec> clips) {
		List<ClipSpec> sorted = new ArrayList<ClipSpec>(clips);
		Collections.sort(sorted, new PriorityComparator(this));
		return sorted;
	}
}
