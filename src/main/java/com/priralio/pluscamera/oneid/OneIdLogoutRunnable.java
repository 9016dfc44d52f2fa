/*
 * Calls the fragment's logout request through the task's fragment reference; OneIdLoginTask posts
 * it to the UI thread.
 */
package com.priralio.pluscamera.oneid;

class OneIdLogoutRunnable implements Runnable {

	final OneIdLoginTask loginTask;

	OneIdLogoutRunnable(OneIdLoginTask loginTask) {
		this.loginTask = loginTask;
	}

	@Override
	public void run() {
		this.loginTask.activity.reqLogout();
	}

}
