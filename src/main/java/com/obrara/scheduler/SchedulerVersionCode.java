package com.obrara.scheduler;

/**
 * Scheduler versions at which stored stories changed format. The newest is the current one.
 */
public final class SchedulerVersionCode {

	public static final SchedulerVersion VERSION_1_0_2 = new SchedulerVersion("1.0.2");
	public static final SchedulerVersion VERSION_1_0_3 = new SchedulerVersion("1.0.3");
	public static final SchedulerVersion THEME_VERSION_1_0_1 = SchedulerVersion.THEME_VERSION_1_0_1;

	private SchedulerVersionCode() {
	}
}
