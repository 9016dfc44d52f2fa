package com.obrara.scheduler.burst.comparator;

import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.scheduler.data.media.MediaTypes;

import java.util.List;

/**
 * Picks the item that best stands for a group of media: a video before any photo, then the one
 * with the most faces, then the largest; the earlier one on a tie.
 */
public final class BurstScorer {

	private BurstScorer() {
	}

	static long score(FaceInfo info) {
		long faces = info.faces == null ? 0 : info.faces.size();
		return (MediaTypes.isVideo(info) ? 1L << 60 : 0) + (faces << 40) + (long) info.width * info.height;
	}

	/** Index of the best item, or -1 for an empty list */
	public static int bestIndex(List<FaceInfo> infos) {
		int best = -1;
		for (int i = 0; i < infos.size(); i++) {
			if (best < 0 || score(infos.get(i)) > score(infos.get(best))) {
				best = i;
			}
		}
		return best;
	}
}
