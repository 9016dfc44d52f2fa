package com.obrara.scheduler.engine.transition;

import com.obrara.multimedia.canvas.Region;
import com.obrara.multimedia.canvas.Scene;
import com.obrara.multimedia.canvas.Transition;
import com.obrara.scheduler.model.IndexedName;

/**
 * Puts a transition of a theme's scenario on the region editor's target scene (the last one
 * unless another is selected), lasting the given number of frames at 30 frames a second.
 */
public class TransitionBase {

	static final int FRAME_RATE = 30;

	private final Transition.Type type;

	public TransitionBase() {
		this(Transition.Type.CUT);
	}

	protected TransitionBase(Transition.Type type) {
		this.type = type;
	}

	public void applyTransition(Region.Editor region, int frameCount, IndexedName item) {
		Scene scene = region.getTargetScene();
		if (scene != null) {
			Transition transition = create(item);
			transition.setDuration(frameCount * 1000 / FRAME_RATE);
			scene.getEditor().setTransition(transition);
		}
	}

	/** The transition the item describes */
	protected Transition create(IndexedName item) {
		return new Transition(type);
	}
}
