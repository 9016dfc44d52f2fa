package com.priralio.pluscamera.story.analysis;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.obrara.precondition.Logger;
import com.obrara.scheduler.theme.Theme;
import com.priralio.pluscamera.story.StoryWakeLock;
import com.priralio.pluscamera.story.movie.MovieEditMusicFragment;
import com.priralio.pluscamera.story.service.StoryAnalysisMusicForegroundService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;

/**
 * Runs the beat analysis of the songs on the device, while the analysis service keeps the process
 * alive, and shapes stored analyses into the data the scene scheduler builds scenes from.
 */
public class AnalysisStore {
	/** Songs analysed in one run unless an immediate analysis was asked for. */
	static final int RUN_LIMIT = 50;
	/** Shortest scene cut out of the beats, in milliseconds. */
	static final int MIN_SCENE_MS = 2000;

	private static AnalysisStore instance;

	final Context context;
	StoryAnalysisMusicForegroundService service;
	/** True while analysis is wanted; the service connection starts or stops by it. */
	boolean manual;
	/** True when the user asked, so the end is shown as a notification. */
	boolean foreground;
	MovieEditMusicFragment.AnalysisListener callback;
	int doneCount = 1;
	int progress;

	private boolean analyzing;
	private boolean immediate;
	private boolean bound;
	private MusicAnalysisTask task;
	private JSONObject analysisData;
	private final AnalysisServiceConnection connection = new AnalysisServiceConnection(this);

	private AnalysisStore(Context context) {
		this.context = context;
	}

	public static synchronized AnalysisStore getInstance(Context context) {
		if (instance == null) {
			instance = new AnalysisStore(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Reads the analysis of the bundled songs into the database, unless a run is going on.
	 */
	public void prepare() {
		if (!isAnalysisTaskAlive()) {
			task = new MusicAnalysisTask(context, new ErrorCallback(this, MusicDatabase.getInstance(context)), true);
			task.execute();
		}
	}

	/**
	 * Analysis of the device's songs, with the service bound first. The connection calls back here
	 * once the service is there.
	 */
	public void startAnalysis() {
		manual = true;
		if (service == null) {
			if (!bound) {
				bound = context.bindService(new Intent(context, StoryAnalysisMusicForegroundService.class), connection,
						Context.BIND_AUTO_CREATE);
			}
			return;
		}
		if (isAnalysisTaskAlive()) {
			return;
		}
		int total = getAnalysisCount();
		Logger.info("songs to analyse : " + total);
		if (total == 0) {
			stopAnalysis();
			return;
		}
		analyzing = true;
		StoryWakeLock.acquireWakeLock(context);
		context.startService(new Intent(context, StoryAnalysisMusicForegroundService.class));
		MusicDatabase database = MusicDatabase.getInstance(context);
		task = new MusicAnalysisTask(context, new ProgressCallback(this, Math.min(total, immediate ? total : RUN_LIMIT), database), false);
		task.setLimitCount(immediate ? -1 : RUN_LIMIT);
		task.execute();
	}

	public void stopAnalysis() {
		manual = false;
		cancelTask();
		if (service != null) {
			service.stop();
		}
		unbindService();
		releaseResources();
	}

	/**
	 * After an update the bundled analysis is read again; the device's songs follow at the next
	 * charge.
	 */
	public void restartAnalysis() {
		cancelTask();
		prepare();
	}

	/**
	 * The charging broadcast's run, finished without a notification.
	 */
	public void startMusicAnalysis() {
		foreground = false;
		startAnalysis();
	}

	/**
	 * The number of songs on the device that are long enough and not analysed yet.
	 */
	public int getAnalysisCount() {
		Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID }, "mime_type='audio/mpeg' AND duration > 30000", null, null);
		if (cursor == null) {
			return 0;
		}
		HashSet<Integer> analysed = new HashSet<Integer>(MusicDatabase.getInstance(context).getMusicIds());
		int count = 0;
		while (cursor.moveToNext()) {
			if (!analysed.contains(cursor.getInt(0))) {
				count++;
			}
		}
		cursor.close();
		return count;
	}

	/**
	 * Cuts the song at its beats into scenes of at least MIN_SCENE_MS, each {start, end} in
	 * milliseconds. Beats come in seconds; null gives no scenes.
	 */
	public JSONArray toScenes(double[] beats) throws JSONException {
		JSONArray scenes = new JSONArray();
		if (beats == null) {
			return scenes;
		}
		long start = 0;
		for (double beat : beats) {
			long time = Math.round(beat * 1000);
			if (time - start >= MIN_SCENE_MS) {
				JSONObject scene = new JSONObject();
				scene.put("start", start);
				scene.put("end", time);
				scenes.put(scene);
				start = time;
			}
		}
		return scenes;
	}

	/**
	 * The stored scenes of a song fitted to the music's duration for the theme: scenes starting
	 * after the end are dropped and the last one ends with the music.
	 */
	public JSONObject buildAnalysisObject(JSONObject stored, Theme theme, int duration) {
		JSONObject result = new JSONObject();
		try {
			JSONArray scenes = stored.optJSONArray("scenes");
			JSONArray fitted = new JSONArray();
			if (scenes != null) {
				for (int i = 0; i < scenes.length(); i++) {
					JSONObject scene = scenes.getJSONObject(i);
					if (duration > 0 && scene.getLong("start") >= duration) {
						break;
					}
					fitted.put(new JSONObject(scene.toString()));
				}
			}
			if (duration > 0 && fitted.length() > 0) {
				fitted.getJSONObject(fitted.length() - 1).put("end", duration);
			}
			result.put("scenes", fitted);
			result.put("music_duration", duration);
			if (theme != null) {
				result.put("theme", theme.name);
			}
		} catch (JSONException e) {
			Logger.error("invalid analysis data : " + e.getMessage());
		}
		analysisData = result;
		return result;
	}

	public JSONObject adjustAnalysisData(JSONObject stored, Theme theme, int duration) {
		return buildAnalysisObject(stored, theme, duration);
	}

	/**
	 * The analysis last shaped for a story, or null after clearAnalysis.
	 */
	public JSONObject getAnalysisData() {
		return analysisData;
	}

	public void clearAnalysis() {
		analysisData = null;
	}

	public void reset() {
		clearAnalysis();
	}

	public void markAnalysisFailed() {
		analyzing = false;
		Logger.warn("music analysis failed");
	}

	public void cancelTask() {
		if (task != null) {
			task.cancel(true);
			task = null;
		}
		analyzing = false;
	}

	public void unbindService() {
		if (bound) {
			context.unbindService(connection);
			bound = false;
		}
		service = null;
	}

	/**
	 * Ends the analysis service, which takes its notice with it, and lets the device sleep.
	 */
	public void releaseResources() {
		context.stopService(new Intent(context, StoryAnalysisMusicForegroundService.class));
		StoryWakeLock.releaseWakeLock(context);
	}

	public boolean isAnalysisTaskAlive() {
		return task != null && task.getStatus() != AsyncTask.Status.FINISHED;
	}

	public boolean isAnalyzing() {
		return analyzing;
	}

	public void setAnalyzing(boolean analyzing) {
		this.analyzing = analyzing;
	}

	public void setListener(MovieEditMusicFragment.AnalysisListener listener) {
		callback = listener;
	}

	public void setAnalysisListener(MovieEditMusicFragment.AnalysisListener listener) {
		callback = listener;
	}

	/**
	 * The next run analyses every song instead of RUN_LIMIT.
	 */
	public void setImmediateAnalysis(boolean immediate) {
		this.immediate = immediate;
	}
}
