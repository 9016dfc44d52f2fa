/*
 * Turns a start intent into an AlarmManager alarm that later broadcasts the check-battery action
 * to UplusStoryAnalysisBroadcastReciever. Callers send SERVICE_ACTION with a wall-clock
 * SERVICE_TIME and a SERVICE_TYPE that picks a one-shot or a daily repeating alarm. The service is
 * only started, never bound.
 */
package com.priralio.pluscamera.story.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.util.DeviceUtils;

public class UplusStoryAnalysisService extends Service {

    private Context context;
    
    public static final String SERVICE_ACTION = "service_start_action";
    public static final String SERVICE_TIME = "service_time";
    public static final String SERVICE_TYPE = "service_type";
    public static final String SERVICE_IMMEDIATE = "service_immediate";
    public static final String SERVICE_FOUR_AM = "service_four_am";
    
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        
        if(intent != null) {
            Logger.log( "action : " + intent.getAction() );
            // Scheduling happens only for this action, on Jelly Bean or later, on devices
            // DeviceUtils does not flag as unsupported; any other intent is ignored.
            if( intent.getAction().equals( SERVICE_ACTION ) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !DeviceUtils.isUnsupportedDevice() )
            {
                long time = intent.getLongExtra( SERVICE_TIME, -1 );
                String type = intent.getStringExtra( SERVICE_TYPE );
                // -1 is the default for a missing SERVICE_TIME, so such a start schedules nothing.
                if(time != -1)
                {
                    Logger.log( "time = " + time );
                    Logger.log( "type = " + type );
                    
                    Intent alarmIntent = new Intent( context, UplusStoryAnalysisBroadcastReciever.class );
                    alarmIntent.setAction( "movie_diary_check_battery" );
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );
                    // FLAG_CANCEL_CURRENT cancels the earlier matching PendingIntent, so an alarm
                    // from a previous start stops firing and only the latest schedule stands.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast( context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT );
                    
                    // RTC_WAKEUP reads time as wall-clock milliseconds and wakes the device; other
                    // type values leave the alarm unset.
                    if(type.equals( SERVICE_IMMEDIATE )) {
                        Logger.log( "alarmManager set" );
                        alarmManager.set( AlarmManager.RTC_WAKEUP, time, pendingIntent );
                    } else if(type.equals( SERVICE_FOUR_AM )) {
                        // Repeats once a day from the given start time
                        Logger.log( "alarmManager setReating" );
                        alarmManager.setRepeating( AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, pendingIntent );
                    }
                }
            }
        }
        // If the process is killed, the system does not restart the service.
        return Service.START_NOT_STICKY;
    }
}
