/*
 * Gives TransitionBase the CIRCLE type, so each transition is a plain one.
 */
package com.obrara.scheduler.engine.transition;

import com.obrara.multimedia.canvas.Transition;

public class CircleTransition extends TransitionBase {

	public CircleTransition() {
		super(Transition.Type.CIRCLE);
	}
}
