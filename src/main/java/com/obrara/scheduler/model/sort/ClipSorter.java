package com.obrara.scheduler.model.sort;

/**
 * Orders analysed clips by the priority of their kind, through PriorityComparator.
 */
public class ClipSorter {
}
