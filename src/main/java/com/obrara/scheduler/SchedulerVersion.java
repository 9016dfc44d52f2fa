package com.obrara.scheduler;

import com.obrara.multimedia.Version;

/**
 * Version of the scheduler that wrote a story, or of a theme's format.
 */
public class SchedulerVersion extends Version {

	public static final SchedulerVersion VERSION_1_0_0 = new SchedulerVersion("1.0.0");
	public static final SchedulerVersion VERSION_1_0_1 = new SchedulerVersion("1.0.1");
	public static final SchedulerVersion THEME_VERSION_1_0_1 = new SchedulerVersion("1.0.1");

	public SchedulerVersion(String text) {
		super(text);
	}
}
