/*
 * Holds one process-wide partial wake lock in a static field, which keeps the CPU running while
 * story work is in progress. acquireWakeLock creates and acquires the lock only when none exists.
 * releaseWakeLock lets it go only once neither music analysis nor video saving reports itself
 * active, so a release made while either runs leaves the lock held.
 */
package com.priralio.pluscamera.story;

import android.content.Context;
import android.os.PowerManager;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.story.service.StoryAnalysisMusicForegroundService;
import com.priralio.pluscamera.story.service.VideoCreationService;

public class StoryWakeLock {
	private static final String TAG = StoryWakeLock.class.getSimpleName();

	private static PowerManager.WakeLock wakeLock;

	public static void acquireWakeLock(Context context) {
		// A non-null field means a lock was already created, so repeated acquires do nothing.
		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);

			if (wakeLock.isHeld() == false)
				wakeLock.acquire();
		}
	}

	public static void releaseWakeLock(Context context) {
		Logger.d("analysing music : " + StoryAnalysisMusicForegroundService.isAnalysingMusic() + ", saving diary : "
				+ VideoCreationService.isSavingStoryVideo());

		// Keep the lock while music analysis or video saving is still running
		if (StoryAnalysisMusicForegroundService.isAnalysingMusic() == false
				&& VideoCreationService.isSavingStoryVideo() == false) {
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();

				// Cleared so that the next acquire builds a fresh lock.
				wakeLock = null;
			}
		}
	}
}
