/*
 * Entry point for the scheduled story work, which sends four actions to battery checking, image
 * analysis, automatic movie-diary creation and music analysis. onReceive stores the context and
 * preferences in fields that startImageAnalysis, makeAutoMovieDiary and GenerateUriTask read, so
 * it must run before them. makeAutoMovieDiary tries story rulesets one after another through
 * blocking GenerateUriTask calls, and on success it shows a notification and broadcasts a card. It
 * then starts BatterChangedService with SERVICE_BATTERY_PLUGGED_STATE, which may send
 * MUSIC_ANALYSIS_START back here, while a MOVIE_DIARY_CHECK_BATTERY request makes that service
 * send MOVIE_DIARY_START with an image count.
 */
package com.priralio.pluscamera.story.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import com.obrara.precondition.Logger;
import com.obrara.multimedia.analysis.MultimediaAnalyzer;
import com.obrara.multimedia.canvas.CanvasManager;
import com.obrara.multimedia.preview.PreviewManager;
import com.obrara.scheduler.model.sort.AnalysisScheduler;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.analysis.AnalysisStore;
import com.priralio.pluscamera.story.maker.StoryMakerState;
import com.priralio.pluscamera.story.creator.StoryCreator;
import com.priralio.pluscamera.story.noti.NotificationHelper;
import com.priralio.pluscamera.story.service.session.ServiceSession;
import com.priralio.pluscamera.story.smartbulletin.MovieDiaryCardProvider;
import com.priralio.pluscamera.story.utils.StoryPreferences;
import com.priralio.pluscamera.util.PermissionUtils;
import com.priralio.pluscamera.util.PreferenceUtil;

import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutionException;

public class UplusStoryAnalysisBroadcastReciever extends BroadcastReceiver{
    private Context context;
    private StoryPreferences prefs;
    /**
     * This extra carries how many images startImageAnalysis hands to MultimediaAnalyzer. It
     * defaults to 0 when absent.
     */
    public static final String SERVICE_ANALYSIS_IMAGE_COUNT = "service_analysis_image_count";

    public static final String MOVIE_DIARY_START = "movie_diary_start";
    public static final String MUSIC_ANALYSIS_START = "music_analysis_start";
    public static final String SERVICE_BATTERY_PLUGGED_STATE = "service_battery_plugged_state";

    public static final String MOVIE_DIARY_CHECK_BATTERY = "movie_diary_check_battery";
    /**
     * Boolean extra on MOVIE_DIARY_START: true or absent selects image analysis, and false selects
     * makeAutoMovieDiary. The retry alarm in makeAutoMovieDiary sets it to false.
     */
    public static final String MOVIE_DIARY_ENABLE_DATA_ANALYSIS = "movie_diary_enable_analysis";


    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        prefs = StoryPreferences.getInstance(this.context.getApplicationContext());
        // The canvas environment is set up, and the preview enabled with it, only when it is not
        // yet initialized, so later broadcasts skip this step.
        if (!CanvasManager.environment.isInitialized()) {
            CanvasManager.environment.initialize(this.context);

            PreviewManager.getInstance(this.context).setEnabled(true);
        }

        // Without storage permission every action is dropped, battery checks included.
        if (!PermissionUtils.hasPermissions(context, PermissionUtils.StoragePermissions)) {
            Logger.debug("There is not storage permission.");
            return;
        }


