package com.obrara.scheduler;

/**
 * Build switches of the scheduler.
 */
public final class SchedulerConfig {

	/** Development servers and logs */
	public static final boolean IS_DEV = false;

	/** The hidden menu of the story gallery: Volume Up, then its Hidden button */
	public static final boolean IS_HIDDEN_MENU_ENABLE = true;

	private SchedulerConfig() {
	}
}
