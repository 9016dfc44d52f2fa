/*
 * Gives TransitionBase the OVERLAY type, so each transition is a plain one.
 */
package com.obrara.scheduler.engine.transition;

import com.obrara.multimedia.canvas.Transition;

public class OverlayTransition extends TransitionBase {

	public OverlayTransition() {
		super(Transition.Type.OVERLAY);
	}
}
