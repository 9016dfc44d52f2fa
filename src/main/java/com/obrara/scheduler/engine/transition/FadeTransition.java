/*
 * Gives TransitionBase the FADE type, so each transition is a plain one.
 */
package com.obrara.scheduler.engine.transition;

import com.obrara.multimedia.canvas.Transition;

public class FadeTransition extends TransitionBase {

	public FadeTransition() {
		super(Transition.Type.FADE);
	}
}
