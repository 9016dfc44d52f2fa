package com.priralio.pluscamera.ui.coachguide;

/**
 * Shows the first page's text once the guide's views are laid out.
 */
class CoachGuideStartRunnable implements Runnable {

	final CoachGuideUnsupportMovieDiaryActivity activity;

	CoachGuideStartRunnable(final CoachGuideUnsupportMovieDiaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showCoachPage(0);
	}
}
