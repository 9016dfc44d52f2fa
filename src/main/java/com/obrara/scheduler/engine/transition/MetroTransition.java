/*
 * Gives TransitionBase the METRO type, so each transition is a plain one.
 */
package com.obrara.scheduler.engine.transition;

import com.obrara.multimedia.canvas.Transition;

public class MetroTransition extends TransitionBase {

	public MetroTransition() {
		super(Transition.Type.METRO);
	}
}
