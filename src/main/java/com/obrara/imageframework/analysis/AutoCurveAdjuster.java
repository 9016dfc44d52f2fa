/*
 * Picks a tone curve for the live camera preview and hands it to the filter controller. Frames
 * arrive at onPreviewFrame, which counts down and queues a PreviewAnalysisTask on the thread pool.
 * The task measures brightness in several regions through ImageStats and chooses a mode, while
 * face data, the lock and the manual level can force mode 1. applyMode rebuilds the Filter only
 * when the mode changes, and postUpdate applies it on the handler's thread. setViews and
 * setFilterController must be called before any mode change, since the posted update and
 * setOverlayVisible use them without checks.
 */
package com.obrara.imageframework.analysis;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.obrara.imageframework.filter.CurvesPoint;
import com.obrara.imageframework.filter.Filter;
import com.obrara.imageframework.filter.live.LiveFilterController;
import com.obrara.imageframework.util.thread.NamedRunnable;
import com.obrara.imageframework.util.thread.ThreadPool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

public class AutoCurveAdjuster
{
	WeakReference<ImageView> primaryView;
	WeakReference<ImageView> secondaryView;
	
	final static int MODE_FAIR = 1;
	
	int currentMode = 0;
	
	/**
	 * 1000 is above any mean regionMean can return (at most 255 - 16 = 239), so the first analysis
	 * after construction or resetCurves never takes the unchanged-frame early return.
	 */
	private float lastLuma = 1000;
	private float [] lastChannels = {1000, 1000, 1000, 1000, 1000};
	/**
	 * Bound to the Looper of the thread that first calls getInstance; postUpdate runs filter
	 * updates there.
	 */
	private Handler handler = new Handler();
	/**
	 * Counts preview frames down to the next analysis; analyzeFrame sets it to 60 after a change
	 * or to 10 otherwise.
	 */
	private int framesUntilAnalysis = 60;
	
	private Camera.Size previewSize;
	private boolean locked;	
	private int manualLevel;
	
	Filter filter;
	LiveFilterController filterController;
	
	private static AutoCurveAdjuster instance;
	Context context;
	
