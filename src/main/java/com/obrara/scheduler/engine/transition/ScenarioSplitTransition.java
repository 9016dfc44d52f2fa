package com.obrara.scheduler.engine.transition;

import com.obrara.multimedia.canvas.SplitTransition;
import com.obrara.multimedia.canvas.Transition;
import com.obrara.scheduler.model.IndexedName;
import com.obrara.scheduler.transition.SplitTransitionItem;

/**
 * The previous scene splits apart in strips, as many as the scenario's split item asks; a
 * reversed split runs across instead of up and down.
 */
public class ScenarioSplitTransition extends TransitionBase {

	public ScenarioSplitTransition() {
		super(Transition.Type.SPLIT);
	}

	@Override
	protected Transition create(IndexedName item) {
		SplitTransition transition = new SplitTransition();
		if (item instanceof SplitTransitionItem) {
			SplitTransitionItem split = (SplitTransitionItem) item;
			SplitTransition.Type type = split.parseSplitType();
			SplitTransition.Builder builder = transition.getBuilder();
			builder.setCount(Math.max(1, split.getCount()));
			builder.setDirection(split.isReverse() ? SplitTransition.Direction.HORIZONTAL : SplitTransition.Direction.VERTICAL);
			if (type != null) {
				builder.setType(type);
			}
		}
		return transition;
	}
}
