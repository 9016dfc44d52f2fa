/*
 * Transition that adds a reverse flag, set at construction, to the index and name.
 */
package com.obrara.scheduler.transition;

public class FlagTransition extends com.obrara.scheduler.model.IndexedName {
	private boolean reverse;

	public FlagTransition(int index, String name, boolean reverse) {
		super(index, name);
		this.reverse = reverse;
	}

	public boolean isReverse() {
		return reverse;
	}

}
