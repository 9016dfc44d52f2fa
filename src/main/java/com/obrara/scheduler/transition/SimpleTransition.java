/*
 * Plain transition that holds only an index and a name, with an empty constructor as well.
 */
package com.obrara.scheduler.transition;

public class SimpleTransition extends com.obrara.scheduler.model.IndexedName {
	public SimpleTransition() {
	}

	public SimpleTransition(int itemIndex, String itemName) {
		super(itemIndex, itemName);
	}
}