        // Actions are compared exactly here, while BatterChangedService matches its own action
        // ignoring case.
        if(intent.getAction().equals(MOVIE_DIARY_CHECK_BATTERY)){
            context.startService(new Intent(context, BatterChangedService.class));
        }else if (intent.getAction().equals(MOVIE_DIARY_START)) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());

            boolean enableAnalysis = intent.getBooleanExtra(MOVIE_DIARY_ENABLE_DATA_ANALYSIS, true);
            if(enableAnalysis){
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                // Image analysis runs only when the broadcast arrives between 04:00 and 04:59
                // local time. At any other hour, MOVIE_DIARY_START with analysis enabled does
                // nothing.
                if (hour == 4) {
                    int imageCount = intent.getIntExtra(SERVICE_ANALYSIS_IMAGE_COUNT, 0);
                    Logger.debug("imageCount = " + imageCount);
                    Logger.debug("startAnalysisImageInGallery");

                    startImageAnalysis(imageCount);
                }
            } else {
                // makeAutoMovieDiary waits for its story builds one after another, so it runs on its
                // own thread while the broadcast is kept open, and the main thread goes on.
                final PendingResult result = goAsync();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        makeAutoMovieDiary();
                        // finish() closes the goAsync window once makeAutoMovieDiary returns. That
                        // method catches Exception, so ordinary failures still reach this line.
                        result.finish();
                    }
                }).start();
            }


        }else if(intent.getAction().equals(MUSIC_ANALYSIS_START)){
            AnalysisStore.getInstance(this.context).startMusicAnalysis();
        }
    }

    private void startImageAnalysis(int imageCount) {
        AnalysisResultListener resultListener = new AnalysisResultListener(this);
        // StoryMakerState is marked started here. makeAutoMovieDiary marks it finished on its
        // locked paths and in its catch blocks.
        StoryMakerState.markStarted();
        MultimediaAnalyzer.getInstance().startAnalysis(context, resultListener, imageCount);
    }

    final void startScheduledAnalysis() {
        SchedulerCallback callback = new SchedulerCallback(this);
        AnalysisScheduler scheduler = new AnalysisScheduler();
        scheduler.schedule(context, callback);
    }

    /**
     * Runs on the worker thread started in onReceive and blocks on each GenerateUriTask, so the
     * attempts never overlap. Nothing happens unless auto movie diary is enabled in preferences.
     */
    final void makeAutoMovieDiary(){
        if (PreferenceUtil.isAutoMovieDiaryEnabled()) {
            try {
                boolean isPreviewLocked = PreviewManager.getInstance(context).getStatus().isLocked();

                // Stories are built only while the preview reports locked. Otherwise the unlocked
                // branch below schedules a retry.
                if (isPreviewLocked) {
                    // A locked run resets the unlocked branch's retry counter, so its
                    // three-attempt limit starts over.
                    prefs.putInt("obrara_pref_auto_story_direct_make_count_key", 0);

                    // Counts consecutive locked runs that produced no story. The count is cleared
                    // on success and increased when every ruleset fails.
                    int notMadeCount = prefs.getInt("obrara_pref_auto_story_make_check_date_key", 0);
                    Logger.debug("autoDate : " + notMadeCount);
                    Logger.debug("first day : " + PreferenceUtil.isFirstStoryMade());

                    boolean isMade = false;

                    Uri jsonDataUri = null;

                    // Attempts run in a fixed order, and each runs only while jsonDataUri is still
                    // null, so the first ruleset that yields a Uri wins. The log line before each
                    // call names its ruleset.
                    if (!PreferenceUtil.isFirstStoryMade() && !isMade) {
                        Logger.debug("try UplusScenarioJsonNamespace.SEARCH_RULESET_FIRST");
                        // execute().get() blocks this thread until doInBackground returns. An
                        // interrupt, or a failure inside the task, surfaces as the
                        // InterruptedException or ExecutionException caught below.
                        jsonDataUri = new GenerateUriTask(4).execute().get();
                        if (jsonDataUri != null) {
                            PreferenceUtil.setFirstStoryMade(true);
                            Logger.debug("UplusScenarioJsonNamespace.SEARCH_RULESET_FIRST");
                        }
                    }

                    if (jsonDataUri == null) {
                        Logger.debug("try UplusScenarioJsonNamespace.SEARCH_RULESET_USER_ANNIVERSARY");
                        jsonDataUri = new GenerateUriTask(5).execute().get();
                        if (jsonDataUri != null) {
                            Logger.debug("UplusScenarioJsonNamespace.SEARCH_RULESET_USER_ANNIVERSARY");
                        }
                    }

                    if (jsonDataUri == null) {
                        Logger.debug("try UplusScenarioJsonNamespace.SEARCH_RULESET_ANNIVERSARY");
                        jsonDataUri = new GenerateUriTask(6).execute().get();
                        if (jsonDataUri != null) {
                            Logger.debug("UplusScenarioJsonNamespace.SEARCH_RULESET_ANNIVERSARY");
                        }
                    }

                    if (jsonDataUri == null) {
                        Logger.debug("try UplusScenarioJsonNamespace.SEARCH_RULESET_YESTERDAY");
                        jsonDataUri = new GenerateUriTask(0).execute().get();
                        if (jsonDataUri != null) {
                            Logger.debug("UplusScenarioJsonNamespace.SEARCH_RULESET_YESTERDAY");
                        }
                    }

                    if (jsonDataUri == null) {
                        Logger.debug("try UplusScenarioJsonNamespace.SEARCH_RULESET_ONE_TWO_THREE_YEARS_AGO");
                        jsonDataUri = new GenerateUriTask(1).execute().get();
                        if (jsonDataUri != null) {
                            Logger.debug("UplusScenarioJsonNamespace.SEARCH_RULESET_ONE_TWO_THREE_YEARS_AGO");
                        }
                    }

                    // fall back to the main-date ruleset only after three failed days
                    if (jsonDataUri == null && notMadeCount >= 3) {
                        // notMadeCount is the value read at the start of this run. With 2 stored,
                        // this step is skipped and a total failure stores 3; the next locked run
                        // reads 3 and reaches here.
                        Logger.debug("try UplusScenarioJsonNamespace.SEARCH_RULESET_MAINDATE");
                        prefs.putInt("obrara_pref_auto_story_make_check_date_key", 0);
                        jsonDataUri = new GenerateUriTask(3).execute().get();
                        if (jsonDataUri != null) {
                            Logger.debug("UplusScenarioJsonNamespace.SEARCH_RULESET_MAINDATE");
                        }
                    }

                    // On success the failure counter is cleared, and any earlier notification is
                    // cancelled before the new one is shown.
                    if (jsonDataUri != null) {
                        AppMain.sendActionEvent(
                                context,
                                context.getString(R.string.events_code_movie_diary_autoNoti),
                                context.getString(R.string.events_code_movie_diary_autoNoti_make),
                                null
                        );

                        prefs.putInt("obrara_pref_auto_story_make_check_date_key", 0);

                        ServiceSession session = ServiceSession.getInstance();
                        Logger.debug("jsonDataUri : " + jsonDataUri.toString());
                        NotificationHelper.cancelNotification(context);
                        NotificationHelper.showNotification(context, jsonDataUri, NotificationHelper.createNotification(context, jsonDataUri), session);
                        // The card id is the Uri's last path segment. If that segment is not a
                        // number, parseIdFromUri throws and the catch blocks below log it, after
                        // the notification has already been shown.
                        sendMovieDiaryCardBroadcast(parseIdFromUri(jsonDataUri.toString()), session.getSecondValue());
                        Logger.debug("Story Make Success");
                        StoryMakerState.markFinished();
                    } else {
                        prefs.putInt("obrara_pref_auto_story_make_check_date_key", notMadeCount + 1);
                        Logger.debug("Story Make All Fail");
                        StoryMakerState.markFinished();

                    }

                    // This runs after success and failure alike. BatterChangedService then sends
                    // MUSIC_ANALYSIS_START only if the battery reports charging.
                    Intent batIntent = new Intent(context, BatterChangedService.class);
                    batIntent.setAction(SERVICE_BATTERY_PLUGGED_STATE);
                    context.startService(batIntent);
                } else {
                    int directMakeCount = prefs.getInt("obrara_pref_auto_story_direct_make_count_key", 0);
                    Logger.debug("directMake movie diary count : " + directMakeCount);
                    // There are at most three retries. The stored count goes 0, 1, 2, 3 as alarms
                    // are set, and the run that reads 3 gives up and resets it to 0.
                    if (directMakeCount < 3) {
                        prefs.putInt("obrara_pref_auto_story_direct_make_count_key", ++directMakeCount);

                        Intent intent = new Intent(context, UplusStoryAnalysisBroadcastReciever.class);
                        intent.setAction(MOVIE_DIARY_START);
                        intent.putExtra(MOVIE_DIARY_ENABLE_DATA_ANALYSIS, false);
                        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        // Request code 0 with FLAG_CANCEL_CURRENT replaces any pending retry alarm
                        // built the same way, so only one is queued at a time.
                        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                        // 300000 ms is five minutes. The alarm fires MOVIE_DIARY_START with
                        // analysis disabled, which comes straight back to makeAutoMovieDiary
                        // whatever the hour.
                        long triggerTime = System.currentTimeMillis() + 300000;
                        Logger.debug("Make auto movie diary without data analysis after 5 minutes.");
                        am.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);
                    } else {
                        Logger.debug("doesn't try anymore to make movie diary.");
                        prefs.putInt("obrara_pref_auto_story_direct_make_count_key", 0);
                    }
                }
            } catch (InterruptedException ie) {
                // Every catch marks StoryMakerState finished, as the locked paths do when they
                // complete normally.
                ie.printStackTrace();
                Logger.debug(ie.toString());
                StoryMakerState.markFinished();
            } catch (ExecutionException ee) {
                ee.printStackTrace();
                Logger.debug(ee.toString());
                StoryMakerState.markFinished();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug(e.toString());
                StoryMakerState.markFinished();
            }

        }
    }

    /**
     * The broadcast is addressed to MovieDiaryCardProvider and carries the story id, with the
     * session's second value as its title.
     */
    private void sendMovieDiaryCardBroadcast(int id, String title) {
        Logger.debug("send broadcast smartbulletin for event card");

        Intent sendIntent = new Intent(context, MovieDiaryCardProvider.class);
        sendIntent.setAction("released_auto_movie_diary");
        sendIntent.putExtra("MovieDiaryTitle", title);
        sendIntent.putExtra("MovieDiaryId", id);
        context.sendBroadcast(sendIntent);
    }

    private class GenerateUriTask extends AsyncTask <Void, Void, Uri> {
        private final int ruleSetType;

        public GenerateUriTask(int ruleSetType) {
            super();

            this.ruleSetType = ruleSetType;
        }

        @Override
        protected Uri doInBackground(Void... params) {
            // Looper.prepare runs only when the thread has no Looper, because a second prepare on
            // the same thread throws.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            StoryCreator storyCreator = new StoryCreator(context);
            // A null Uri means no story was created, and it makes makeAutoMovieDiary try the next
            // ruleset.
            Uri jsonUri = storyCreator.createStoryJson(ruleSetType);

            Looper.myLooper().quit();
            return jsonUri;
        }

        @Override
        protected void onPostExecute(Uri uri) {
            super.onPostExecute(uri);
        }
    }

    private int parseIdFromUri(String uri) {

        StringTokenizer st = new StringTokenizer(uri, "/");

        String id = null;
        int count = 0;
        while(st.hasMoreTokens()){
            id = st.nextToken();
            count++;
        }
        Logger.debug("uri : " + uri + " id : " + id);

        int intId = Integer.parseInt(id);

        return intId;
    }
}
