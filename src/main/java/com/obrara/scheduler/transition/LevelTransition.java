/*
 * Transition with a settable level; the index it reports comes from its own priority field.
 */
package com.obrara.scheduler.transition;

public class LevelTransition extends com.obrara.scheduler.model.IndexedName {
	int level;
	int priority;

	public LevelTransition() {
		
	}
	
	public LevelTransition(int index, String transitionName) {
		super(index, transitionName);
		this.priority = index;
	}

	/**
	 * The two-argument constructor sets priority to index; the no-argument one leaves it 0.
	 */
	@Override
	public int getIndex() {
		return priority;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
