/*
 * Splits a list of FaceInfo records, taken in the order given, into runs of neighbours that lie
 * close in time and whose color sets the Cxffilter scores as similar. One shared instance per
 * Context owns the filter. groupBurst walks adjacent pairs, grows an open group while pairs match,
 * and closes that group when a pair fails on time or on score.
 */
package com.obrara.scheduler.burst;

import android.content.Context;

import com.obrara.precondition.Logger;
import com.obrara.imageanalysis.model.FaceInfo;

import java.util.ArrayList;
import java.util.List;

import lg.uplusbox.photo.Cxffilter;

public class BurstGrouper {

	private static BurstGrouper instance;
	private Context context;

	private Cxffilter filter;

	/**
	 * A pair is compared only when the first timestamp minus the second is at most 500.
	 */
	private final int maxGapMillis = 500;
	/**
	 * The parsed score must reach at least 80 for a pair to join a group.
	 */
	private final int minSimilarity = 80;

	private BurstGrouper(Context context) {
		this.context = context;
		
		filter = new Cxffilter();
	}

	public static BurstGrouper getInstance(Context context) {
		// A call with a Context not equal to the stored one replaces the shared instance, and with
		// it the filter.
		if (instance == null || !context.equals(instance.context)) {
			instance = new BurstGrouper(context);
		}
		return instance;
	}

	public ArrayList<ArrayList<FaceInfo>> groupBurst(List<FaceInfo> list) {
		ArrayList<ArrayList<FaceInfo>> groupedAllAnswers = new ArrayList<ArrayList<FaceInfo>>();

		if (list != null && list.size() > 0) {
			
			ArrayList<FaceInfo> groupedAnswer = null;

			// The loop stops one short of the end so that each adjacent pair is read once; a list
			// with a single record forms no group.
			for (int i = 0; i < list.size() - 1; i++) {
				FaceInfo f1 = list.get(i);
				FaceInfo f2 = list.get(i + 1);
				
				// Because the gap is the first timestamp minus the second, any pair whose first
				// record is earlier also passes.
				if (f1.timestamp - f2.timestamp <= maxGapMillis) {
					String similarity = filter.colorSetCompare(f1.colorSet, f2.colorSet);
					Logger.log("path 1 : " + f1.path + ", path 2 : " + f2.path + ", similarity = " + similarity);

					// the score is the number after the last colon
					similarity = similarity.replaceAll("\\p{Space}", "");
					// Spaces are removed first, so for example "score : 85" becomes "score:85" and
					// then "85"; text that is not an integer makes Integer.valueOf throw
					// NumberFormatException.
					similarity = similarity.substring(similarity.lastIndexOf(":") + 1, similarity.length());
					
					if(Integer.valueOf(similarity) >= minSimilarity) {
						if (groupedAnswer == null) {
							groupedAnswer = new ArrayList<FaceInfo>();
						}
						// Without these checks the shared record in consecutive matching pairs
						// would be added twice, so each group holds at least two distinct records.
						if (!groupedAnswer.contains(f1)) {
							groupedAnswer.add(f1);
						}
						if (!groupedAnswer.contains(f2)) {
							groupedAnswer.add(f2);
						}
					} else {
						if (groupedAnswer != null && groupedAnswer.size() > 0) {
							Logger.log("add BurstImage because of score");
							groupedAllAnswers.add(groupedAnswer);
							groupedAnswer = null;
						}
					}
				} else {
					if (groupedAnswer != null && groupedAnswer.size() > 0) {
						Logger.log("add BurstImage because of time");
						groupedAllAnswers.add(groupedAnswer);
						groupedAnswer = null;
					}
				}
			}
			
			// A group still open after the last pair would otherwise be lost.
			if (groupedAnswer != null && groupedAnswer.size() > 0) {
				Logger.log("add BurstImage because of end");
				groupedAllAnswers.add(groupedAnswer);
			}
		}

		for (ArrayList<FaceInfo> faceInfos : groupedAllAnswers) {
			Logger.log("same image : ");
			for (FaceInfo faceInfo : faceInfos) {
				Logger.log("name : " + faceInfo.name);
			}
		}

		return groupedAllAnswers;
	}
}
