/*
 * Sorts five photos by capture time and groups them into bursts by closeness in time and likeness
 * of colour set. The timestamps and colour sets are chosen so that some photos fall inside a group
 * and others fall outside.
 */
package com.obrara.scheduler.burst;

import android.app.Application;
import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.scheduler.burst.comparator.ImageScheduler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BurstGrouperTest {

	/**
	 * Builds a photo record whose sort key equals its timestamp, so the capture-time order follows
	 * time alone.
	 */
	private static FaceInfo photo(String name, long time, String colors) {
		FaceInfo info = new FaceInfo();
		info.name = name;
		info.path = "/photos/" + name + ".jpg";
		info.timestamp = time;
		info.sortKey = time;
		info.colorSet = colors;
		return info;
	}

	@Test
	public void photosOrderedNewestFirstAndCloseSimilarOnesGrouped() {
		Context context = RuntimeEnvironment.getApplication();
		FaceInfo a = photo("a", 10000, "10,0,0");
		FaceInfo b = photo("b", 10300, "9,1,0");
		FaceInfo c = photo("c", 10600, "10,0,0");
		FaceInfo d = photo("d", 20000, "0,10,0");
		FaceInfo e = photo("e", 20200, "0,0,10");
		List<FaceInfo> ordered = new ImageScheduler(context).sort(Arrays.asList(b, e, a, d, c), ImageScheduler.Order.CAPTURE_TIME);
		// CAPTURE_TIME puts the newest first, from 20200 down to 10000.
		assertEquals(Arrays.asList(e, d, c, b, a), ordered);

		// The group keeps the newest-first order of the list it was given.
		ArrayList<ArrayList<FaceInfo>> bursts = BurstGrouper.getInstance(context).groupBurst(ordered);
		// d and e are close in time but unlike; c, b and a are close and alike.
		assertEquals(1, bursts.size());
		assertEquals(Arrays.asList(c, b, a), bursts.get(0));
		// A lone photo forms no group.
		assertEquals(0, BurstGrouper.getInstance(context).groupBurst(Arrays.asList(a)).size());
	}
}
