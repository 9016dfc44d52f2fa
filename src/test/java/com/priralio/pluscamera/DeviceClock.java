package com.priralio.pluscamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

/**
 * Device part: the clock and the charger, which Robolectric leaves still (its alarm manager keeps
 * the alarms set and fires none, the battery tells nothing, started services do not run).
 * moveTo("04:05") lays the phone on its charger and moves the clock on to the next 04:05: the
 * alarms due by then fire, and the services that the app starts run as a device runs them, then
 * and while the phone lies on the charger (runServices, which AppStart's waits call). The JVM's clock cannot be set, so the wall clock moves by the zone's offset: the dates already
 * stored read as moved by as much.
 */
public class DeviceClock {

    /** True once the phone lies on its charger. */
    public static boolean charging;

    /** The services it started that nothing binds (Robolectric ends a bound one as it is unbound), by component. */
    private static final Map<ComponentName, ServiceController<? extends Service>> unbound = new HashMap<>();
    /** The device's list of stop requests (a new device has a new list), and how many of them it has played. */
    private static List<?> stops;
    private static int stopsPlayed;

    public static void moveTo(Application app, String time) {
        charging = true;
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

    /**
     * Runs the services that the app started, and those that they start in turn; a service that is
     * bound already gets the start command itself, as a device has one of each. A device hands the
     * battery's state to a receiver that a service registers as it is created after the service's
     * start command, where Robolectric hands it on at once. Then the stop requests asked since the
     * last run end the services they name, as a device plays a start and a stop in the order asked:
     * Robolectric only records them, so a service whose start came after the app had stopped it again
     * (the song analysis ending first) would stay, with its notification. A service that stopped
     * itself ends too.
     */
    public static void runServices(Application app) {
        Map<String, Intent> sticky = ReflectionHelpers.getField(shadowOf(ShadowInstrumentation.getInstrumentation()), "stickyIntents");
        Object bound = ReflectionHelpers.getField(shadowOf(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
        List<Intent.FilterComparison> stopped = ReflectionHelpers.getField(shadowOf(ShadowInstrumentation.getInstrumentation()), "stoppedServices");
        if (stopped != stops) {
            stops = stopped;
            stopsPlayed = 0;
            unbound.clear();
        }
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            List<ShadowApplication.Wrapper> before = new ArrayList<>(shadowOf(app).getRegisteredReceivers());
            Map<String, Intent> held = new HashMap<>(sticky);
            sticky.clear();
            try {
                Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
                Object record = ReflectionHelpers.<Map<?, ?>>getField(bound, "records").get(started.getComponent());
                Service running = record == null ? null : ReflectionHelpers.getField(record, "service");
                if (running != null) running.onStartCommand(started, 0, 1);
                else unbound.put(started.getComponent(), Robolectric.buildService(type, started).create().startCommand(0, 1));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            } finally {
                sticky.putAll(held);
            }
            for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
                for (Intent state : held.values()) {
                    if (!before.contains(receiver) && receiver.intentFilter.matchAction(state.getAction())) receiver.broadcastReceiver.onReceive(receiver.context, state);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (; stopsPlayed < stopped.size(); stopsPlayed++) {
            ServiceController<? extends Service> service = unbound.remove(stopped.get(stopsPlayed).getIntent().getComponent());
            if (service != null) service.destroy();
        }
        // A service that has stopped itself ends as well, where Robolectric only records its stopSelf.
        for (Iterator<ServiceController<? extends Service>> it = unbound.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> service = it.next();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                it.remove();
                service.destroy();
            }
        }
    }
}
