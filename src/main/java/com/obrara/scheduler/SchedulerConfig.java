package com.obrara.scheduler;

/**
 * Build switches of the scheduler. Both are off in a release build.
 */
public final class SchedulerConfig {

	/** Development servers and logs */
	public static final boolean IS_DEV = false;

	/** The hidden menu of the story gallery */
	public static final boolean IS_HIDDEN_MENU_ENABLE = false;

	private SchedulerConfig() {
	}
}
