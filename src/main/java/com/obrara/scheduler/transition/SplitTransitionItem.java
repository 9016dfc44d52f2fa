/*
 * Stores a split transition's type name, piece count and reverse flag, and turns the type name
 * into a SplitTransition.Type on request.
 */
package com.obrara.scheduler.transition;

import com.obrara.multimedia.canvas.SplitTransition;

public class SplitTransitionItem extends com.obrara.scheduler.model.IndexedName {

	String splitType;
	int count;
	boolean reverse;

	/**
	 * Leaves reverse false.
	 */
	public SplitTransitionItem(int index, String transitionName, String splitType, int count) {
		super(index, transitionName);
		this.splitType = splitType;
		this.count = count;
	}

	public SplitTransitionItem(int index, String transitionName, String splitType, int count, boolean reverse) {
		super(index, transitionName);
		this.splitType = splitType;
		this.count = count;
		this.reverse = reverse;
	}

	public boolean isReverse() {
		return reverse;
	}

	/**
	 * Hands the stored type name and the SplitTransition.Type class to EnumUtils.parse on each
	 * call.
	 */
	public SplitTransition.Type parseSplitType()
	{
		return com.obrara.multimedia.util.EnumUtils.parse(splitType, SplitTransition.Type.class);
	}

	public int getCount() {
		return count;
	}
}
