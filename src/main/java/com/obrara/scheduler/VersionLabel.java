package com.obrara.scheduler;

/**
 * The scheduler version label stored with a story. A story without a label predates every
 * version.
 */
public class VersionLabel {

	private final SchedulerVersion version;

	public VersionLabel(String label) {
		version = new SchedulerVersion(label);
	}

	/**
	 * True when the story was written before the given version, so that version's changes must
	 * still be applied to it.
	 */
	public boolean requiresUpdate(SchedulerVersion target) {
		return !version.isAtLeast(target);
	}

	@Override
	public String toString() {
		return version.toString();
	}
}
