/*
 * Builds, posts and cancels the movie diary's notifications, and keeps a little static state
 * between calls: the current story's uri and notice, and the creating and share flags. Every
 * notification starts from the same builder, which puts it on a low-importance channel on newer
 * platforms and gives it one icon and title. A story notice and its later refresh share the
 * remembered uri and Notification, so refreshNotification only re-posts what showNotification last
 * posted. The person search notices reuse the story slot, while music analysis progress, its
 * result, movie saving and sharing each have a slot of their own.
 */
package com.priralio.pluscamera.story.noti;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.movie.MovieEditMainActivity;
import com.priralio.pluscamera.story.service.session.ServiceSession;
import com.priralio.pluscamera.story.setting.person.SettingPersonSearchActivity;

/**
 * The movie diary's notifications: a story made in the background, the person search, the music
 * analysis, the saving of a movie file and its UBox share.
 */
public class NotificationHelper {
    /** The made story and the person search share one slot, so either replaces the other. */
    public static final int ID_STORY = 7001;
    /**
     * Slot of the music analysis progress notice, replaced on each updateProgress call.
     */
    public static final int ID_MUSIC = 7002;
    /**
     * Slot of the movie saving notice, which hideNotification cancels.
     */
    public static final int ID_MOVIE = 7003;
    /**
     * Slot of the share notice; clearNotifications and clearUboxShareNotification cancel it.
     */
    public static final int ID_UBOX = 7004;
    /** The end of a music analysis, kept after the analysis service is gone. */
    public static final int ID_MUSIC_RESULT = 7005;

    private static final String CHANNEL = "movie_diary";

