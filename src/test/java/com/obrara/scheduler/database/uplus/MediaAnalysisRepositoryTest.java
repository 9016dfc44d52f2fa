/*
 * Runs the repository against the analysis content provider registered in Robolectric. A video
 * analysis row is inserted, read back by column, then removed as stale. An info row is matched by
 * its fields, and the helper's database is queried for the default batch row.
 */
package com.obrara.scheduler.database.uplus;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaAnalysisRepositoryTest {

	@Test
	public void videoAnalysisAndInfoAreStoredAndFound() {
		Context context = RuntimeEnvironment.getApplication();
		// Registering the provider under its authority lets the repository's resolver calls reach
		// it.
		Robolectric.setupContentProvider(AnalysisProvider.class, AnalysisTable.AUTHORITY);
		MediaAnalysisRepository repository = MediaAnalysisRepository.getInstance(context);

		assertFalse(repository.hasVideoAnalysis(7));
		assertNull(repository.getVideoAnalysis(7));
		// With null as the last argument, column 3 reads back as the string "0".
		repository.insertVideoAnalysis(7, "/videos/7.mp4", 1000, 4000, null);
		assertTrue(repository.hasVideoAnalysis(7));
		Cursor cursor = repository.getVideoAnalysis(7);
		cursor.moveToFirst();
		assertEquals("/videos/7.mp4", cursor.getString(0));
		assertEquals(4000, cursor.getLong(2));
		assertEquals("0", cursor.getString(3));
		cursor.close();

		// Video 7 is not in the media store, so its analysis is stale.
		repository.removeStaleEntries();
		assertFalse(repository.hasVideoAnalysis(7));

		assertFalse(repository.hasInfo(1, null, "Seoul's park"));
		// The apostrophe in the place name is matched exactly and does not break the lookup.
		repository.insertInfo(1, null, "Seoul's park");
		assertTrue(repository.hasInfo(1, null, "Seoul's park"));
		// A different id given with a date finds nothing.
		assertFalse(repository.hasInfo(2, "2015-05-05", null));

		// The database was created with the default duration set in row 1.
		Cursor batch = AnalysisDatabaseHelper.getInstance(context).getReadableDatabase()
				.rawQuery("SELECT duration_set FROM uplusBatchSet WHERE _id = 1", null);
		batch.moveToFirst();
		assertEquals(context.getString(com.obrara.scheduler.R.string.duration_set1), batch.getString(0));
		batch.close();
	}
}
