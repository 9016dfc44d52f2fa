package com.priralio.pluscamera.obrara.activities;

/**
 * Removes the loading view of the activity held by the given EditFilterPreviewListener.
 */
class ActivityStopRunnable implements Runnable {
	
final EditFilterPreviewListener owner;
	
	ActivityStopRunnable(EditFilterPreviewListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.removeLoadingView();
	}
	
}
