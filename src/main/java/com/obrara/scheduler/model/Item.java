package com.obrara.scheduler.model;

/**
 * An effect of a theme's scene, named by its type. The active ratios limit it to a part of the
 * scene's time, 0 to 1 by default.
 */
public class Item {

	private final String type;
	protected float activeStartRatio = 0.0f;
	protected float activeEndRatio = 1.0f;
	protected boolean drawOnlyActiveRatio;

	public Item(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	/** Items without a count have none: 0 */
	public int getMaxCount() {
		return 0;
	}

	/** Items without a count ignore it */
	public void setMaxCount(int maxCount) {
	}
}
