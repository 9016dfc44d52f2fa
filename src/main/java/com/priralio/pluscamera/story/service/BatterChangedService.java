/*
 * Decides from the battery state which analysis broadcast to send to
 * UplusStoryAnalysisBroadcastReciever, then stops itself. onCreate registers an inner receiver for
 * ACTION_BATTERY_CHANGED. onStartCommand raises pluggedStateReceived when the service is started
 * with SERVICE_BATTERY_PLUGGED_STATE. The receiver reads that flag to choose between the charging
 * check for music analysis and the level check for image analysis, and onDestroy unregisters it.
 */
package com.priralio.pluscamera.story.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.obrara.precondition.Logger;

public class BatterChangedService extends Service{
    /**
     * Sent as SERVICE_ANALYSIS_IMAGE_COUNT with MOVIE_DIARY_START, and the receiver passes it on
     * as the image count for startImageAnalysis.
     */
    public static final int DAILY_IMAGE_ANALYSIS_MAX = 1000;

    public BatteryChangedReceiver batteryReceiver = null;
    /**
     * onStartCommand sets this flag and the receiver reads it. The receiver clears it on use, so
     * the plugged-state branch runs once per request.
     */
    private boolean pluggedStateReceived = false;

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.trace();

        // The null check stops a second registration while a receiver already exists.
        if(batteryReceiver == null) {
            batteryReceiver = new BatteryChangedReceiver();
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current
            // battery state right after registering, without waiting for a change.
            registerReceiver(batteryReceiver,intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(batteryReceiver != null){
            Logger.debug("unregister receiver");
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        Logger.trace();
        if(intent != null && !TextUtils.isEmpty(intent.getAction()) && intent.getAction().equalsIgnoreCase(UplusStoryAnalysisBroadcastReciever.SERVICE_BATTERY_PLUGGED_STATE))
            pluggedStateReceived = true;

        // With START_NOT_STICKY the system does not recreate the service after killing it, so a
        // lost plugged-state request is not replayed.
        return START_NOT_STICKY;
    }

    public class BatteryChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // In the plugged-state branch only a CHARGING status sends MUSIC_ANALYSIS_START. FULL
            // or any other status just stops the service.
            if(pluggedStateReceived) {
                pluggedStateReceived = false;
                int battStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                Logger.info(" battStatus : " + battStatus);
                if (battStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                    Intent activityIntent = new Intent(context, UplusStoryAnalysisBroadcastReciever.class);
                    activityIntent.setAction(UplusStoryAnalysisBroadcastReciever.MUSIC_ANALYSIS_START);
                    context.sendBroadcast(activityIntent);
                }
                stopSelf();
            }else {
                int currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                float batteryPct = ((float)currentLevel / (float)scale);

                int battStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

                boolean isCharging = (battStatus == BatteryManager.BATTERY_STATUS_CHARGING
                        || battStatus == BatteryManager.BATTERY_STATUS_FULL);

                Logger.debug("battery connection : " + isCharging + ", level : " + currentLevel);

                // A missing EXTRA_LEVEL reads as -1 and fails the level test, so analysis then
                // starts only when the status is CHARGING or FULL. While discharging, level 16
                // starts analysis and level 15 does not.
                if (isCharging || currentLevel > 15) {
                    //start analysis
                    Intent activityIntent = new Intent(context, UplusStoryAnalysisBroadcastReciever.class);
                    activityIntent.setAction(UplusStoryAnalysisBroadcastReciever.MOVIE_DIARY_START);
                    activityIntent.putExtra(UplusStoryAnalysisBroadcastReciever.SERVICE_ANALYSIS_IMAGE_COUNT, DAILY_IMAGE_ANALYSIS_MAX);
                    context.sendBroadcast(activityIntent);
                }

                stopSelf();
            }
        }
    }

}
