/*
 * Gives TransitionBase the FLASH type, so each transition is a plain one.
 */
package com.obrara.scheduler.engine.transition;

import com.obrara.multimedia.canvas.Transition;

public class FlashTransition extends TransitionBase {

	public FlashTransition() {
		super(Transition.Type.FLASH);
	}
}
