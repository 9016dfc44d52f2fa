package com.priralio.pluscamera.obrara.activities;

/**
 * Removes the loading view of the activity held by the given EditFilterProcessListener2.
 */
class ActivityStopRunnable implements Runnable {
	
final EditFilterProcessListener2 owner;
	
	ActivityStopRunnable(EditFilterProcessListener2 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.removeLoadingView();
	}
	
}