    private static Uri currentUri;
    private static boolean creating;
    private static boolean uboxAvailable;
    private static boolean uboxShare;
    private static Notification storyNotification;

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification.Builder builder(Context context) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with the same id does not add a second one,
            // so this runs safely on every build.
            manager(context).createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.obrara_story_noti_channel), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(R.drawable.noti_icon_2).setContentTitle(context.getString(R.string.obrara_story_noti_title));
    }

    private static PendingIntent storyIntent(Context context, Uri uri) {
        Intent intent = new Intent(context, MovieEditMainActivity.class);
        intent.setAction("com.priralio.story.STORY.STORY");
        intent.putExtra(MovieEditMainActivity.LGU_PLUS_STORY_FILE_URI, uri.toString());
        intent.putExtra("autoNoti", true);
        // NEW_TASK lets a non-activity context start the screen; CLEAR_TOP brings an existing
        // instance forward, dropping the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every story intent uses request code 0, so with FLAG_UPDATE_CURRENT a newer uri
        // overwrites the extras of an earlier pending intent instead of making a second one.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The notice of a story made in the background; a tap opens it.
     */
    public static Notification createNotification(Context context, Uri uri) {
        return builder(context).setContentText(context.getString(R.string.obrara_story_noti_story_made))
                .setContentIntent(storyIntent(context, uri)).setAutoCancel(true).build();
    }

    public static void showNotification(Context context, Uri uri, Notification notification, ServiceSession session) {
        // When the session has a first value, it becomes the text and the given notification is
        // ignored; the rebuilt one is what gets remembered and posted.
        if (session != null && session.getFirstValue() != null) {
            notification = builder(context).setContentText(session.getFirstValue())
                    .setContentIntent(storyIntent(context, uri)).setAutoCancel(true).build();
        }
        // Remembered so refreshNotification can post this same notice again later.
        currentUri = uri;
        storyNotification = notification;
        manager(context).notify(ID_STORY, notification);
    }

    /**
     * Shows the story notice again while its story still exists, and forgets it otherwise.
     */
    public static void refreshNotification(Context context) {
        if (currentUri == null || storyNotification == null) {
            return;
        }
        // A null cursor or one with no rows means the story has gone from its provider.
        Cursor cursor = context.getContentResolver().query(currentUri, null, null, null, null);
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        if (exists) {
            manager(context).notify(ID_STORY, storyNotification);
        } else {
            // Both are forgotten together, so later refreshes return at the first check.
            currentUri = null;
            storyNotification = null;
        }
    }

    public static void cancelNotification(Context context) {
        manager(context).cancel(ID_STORY);
    }

    public static void clearNotifications(Context context) {
        // Only the story and share slots are cleared; movie saving and music notices stay.
        manager(context).cancel(ID_STORY);
        manager(context).cancel(ID_UBOX);
    }

    /**
     * The story whose movie is being made or was noticed last.
     */
    public static Uri getCurrentUri() {
        return currentUri;
    }

    /**
     * The creating flag stays set until hideNotification runs.
     */
    public static void showCreating(Uri uri) {
        currentUri = uri;
        creating = true;
    }

    public static void showMusicSelected(Uri uri) {
        currentUri = uri;
    }

    public static boolean isCreating() {
        return creating;
    }

    /**
     * The saving notification of a movie file; max 0 shows an indeterminate bar.
     */
    public static Notification createMovieNotification(Context context, int progress, int max) {
        // With max 100 and progress 40 the bar shows 40 percent; with max 0 the indeterminate flag
        // is true and progress is ignored.
        Notification.Builder builder = builder(context).setContentText(context.getString(R.string.obrara_story_story_save_progressbar_text))
                .setProgress(max, progress, max == 0).setOngoing(true);
        // Without a known story the notice opens nothing when tapped.
        if (currentUri != null) {
            builder.setContentIntent(storyIntent(context, currentUri));
        }
        return builder.build();
    }

    public static void hideNotification(Context context) {
        // The creating flag is cleared before the saving notice is removed.
        creating = false;
        manager(context).cancel(ID_MOVIE);
    }

    public static void clearMovieNotification(Context context) {
        hideNotification(context);
    }

    public static void showUboxShare(Context context) {
        manager(context).notify(ID_UBOX, builder(context).setContentText(context.getString(R.string.obrara_story_noti_ubox_share))
                .setAutoCancel(true).build());
    }

    public static void clearUboxShareNotification(Context context) {
        // The share flag is cleared along with its notice.
        uboxShare = false;
        manager(context).cancel(ID_UBOX);
    }

    public static boolean isUboxShare() {
        return uboxShare;
    }

    public static void setUboxShare(boolean share) {
        uboxShare = share;
    }

    public static boolean isUBoxAvailable() {
        return uboxAvailable;
    }

    public static void setUBoxAvailable(boolean available) {
        uboxAvailable = available;
    }

    /**
     * The music analysis notice, which the analysis service runs in the foreground with.
     */
    public static Notification createAnalysisNotification(Context context, int progress) {
        // The bar's maximum is fixed at 100, so progress is a percentage.
        return builder(context).setContentText(context.getString(R.string.obrara_story_noti_music_analysis))
                .setProgress(100, progress, false).setOngoing(true).build();
    }

    public static void updateProgress(Context context, int progress) {
        // Posting under the same id replaces the previous progress notice rather than adding one.
        manager(context).notify(ID_MUSIC, createAnalysisNotification(context, progress));
    }

    public static void showCompleted(Context context) {
        manager(context).notify(ID_MUSIC_RESULT, builder(context).setContentText(context.getString(R.string.obrara_story_analysis_music_done))
                .setAutoCancel(true).build());
    }

    public static void showError(Context context) {
        manager(context).notify(ID_MUSIC_RESULT, builder(context).setContentText(context.getString(R.string.obrara_story_noti_music_analysis_error))
                .setAutoCancel(true).build());
    }

    private static PendingIntent searchIntent(Context context) {
        Intent intent = new Intent(context, SettingPersonSearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 1 keeps this pending intent apart from the story intents, which use 0.
        return PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void showAnalysisNotification(Context context) {
        // The search notice starts from an empty bar.
        updateNotificationProgress(context, 0);
    }

    public static void updateNotificationProgress(Context context, int progress) {
        // The search notice takes the story slot but leaves currentUri and storyNotification as
        // they were, so refreshNotification can later post the story notice over it.
        manager(context).notify(ID_STORY, builder(context).setContentText(context.getString(R.string.setting_person_search_progress_msg1))
                .setProgress(100, progress, false).setOngoing(true).setContentIntent(searchIntent(context)).build());
    }

    public static void showResultNotification(Context context) {
        manager(context).notify(ID_STORY, builder(context).setContentText(context.getString(R.string.obrara_story_noti_person_done))
                .setContentIntent(searchIntent(context)).setAutoCancel(true).build());
    }
}
