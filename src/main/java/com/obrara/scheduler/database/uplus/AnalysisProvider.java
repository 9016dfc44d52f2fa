package com.obrara.scheduler.database.uplus;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the tables of uplusanalysis.db under AnalysisTable's URIs; the last segment of a URI
 * names the table.
 */
public class AnalysisProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	private static String table(Uri uri) {
		String table = uri.getLastPathSegment();
		if (!AnalysisTable.VideoAnalysis.TABLE.equals(table) && !AnalysisTable.Info.TABLE.equals(table)) {
			throw new IllegalArgumentException("unknown uri : " + uri);
		}
		return table;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return AnalysisDatabaseHelper.getInstance(getContext()).getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = AnalysisDatabaseHelper.getInstance(getContext()).getWritableDatabase().insert(table(uri), null, values);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return AnalysisDatabaseHelper.getInstance(getContext()).getWritableDatabase().delete(table(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return AnalysisDatabaseHelper.getInstance(getContext()).getWritableDatabase().update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.obrara." + table(uri);
	}
}
