/*
 * Builds the enter transition for a scenario item. A line enter item supplies the regions, the
 * line colour and the thickness. Any other item enters as one full-frame region from the left.
 */
package com.obrara.scheduler.engine.transition;

import com.obrara.multimedia.canvas.EnterTransition;
import com.obrara.multimedia.canvas.Transition;
import com.obrara.multimedia.canvas.data.Viewport;
import com.obrara.scheduler.model.IndexedName;
import com.obrara.scheduler.transition.LineEnterTransition;

import java.util.Collections;

/**
 * The next scene enters the frame part by part, as the scenario's line enter item lays out.
 */
public class ScenarioEnterTransition extends TransitionBase {

	public ScenarioEnterTransition() {
		super(Transition.Type.ENTER);
	}

	@Override
	protected Transition create(IndexedName item) {
		EnterTransition transition = new EnterTransition();
		if (item instanceof LineEnterTransition) {
			LineEnterTransition line = (LineEnterTransition) item;
			// The float thickness is rounded to an int, so 2.5 becomes 3 and 2.4 becomes 2.
			transition.getBuilder().setRegions(line.buildTransitions()).setColor(line.getLineColor())
					.setLineThickness(Math.round(line.getLineThickness()));
		} else {
			transition.getBuilder().setRegions(Collections.singletonList(new EnterTransition.Region(Viewport.FULL_VIEWPORT, EnterTransition.Type.ONE_WAY_LEFT)));
		}
		return transition;
	}
}
