/*
 * Holds a composite transition's settings as raw strings and flags and turns names into enum
 * values only when a parse method is called. Each parse method hands the stored name and the
 * target enum class to EnumUtils.parse.
 */
package com.obrara.scheduler.transition;

import com.obrara.multimedia.canvas.SpinTransition;
import com.obrara.multimedia.canvas.Transition;

import java.util.ArrayList;

public class CompositeTransition extends com.obrara.scheduler.model.IndexedName {
	ArrayList<String> transitionNames;
	boolean reverse;
	String spinName;
	boolean loop;
	String shapeName;

	public CompositeTransition(int index, String transitionName, ArrayList<String> transitionNames, boolean reverse, String spinName, boolean loop, String shape) {
		super(index, transitionName);
		// The caller's list is kept by reference, so later changes to it show up in
		// parseTransitions.
		this.transitionNames = transitionNames;
		this.reverse = reverse;
		this.spinName = spinName;
		this.loop = loop;
		this.shapeName = shape;
	}

	/**
	 * Builds an array the same length as the name list and fills it in order; an empty list gives
	 * an empty array.
	 */
	public Transition.Type[] parseTransitions() {
		int size = transitionNames.size();
		Transition.Type[] transitions = new Transition.Type[size];
		for (int i = 0; i < size; ++i)
			transitions[i] = com.obrara.multimedia.util.EnumUtils.parse(transitionNames.get(i), Transition.Type.class);

		return transitions;
	}

	public SpinTransition.Type parseSpinType() {
		return com.obrara.multimedia.util.EnumUtils.parse(spinName, SpinTransition.Type.class);
	}
	
	public com.obrara.multimedia.graphics.shape.Shape parseShape(){
		return com.obrara.multimedia.util.EnumUtils.parse(shapeName, com.obrara.multimedia.graphics.shape.Shape.class);
	}
	
	public boolean isReverse() {
		return reverse;
	}

	public boolean isLoop() {
		return loop;
	}
}