	private AutoCurveAdjuster(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Keeps the first context passed; later calls return the same instance and ignore their
	 * argument.
	 */
	public static AutoCurveAdjuster getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new AutoCurveAdjuster(context);
		}
		return instance;
	}

	public void resetCurves()
	{ 
		lastLuma = 1000;
		lastChannels [0] = 1000;
		lastChannels [1] = 1000;
		lastChannels [2] = 1000;
		lastChannels [3] = 1000;
		lastChannels [4] = 1000;
		
		// Mode 6 has no case in buildCurves; applyMode skips the rebuild if 6 is already current.
		applyMode (6);
	}

	public void setOverlayVisible(boolean visible)
	{
		if(primaryView.get() != null)
		{
			primaryView.get().setVisibility (visible ? View.VISIBLE : View.GONE);
		}
		if(secondaryView.get() != null)
		{
			secondaryView.get().setVisibility (visible ? View.VISIBLE : View.GONE);
		}
	}

	public void onPreviewFrame(byte[] frameData, Camera c)
	{
		// Once the count reaches zero, every frame queues a task until some task's analyzeFrame
		// resets it; the locked or manual branch never resets it, so each frame then queues one.
		framesUntilAnalysis--;
		if (framesUntilAnalysis <= 0) {
			try {
				// previewSize must be stored before the task runs, since analyzeFrame reads it. A
				// RuntimeException here drops the frame and leaves the count at or below zero, so
				// the next frame retries.
				setPreviewSize (c.getParameters ().getPreviewSize ());
				ThreadPool.getInstance().execute(new PreviewAnalysisTask(frameData)); 
			} catch (RuntimeException ex) {
				// ignore
			}
		}
	}
	
	/**
	 * Faces in the preview switch to the fair curve with the Soft art filter, unless the curve is
	 * locked or set by hand.
	 */
	public void feedFaceData(Camera.Face[] faces, Camera.Parameters parameters)
	{
		// applyMode ignores a repeat of mode 1, so faces reported on every callback rebuild the
		// filter only once.
		if (faces != null && faces.length > 0 && !locked && manualLevel <= 0)
		{
			applyMode(MODE_FAIR);
		}
	}

	public void setFilterController(LiveFilterController liveFilterController)
	{
		this.filterController = liveFilterController;
	}
	
	public void setViews(ImageView primaryView, ImageView secondaryView)
	{
		this.primaryView = new WeakReference<ImageView>(primaryView);
		this.secondaryView = new WeakReference<ImageView>(secondaryView);
	}
	
	private class PreviewAnalysisTask extends NamedRunnable
	{
		private byte [] frameData;
			
		public PreviewAnalysisTask(byte[] previewData)
		{
			super("AnalysisPreviewRunnable");
			this.frameData = previewData;
		}

		@Override
		public void run ()
		{
			analyzeFrame (frameData);
			// Releases the frame buffer once the analysis is done with it.
			frameData = null;
		}
	}

	private void setPreviewSize (Camera.Size size)
	{
		this.previewSize = size;
	}

	private boolean analyzeFrame (byte[] frameYUV)
	{
		boolean curvesChanged = false;
		
		if(!locked && manualLevel <= 0)
		{
			// Region 0 is the whole frame sampled every 10th luma byte; regions 1 to 5 are the
			// left, top, right and bottom thirds and the centre ninth.
			float luma = ImageStats.regionMean(frameYUV, 0, previewSize.width, previewSize.height);
			float [] channels = { 
				ImageStats.regionMean (frameYUV, 1, previewSize.width, previewSize.height), 
				ImageStats.regionMean (frameYUV, 2, previewSize.width, previewSize.height), 
				ImageStats.regionMean (frameYUV, 3, previewSize.width, previewSize.height), 
				ImageStats.regionMean (frameYUV, 4, previewSize.width, previewSize.height), 
				ImageStats.regionMean (frameYUV, 5, previewSize.width, previewSize.height) 
			};
	

			// Skip analysis if frames have not changed substantially enough.     
			if (Math.abs(lastLuma - luma) < 10 && 
					Math.abs(lastChannels[0] - channels[0]) < 10 &&             		
					Math.abs(lastChannels[1] - channels[1]) < 10 && 
					Math.abs(lastChannels[2] - channels[2]) < 10 && 
					Math.abs(lastChannels[3] - channels[3]) < 10 && 
					Math.abs(lastChannels[4] - channels[4]) < 10)
			{ 
				return false; 
			}

			// How far do the means reach into the bright and dark ranges? 
			float lowMidMargin = ImageStats.highEdgeMargin (luma, false);
			// Only the four edge thirds feed this maximum; the centre is checked in the mode 2
			// condition below.
			float highMidMargins = ImageStats.maxOf (
					ImageStats.highEdgeMargin (channels[0], true),
					ImageStats.highEdgeMargin (channels[1], true), 
					ImageStats.highEdgeMargin (channels[2], true), 
					ImageStats.highEdgeMargin (channels[3], true)); 
			float highMidMargin = ImageStats.lowEdgeMargin (luma, false);
			// maxOf floors at 0, so 0 here means no mean passed its threshold.
			float largestVariance = ImageStats.maxOf (lowMidMargin, highMidMargins, highMidMargin);
						
			// A dark frame whose left/right, top/bottom or centre/whole means differ by over 70.
			// Example: luma 60, left 40, right 120 differ by 80, giving mode 3 at 14:00 or mode 5
			// at 22:00.
			if (luma <100 && (ImageStats.hasWideSpread (channels[0], channels[2]) ||
					ImageStats.hasWideSpread (channels[1], channels[3]) ||
					ImageStats.hasWideSpread (channels[4], luma))) {         

				int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				
				// Hours 10 through 17 count as day.
				if(hour > 9 && hour < 18)
				{
					curvesChanged = applyMode(3);
				}else
				{
					curvesChanged = applyMode(5);
				}
			}else if (largestVariance == 0) { 
				curvesChanged = applyMode(6);
			} else if (largestVariance == highMidMargins && 
					ImageStats.highEdgeMargin (channels[4], true) != 0 &&           
					ImageStats.highEdgeMargin (channels[3], true) != 0 &&
					ImageStats.highEdgeMargin (channels[2], true) != 0 &&
					ImageStats.highEdgeMargin (channels[1], true) != 0 &&
					ImageStats.highEdgeMargin (channels[0], true) != 0) { 
				// The bright-side margin wins and every region, centre included, is at or above
				// 110: mode 2 lowers the midpoint 127 to 100.
				curvesChanged = applyMode(2);
			} else if (largestVariance == highMidMargin &&
					ImageStats.lowEdgeMargin (channels[4], true) != 0 &&
					ImageStats.lowEdgeMargin (channels[3], true) != 0 &&
					ImageStats.lowEdgeMargin (channels[2], true) != 0 &&
					ImageStats.lowEdgeMargin (channels[1], true) != 0 &&
					ImageStats.lowEdgeMargin (channels[0], true) != 0) { 
				// The dark-side margin wins and every region is below 50: mode 4 lifts 127 to 150.
				curvesChanged = applyMode (4); 
			} else if (luma > 70 && luma < 120) {
				curvesChanged = applyMode (6);
			}

			// Curves changed: save this frame's stats and set the next analysis to 60 frames in the future.
			if (curvesChanged) {
				lastLuma = luma;
				// Stored only on a change, so the skip test compares against the stats that last
				// moved the curve, not the previous frame.
				lastChannels = channels;
				framesUntilAnalysis = 60;
			} else {
				// No change: try again after 10 frames.
				framesUntilAnalysis = 10;
			}
		}else
		{
			curvesChanged = applyMode (1);
		}
				
		return curvesChanged;
	}

	public void setLocked (boolean locked)
	{
		this.locked = locked;
		
		if(this.locked)
		{
			applyMode(1);
		}
	}
	
	public void setManualLevel(int level)
	{
		this.manualLevel = level;
		
		if(this.manualLevel > 0 )
		{
			applyMode(1);
		}
	}
	
	private boolean applyMode (int mode)
	{
		// The return value is what analyzeFrame uses to choose between the 60- and 10-frame waits.
		if(currentMode != mode)
		{
			currentMode  = mode;			
			buildCurves();
			return true;
		}
		return false;
	}

	private void buildCurves ()
	{
		// The posted update reads this field when it runs, so it applies the newest filter even if
		// several were built before it ran.
		filter = new Filter();
		filter.mRed = new ArrayList<CurvesPoint>();
		filter.mGreen = new ArrayList<CurvesPoint>();
		filter.mBlue = new ArrayList<CurvesPoint>();
		
		// Modes without a case (0 and 6) get only the empty RGB lists and whatever mAll a new
		// Filter starts with. Modes 3 and 5 use the same points.
		switch (currentMode)
		{
			case MODE_FAIR:
			{
				filter.mAll = new ArrayList<CurvesPoint>();
				filter.mAll.add(new CurvesPoint(0, 0));
				filter.mAll.add(new CurvesPoint(160, 180));
				filter.mAll.add(new CurvesPoint(255, 255));
				
				// Only the fair mode also sets an art filter, with two string parameters.
				filter.mArtFilter.mFilterName = "Soft";
				filter.mArtFilter.mParamCount = 2;
				
				filter.mArtFilter.mParams.add("30");
				filter.mArtFilter.mParams.add("40");
				
				break;
			}
			case 2:
			{
				filter.mAll = new ArrayList<CurvesPoint>();
				filter.mAll.add(new CurvesPoint(0, 0));
				filter.mAll.add(new CurvesPoint(127, 100));
				filter.mAll.add(new CurvesPoint(255, 255));
				break;
			}
			case 3:
			{
				filter.mAll = new ArrayList<CurvesPoint>();
				filter.mAll.add(new CurvesPoint(0, 0));
				filter.mAll.add(new CurvesPoint(20, 30));
				filter.mAll.add(new CurvesPoint(240, 230));
				filter.mAll.add(new CurvesPoint(255, 255));
				break;
			}
			case 4:
			{
				filter.mAll = new ArrayList<CurvesPoint>();
				filter.mAll.add(new CurvesPoint(0, 0));
				filter.mAll.add(new CurvesPoint(127, 150));
				filter.mAll.add(new CurvesPoint(255, 255));
				break;
			}
			case 5:
			{
				filter.mAll = new ArrayList<CurvesPoint>();
				filter.mAll.add(new CurvesPoint(0, 0));
				filter.mAll.add(new CurvesPoint(20, 30));
				filter.mAll.add(new CurvesPoint(240, 230));
				filter.mAll.add(new CurvesPoint(255, 255));
				break;
			}
		}

		postUpdate();
	}

	private void postUpdate ()
	{
		handler.post(new Runnable() { public void run() {
			// primaryView.get() returns null once the view has been collected, and that null is
			// passed on as is.
			filterController.applyFilter(context, primaryView.get(), filter);
		}});
	}


}
