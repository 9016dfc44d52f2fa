package com.obrara.scheduler.database.uplus;

import android.net.Uri;

/**
 * Tables of uplusanalysis.db as AnalysisProvider serves them.
 */
public final class AnalysisTable {

	public static final String AUTHORITY = "com.obrara.scheduler.uplusanalysis";

	/** Analysed parts of videos */
	public static final class VideoAnalysis {
		public static final String TABLE = "uplusVideoAnalysis";
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

		private VideoAnalysis() {
		}
	}

	/** Dates and places already used for stories */
	public static final class Info {
		public static final String TABLE = "uplusInfo";
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

		private Info() {
		}
	}

	private AnalysisTable() {
	}
}
