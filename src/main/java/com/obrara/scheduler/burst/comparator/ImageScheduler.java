package com.obrara.scheduler.burst.comparator;

import android.content.Context;

import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.scheduler.burst.BaseScheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Orders images for the story maker.
 */
public class ImageScheduler extends BaseScheduler {

	public enum Order {
		/** Oldest first */
		TIMESTAMP,
		/** Newest capture first, by sort key */
		CAPTURE_TIME,
		/** Newest file first, by sort key */
		FILE_TIME
	}

	public ImageScheduler(Context context) {
		super(context);
	}

	/** A sorted copy of the images */
	@SuppressWarnings("unchecked")
	public List<FaceInfo> sort(List<FaceInfo> images, Order order) {
		List<FaceInfo> sorted = new ArrayList<FaceInfo>(images);
		if (order == Order.TIMESTAMP) {
			Collections.sort(sorted, new AscendingTimestampComparator(this));
		} else if (order == Order.CAPTURE_TIME) {
			Collections.sort(sorted, new ReverseCaptureTimeComparator(this));
		} else {
			Collections.sort(sorted, new ReverseFileTimeComparator(this));
		}
		return sorted;
	}
}
