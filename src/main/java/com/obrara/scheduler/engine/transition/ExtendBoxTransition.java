/*
 * Gives TransitionBase the EXTEND_BOX type, so each transition is a plain one.
 */
package com.obrara.scheduler.engine.transition;

import com.obrara.multimedia.canvas.Transition;

public class ExtendBoxTransition extends TransitionBase {

	public ExtendBoxTransition() {
		super(Transition.Type.EXTEND_BOX);
	}
}
