package com.priralio.pluscamera.story.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.priralio.pluscamera.story.analysis.AnalysisStore;
import com.priralio.pluscamera.story.noti.NotificationHelper;

/**
 * Keeps the process in the foreground while AnalysisStore analyses the device's songs. The store
 * binds it to reach stop, and starts it when a run begins; the cancel action ends the run.
 */
public class StoryAnalysisMusicForegroundService extends Service {
    public static final String ACTION_CANCEL = "action.cancel.analysis.music";

    private static boolean analysingMusic;

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public StoryAnalysisMusicForegroundService getService() {
            return StoryAnalysisMusicForegroundService.this;
        }
    }

    public static boolean isAnalysingMusic() {
        return analysingMusic;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            AnalysisStore.getInstance(this).stopAnalysis();
            stop();
        } else {
            analysingMusic = true;
            startForeground(NotificationHelper.ID_MUSIC, NotificationHelper.createAnalysisNotification(this, 0));
        }
        return START_NOT_STICKY;
    }

    public void stop() {
        analysingMusic = false;
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        analysingMusic = false;
        super.onDestroy();
    }
}
