/*
 * Turns story actions into Android intents sent through one shared application Context. Thumbnail
 * deletion goes out as a broadcast carrying a MediaStore row id. Cancelling music analysis and the
 * three diary-saving steps are service start commands, told apart only by their action string.
 * getInstance keeps one controller for the process.
 */
package com.priralio.pluscamera.story;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.story.service.StoryAnalysisMusicForegroundService;
import com.priralio.pluscamera.story.service.UplusStorySavingService;

public class StoryServiceController {
	private Context context;
	private static StoryServiceController instance;

	public StoryServiceController(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance. The application context
	 * is stored rather than the caller's, and later calls ignore their argument.
	 */
	public synchronized static StoryServiceController getInstance(Context context) {
		if (instance == null) {
			instance = new StoryServiceController(context.getApplicationContext());
		}

		return instance;
	}

	public void deleteThumbnail(Uri uri) {
		// When the lookup fails this is -1, and that -1 is still broadcast.
		int id = getThumbnailId(uri);

		Intent intent = new Intent("intent_action_delete_thumbnail");

		intent.putExtra("intent_extra_thumbnail_id", id);

		context.sendBroadcast(intent);
		Logger.log("save thumbnail .. done");
	}

	public int getThumbnailId(Uri uri) {
		int id = -1;
		Cursor c = null;

		// An empty result leaves the cursor before its first row, so getInt throws and the catch
		// leaves id at -1. A null cursor fails the same way.
		try {
			c = context.getContentResolver().query(uri, null, null, null, null);

			c.moveToNext();

			id = c.getInt(c.getColumnIndex(Images.Media._ID));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return id;
	}

	public void cancelMusicAnalysis() {
		Intent intent = new Intent("action.cancel.analysis.music");
		intent.setClass(context, StoryAnalysisMusicForegroundService.class);
		context.startService(intent);
	}

	public void startSavingDiary() {
		Intent in = new Intent(context, UplusStorySavingService.class);
		in.setAction("action.start.saving.moviediary");
		context.startService(in);
	}

	public void finishSavingDiary(String path, Uri uri, int orientation) {
		Intent in = new Intent(context, UplusStorySavingService.class);
		in.setAction("action.finish.saving.moviediary");
		in.putExtra("path", path);
		// The content Uri travels as the intent data, while path and orientation travel as extras.
		in.setData(uri);
		in.putExtra("orientation", orientation);
		context.startService(in);
	}

	public void cancelSavingDiary() {
		Intent in = new Intent(context, UplusStorySavingService.class);
		in.setAction("action.cancel.saving.moviediary");
		context.startService(in);
	}

}
