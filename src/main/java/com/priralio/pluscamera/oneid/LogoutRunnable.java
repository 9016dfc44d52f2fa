/*
 * Runs the activity's logout on the UI thread for OneIDValidateTask.
 */
package com.priralio.pluscamera.oneid;

class LogoutRunnable implements Runnable {
	final OneIDValidateTask task;

	LogoutRunnable(OneIDValidateTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.reqLogout();
	}
};
