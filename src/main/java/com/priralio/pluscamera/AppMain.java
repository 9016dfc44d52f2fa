/*
 * Application subclass that sets up app-wide singletons at process start, holds one shared
 * analytics Tracker behind static helpers, and keeps a launcher badge count in step with the story
 * database. onCreate initializes the network, request, preference and camera utilities, starts
 * sticker loading on a background executor, and loads default collage templates if none exist. On
 * Jelly Bean and later, for devices DeviceUtils does not exclude, it also checks codec info and
 * registers a content observer on story items. The static send methods create the tracker through
 * getTracker when it is still null, so they work before onCreate has set it. updateBadgeCount
 * reads the count from the database, broadcasts it to the launcher, and registers the observer if
 * it is not registered yet.
 */
package com.priralio.pluscamera;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obrara.precondition.Logger;
import com.obrara.imageframework.collage.TemplateManager;
import com.priralio.pluscamera.camera.Util;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.obrara.storage.BackgroundTask;
import com.obrara.imageframework.util.task.TaskExecutor;
import com.priralio.pluscamera.service.RequestManager;
import com.priralio.pluscamera.story.database.StoryContract;
import com.priralio.pluscamera.story.database.StoryDatabase;
import com.priralio.pluscamera.story.edit.sticker.market.StickerManager;
import com.priralio.pluscamera.ui.splash.CodecInfoChecker;
import com.priralio.pluscamera.util.DeviceUtils;
import com.priralio.pluscamera.util.LogUtil;
import com.priralio.pluscamera.util.NetworkUtils;
import com.priralio.pluscamera.util.PreferenceUtil;

import java.io.IOException;
import java.util.List;

public class AppMain extends Application {
	
	/**
	 * Shared by every caller. It is assigned in onCreate and in the lazy checks of the static
	 * methods, but it is created only inside the synchronized getTracker.
	 */
	private static Tracker tracker;
	/**
	 * The pending values start empty and are reset to empty by clearPendingEvent.
	 * sendPendingScreenEvent sends whatever they hold.
	 */
	private static String pendingScreenName ="";
	private static String pendingCategory="";
	private static String pendingLabel ="";
	
	private ContentResolver contentResolver;
	int badgeCount;
	boolean contentObserverRegistered = false;
	
	/**
	 * Handler() binds to the looper of the thread that constructs the Application, so the
	 * observer's callbacks are posted to that thread.
	 */
	private final ContentObserver badgeObserver = new MediaChangeObserver(this, new Handler());

