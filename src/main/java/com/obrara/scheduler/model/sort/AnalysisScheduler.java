/*
 * Checks in the background whether the device has analysed photos or analysed video clips.
 * schedule starts a named thread that runs scheduleNow and passes the answer to the callback on
 * that same thread. scheduleNow first removes stale entries from the analysis repository. It then
 * looks up face info for each image in external media storage and analysis rows for each video.
 */
package com.obrara.scheduler.model.sort;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.obrara.imageanalysis.analysis.AnalysisResult;
import com.obrara.imageanalysis.database.FaceInfoDatabase;
import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.precondition.Logger;
import com.obrara.scheduler.database.uplus.MediaAnalysisRepository;
import com.obrara.scheduler.model.clip.ClipSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs after the image analysis: tells the callback whether there are analysed photos or video
 * clips to make a story of.
 */
public class AnalysisScheduler {

	public void schedule(final Context context, final BooleanCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean result = false;
				// A RuntimeException is logged and reported as false, so the callback still runs.
				try {
					result = scheduleNow(context);
				} catch (RuntimeException e) {
					Logger.error("AnalysisScheduler", "scheduling failed", e);
				}
				callback.onResult(result);
			}
		}, "AnalysisScheduler").start();
	}

	/** Does the work of schedule on this thread; true when there are photos or clips. */
	public boolean scheduleNow(Context context) {
		List<FaceInfo> analysed = new ArrayList<FaceInfo>();
		List<ClipSpec> found = new ArrayList<ClipSpec>();
		FaceInfoDatabase database = new FaceInfoDatabase(context, null);
		MediaAnalysisRepository repository = MediaAnalysisRepository.getInstance(context);
		repository.removeStaleEntries();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				FaceInfo info = database.getFaceInfo(cursor.getInt(0));
				if (info != null) {
					analysed.add(info);
				}
			}
			cursor.close();
		}
		cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media._ID }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Each row of the repository's cursor for a video becomes a clip. A null cursor,
				// or one with no rows, adds nothing.
				Cursor clip = repository.getVideoAnalysis(cursor.getInt(0));
				if (clip != null) {
					while (clip.moveToNext()) {
						found.add(new ClipSpec(AnalysisResult.Type.VIDEO, "video", clip.getLong(1), clip.getLong(2), clip.getString(0)));
					}
					clip.close();
				}
			}
			cursor.close();
		}
		// True as soon as there is one analysed photo or one clip row.
		return !analysed.isEmpty() || !found.isEmpty();
	}
}
