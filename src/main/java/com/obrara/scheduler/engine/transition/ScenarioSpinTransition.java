/*
 * Creates a spin transition whose type comes from a composite scenario item. Other items, or a
 * composite whose spin type parses to null, keep the spin transition's default type.
 */
package com.obrara.scheduler.engine.transition;

import com.obrara.multimedia.canvas.SpinTransition;
import com.obrara.multimedia.canvas.Transition;
import com.obrara.scheduler.model.IndexedName;
import com.obrara.scheduler.transition.CompositeTransition;

/**
 * The scenes spin out and in, the way the scenario's composite item names.
 */
public class ScenarioSpinTransition extends TransitionBase {

	public ScenarioSpinTransition() {
		super(Transition.Type.SPIN);
	}

	@Override
	protected Transition create(IndexedName item) {
		SpinTransition transition = new SpinTransition();
		if (item instanceof CompositeTransition) {
			SpinTransition.Type type = ((CompositeTransition) item).parseSpinType();
			if (type != null) {
				transition.setSpinType(type);
			}
		}
		return transition;
	}
}
