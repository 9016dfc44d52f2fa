package com.priralio.pluscamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Calendar;
import java.util.TimeZone;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Device part: the clock and the charger, which Robolectric leaves still (its alarm manager keeps
 * the alarms set and fires none, the battery tells nothing, started services do not run).
 * moveTo("04:05") lays the phone on its charger and moves the clock on to the next 04:05: the
 * alarms due by then fire, and the services that the app starts run as a device runs them. The
 * JVM's clock cannot be set, so the wall clock moves by the zone's offset: the dates already
 * stored read as moved by as much.
 */
public class DeviceClock {

    public static void moveTo(Application app, String time) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        runServices(app);
        Calendar at = Calendar.getInstance();
        long now = at.getTimeInMillis();
        String[] hm = time.split(":");
        at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        at.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        if (at.getTimeInMillis() <= now) at.add(Calendar.DAY_OF_MONTH, 1);
        long minutes = Math.floorMod((TimeZone.getDefault().getOffset(now) + at.getTimeInMillis() - now) / 60000, 24 * 60);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", minutes / 60, minutes % 60)));
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            boolean wall = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
            if (alarm.triggerAtTime <= (wall ? now : SystemClock.elapsedRealtime()) + at.getTimeInMillis() - now) {
                shadowOf(alarms).fireAlarm(alarm);
                shadowOf(Looper.getMainLooper()).idle();
                runServices(app);
            }
        }
    }

    /** Runs the services that the app started, and those that they start in turn. */
    public static void runServices(Application app) {
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            try {
                Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, started).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
