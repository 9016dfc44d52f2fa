package com.priralio.pluscamera.story.analysis;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The beat analysis of each song: bundled songs from the analysis assets, songs on the device from
 * BeatTracker. One row per song path. A MusicItem is stored as source in path, the song's path in
 * album, its duration in start time, its media store id in end time, the scenes in metadata and
 * the analysis state in score.
 */
public class MusicDatabase extends SQLiteOpenHelper {
	private static final String NAME = "music_analysis.db";
	private static final String EXTERNAL = "external";

	private static MusicDatabase instance;

	private Cursor cursor;

	private MusicDatabase(Context context) {
		super(context, NAME, null, 1);
	}

	public static synchronized MusicDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new MusicDatabase(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + MusicColumns.TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ MusicColumns.SOURCE + " TEXT, " + MusicColumns.TITLE + " TEXT, "
				+ MusicColumns.PATH + " TEXT UNIQUE ON CONFLICT REPLACE, " + MusicColumns.MUSIC_ID + " INTEGER, "
				+ MusicColumns.MUSIC_DURATION + " INTEGER, " + MusicColumns.ANALYSIS_DATA + " TEXT, "
				+ MusicColumns.ANALYSIS_STATE + " INTEGER)");
	}

	/**
	 * Opens the database before the bundled songs are read in.
	 */
	public void prepareDefaultAudio() {
		getWritableDatabase();
	}

	public void prepareAnalysisTable() {
		createTable(getWritableDatabase());
	}

	/**
	 * A failed analysis comes as null and stores nothing.
	 */
	public void addResult(MusicItem item) {
		if (item != null) {
			insert(item);
		}
	}

	public void insert(MusicItem item) {
		ContentValues values = new ContentValues();
		values.put(MusicColumns.SOURCE, item.getPath());
		values.put(MusicColumns.TITLE, item.getTitle());
		values.put(MusicColumns.PATH, item.getAlbum());
		values.put(MusicColumns.MUSIC_DURATION, item.getStartTime());
		values.put(MusicColumns.MUSIC_ID, item.getEndTime());
		values.put(MusicColumns.ANALYSIS_DATA, item.getMetadata() == null ? null : item.getMetadata().toString());
		values.put(MusicColumns.ANALYSIS_STATE, item.getScore());
		getWritableDatabase().insert(MusicColumns.TABLE, null, values);
	}

	public Cursor queryByTitle(String title) {
		return getReadableDatabase().query(MusicColumns.TABLE, null, MusicColumns.TITLE + " = ?",
				new String[] { String.valueOf(title) }, null, null, null);
	}

	public Cursor queryByPath(String path) {
		return getReadableDatabase().query(MusicColumns.TABLE, null, MusicColumns.PATH + " = ?",
				new String[] { String.valueOf(path) }, null, null, null);
	}

	/**
	 * Media store ids of the device songs analysed so far.
	 */
	public List<Integer> getMusicIds() {
		List<Integer> ids = new ArrayList<Integer>();
		Cursor c = getReadableDatabase().query(MusicColumns.TABLE, new String[] { MusicColumns.MUSIC_ID },
				MusicColumns.SOURCE + " = ?", new String[] { EXTERNAL }, null, null, null);
		while (c.moveToNext()) {
			ids.add(c.getInt(0));
		}
		c.close();
		return ids;
	}

	/**
	 * Paths of the device songs analysed so far.
	 */
	public List<String> getAnalyzedMusicList() {
		List<String> paths = new ArrayList<String>();
		Cursor c = getReadableDatabase().query(MusicColumns.TABLE, new String[] { MusicColumns.PATH },
				MusicColumns.SOURCE + " = ?", new String[] { EXTERNAL }, null, null, null);
		while (c.moveToNext()) {
			paths.add(c.getString(0));
		}
		c.close();
		return paths;
	}

	/**
	 * Keeps the cursor an analysis run reads, closing the one it replaces.
	 */
	public void setCursor(Cursor cursor) {
		if (this.cursor != null && this.cursor != cursor && !this.cursor.isClosed()) {
			this.cursor.close();
		}
		this.cursor = cursor;
	}
}
