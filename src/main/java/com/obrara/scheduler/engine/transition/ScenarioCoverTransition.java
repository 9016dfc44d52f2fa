package com.obrara.scheduler.engine.transition;

import android.content.Context;

import com.obrara.multimedia.canvas.CoverTransition;
import com.obrara.multimedia.canvas.Transition;
import com.obrara.scheduler.model.IndexedName;
import com.obrara.scheduler.transition.CoverSceneTransition;

/**
 * The next scene covers the previous one, the way the scenario's cover item names.
 */
public class ScenarioCoverTransition extends TransitionBase {

	/**
	 * The context is not needed: the cover's way comes from the item alone.
	 */
	public ScenarioCoverTransition(Context context) {
		super(Transition.Type.COVER);
	}

	@Override
	protected Transition create(IndexedName item) {
		CoverTransition transition = new CoverTransition();
		if (item instanceof CoverSceneTransition) {
			CoverTransition.Type type = ((CoverSceneTransition) item).parseCoverTransition();
			if (type != null) {
				transition.setCoverType(type);
			}
		}
		return transition;
	}
}
