/*
 * Transition that adds nothing to IndexedName and passes its index and name straight through.
 */
package com.obrara.scheduler.transition;

public class BasicTransition extends com.obrara.scheduler.model.IndexedName {

	public BasicTransition(int itemIndex, String itemName) {
		super(itemIndex, itemName);
	}

}
