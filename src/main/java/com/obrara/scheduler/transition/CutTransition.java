/*
 * Transition with only an index and a name, plus a constant string for the cut transition type.
 */
package com.obrara.scheduler.transition;

public class CutTransition extends com.obrara.scheduler.model.IndexedName {
	public static final String JSON_VALUE_CUT_TRANSITION_TYPE = "cut_transition";
	
	public CutTransition() {

	}

	public CutTransition(int index, String transitionName) {
		super(index, transitionName);

	}

}
