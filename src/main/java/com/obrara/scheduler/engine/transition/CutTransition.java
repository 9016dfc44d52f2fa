/*
 * Gives TransitionBase the CUT type, so each transition is a plain one.
 */
package com.obrara.scheduler.engine.transition;

import com.obrara.multimedia.canvas.Transition;

public class CutTransition extends TransitionBase {

	public CutTransition() {
		super(Transition.Type.CUT);
	}
}