	@Override
	public void onCreate() {
		super.onCreate();
		
		Logger.setEnabled(false);

		NetworkUtils.initialize(getApplicationContext());
		// RequestManager and PreferenceUtil receive the context held by NetworkUtils, so
		// NetworkUtils.initialize has to run before them.
		RequestManager.init(NetworkUtils.getContext());
		// set Application-wide, default shared Preferences instance
		PreferenceUtil.init(NetworkUtils.getContext());
    
        Util.initialize(getApplicationContext());
        
        //Google Analytics Tracker.
    	tracker = getTracker(this);
        
        KiwiBaseActivity.initFilters(getApplicationContext());
        // StickerManager setup runs off the main thread; the task only obtains the StickerManager
        // instance.
        TaskExecutor.getInstance().execute(new StickerMarketTask());
        
        // Templates are loaded only when the manager has none, so existing templates are not
        // reloaded. A failed read is ignored and startup continues without them.
        if(!TemplateManager.getInstance(getApplicationContext()).hasTemplates()) {
            try {
                TemplateManager.getInstance(getApplicationContext()).loadTemplates("template/defaultTemplates.json", true);
            } catch(IOException e) {}
        }

        // Outside this branch contentResolver stays null until updateBadgeCount registers the
        // observer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
            !DeviceUtils.isExcludedDevice()) {
            //Update CodecInfo if need
            CodecInfoChecker.checkCodecInfoIfChanged(getApplicationContext());

    		contentResolver = getContentResolver();
    		// Passing true also reports changes to URIs beneath the item content URI.
    		contentResolver.registerContentObserver(StoryContract.ItemEntry.CONTENT_URI, true, badgeObserver);
        }
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		RequestManager.unbind();
		// contentResolver is set only right before the observer is registered, both here and in
		// updateBadgeCount. So this guard unregisters only an observer that was registered.
		if(contentResolver != null && badgeObserver!= null){
			contentResolver.unregisterContentObserver(badgeObserver);			
		}		
	}
	
  public static void sendScreenView(Context context, String screenName) {

    if (tracker == null) {
      tracker = getTracker(context);
    }

    if (tracker != null) {
      // The screen name stays set on the tracker after this hit and goes out with later hits,
      // until clearScreenName or another call changes it.
      tracker.setScreenName(screenName);
      tracker.send(new HitBuilders.AppViewBuilder().build());
    }
  }

  public static void clearScreenName(Context context) {
    if (tracker == null) {
      tracker = getTracker(context);
    }
    if (tracker != null) {
      tracker.setScreenName(null);
    }
  }

  public static void sendClickEvent(Context context, String category, String label) {
    if (tracker == null) {
      tracker = getTracker(context);
    }
    if (tracker != null) {
      LogUtil.verbose("AppMain", "sendEventToGAT" + " - category : " + category + ", label : " + label);
      tracker.send(
              new HitBuilders.EventBuilder().setCategory(category).setAction("Click").setLabel(label).build());
    }
  }

  public static void sendScreenClickEvent(Context context,String screenName, String category, String label) {
    if (tracker == null) {
      tracker = getTracker(context);
    }
    if (tracker != null) {
      LogUtil.verbose("AppMain","sendEventToGAT" +" -screenName:"+screenName+",  category : " + category + ", label : " + label);
      // The screen name is set only for the view hit and the click hit, then cleared so that later
      // hits do not carry it.
      tracker.setScreenName(screenName);
      tracker.send(new HitBuilders.AppViewBuilder().build());
      tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction("Click").setLabel(label).build());
      tracker.setScreenName(null);
    }
  }

  public static void sendActionEvent(Context context,String category, String action, String label) {
    if (tracker == null) {
      tracker = getTracker(context);
    }
    if (tracker != null) {
      LogUtil.verbose("AppMain",
              "sendEventToGAT" + " - category : " + category + ", action : " + action + ", label : " + label);
      tracker.send(
              new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }
  }

    /**
     * Matches this process's pid against the running app processes and returns that entry's name,
     * or null if no entry matches.
     */
    private String getRunningProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    public int getBadgeCount(){
        int count = 0;
        String procName = getRunningProcessName();
        if(procName != null){
            // The database is read only in the process whose name equals the package name. Any
            // other process of the app, or a failed query, reports 0.
            if(procName.equals(getPackageName())){
                try {
                    count =  StoryDatabase.getInstance(getApplicationContext()).getBadgeCount();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
        return count;
    }

    // Update Badge.
    public void sendBadgeBroadcast(Context context, int count) {

        // No broadcast is sent when the package has no launcher activity.
        String className =  getLauncherActivityName(context);
        if (className != null) {
            // A receiver of this action gets the count together with the package name and launcher
            // activity class that identify the icon.
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", count);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", className);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Queries the MAIN/LAUNCHER activities and returns the first whose package matches this one,
     * compared ignoring case. Returns null if none match.
     */
    public String getLauncherActivityName(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> launchables = pm.queryIntentActivities(mainIntent, 0);
        for (ResolveInfo info : launchables) {
            if (info.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                return info.activityInfo.name;
            }
        }
        return null;
    }

    /**
     * Stores the count in badgeCount before broadcasting it. When onCreate skipped registration
     * and contentResolver is still null, the observer is registered here so it starts watching
     * item changes.
     */
    public void updateBadgeCount(){
        badgeCount = getBadgeCount();
        Logger.log("Uplus Badge Count = "+badgeCount);
        sendBadgeBroadcast(getApplicationContext(), badgeCount);
        if(contentResolver == null){
            contentResolver = getContentResolver();
            contentResolver.registerContentObserver(StoryContract.ItemEntry.CONTENT_URI, true, badgeObserver);
        }
    }

    /**
     * Only stores the value; it sends no broadcast.
     */
    public void setBadgeCount(int count){
        badgeCount = count;
    }

    /**
     * Sends one screen view and one Click event built from the pending fields, which are empty
     * strings after clearPendingEvent.
     */
    public static void sendPendingScreenEvent(Context context){
      sendScreenClickEvent(context, pendingScreenName, pendingCategory,
              pendingLabel);
    }

    public static void clearPendingEvent(){
	    pendingScreenName = "";
	    pendingCategory = "";
	    pendingLabel = "";
    }

    /**
     * Returns the application's Tracker, creating it on first use.
     * If the tracker has already been created, it is returned as is.
     *
     * @return Tracker instance.
     */
    public synchronized static Tracker getTracker(Context context) {
        // Because the method is synchronized, concurrent first calls create a single tracker. The
        // callers' unsynchronized null checks only let them skip this call once a tracker exists.
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            analytics.getLogger().setLogLevel(0);

            // The tracker's settings come from the app_tracker XML resource.
            tracker = analytics.newTracker(R.xml.app_tracker);
            tracker.c(true);
        }
        return tracker;
    }

  /**
   * An inner, non-static class, so that run can call the enclosing Application's
   * getApplicationContext.
   */
  private class StickerMarketTask extends BackgroundTask {
    public StickerMarketTask() {
      super(-1);
    }

    @Override
    public void run() {
      StickerManager.getInstance(getApplicationContext());
    }
  }
}
