package com.priralio.pluscamera.obrara.storage;

/**
 * A unit of work run off the UI thread by the task executor. Subclasses put the work in run().
 */
public abstract class BackgroundTask implements Runnable {
	/**
	 * -1 is the ordinary priority every caller uses.
	 */
	protected final int priority;

	public BackgroundTask(int priority) {
		this.priority = priority;
	}
}
