package com.priralio.pluscamera.story.analysis;

import android.provider.MediaStore;

/**
 * Columns read from the media store's audio table and the columns of the music analysis table.
 */
public class MusicColumns {
	public static final String[] MUSIC_PROJECTION = {
			MediaStore.Audio.Media._ID,
			MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.DURATION };

	public static final String TABLE = "music_analysis";
	public static final String SOURCE = "source";
	public static final String TITLE = "title";
	public static final String PATH = "path";
	public static final String MUSIC_ID = "music_id";
	public static final String MUSIC_DURATION = "music_duration";
	public static final String ANALYSIS_DATA = "analysis_data";
	public static final String ANALYSIS_STATE = "analysis_state";
}
