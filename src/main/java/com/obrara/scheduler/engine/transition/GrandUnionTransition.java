/*
 * Gives TransitionBase the GRAND_UNION type, so each transition is a plain one.
 */
package com.obrara.scheduler.engine.transition;

import com.obrara.multimedia.canvas.Transition;

public class GrandUnionTransition extends TransitionBase {

	public GrandUnionTransition() {
		super(Transition.Type.GRAND_UNION);
	}
}
