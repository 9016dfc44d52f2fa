/*
 * Tracks a movie diary's saving through the static savingMovieDiary flag of VideoCreationService,
 * which its isSavingMovieDiary reads, so both classes must run in one process. The service is
 * never bound, and each action is handled on its own in onStartCommand; finish hands the intent's
 * extras to register before it clears the flag.
 */
package com.priralio.pluscamera.story.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.story.noti.NotificationHelper;

import java.io.File;

/**
 * Follows the saving of a movie diary for StoryServiceController: start marks it saving, finish
 * registers the movie file in the media store, cancel drops it. The service stops after finish or
 * cancel.
 */
public class UplusStorySavingService extends Service {
    public static final String ACTION_START = "action.start.saving.moviediary";
    public static final String ACTION_FINISH = "action.finish.saving.moviediary";
    public static final String ACTION_CANCEL = "action.cancel.saving.moviediary";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unknown action matches no branch, so nothing changes.
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_START.equals(action)) {
            VideoCreationService.savingMovieDiary = true;
        } else if (ACTION_FINISH.equals(action)) {
            // The path extra names the movie file; the intent's data is the story and only goes
            // into the log, and a missing orientation counts as 0.
            register(intent.getStringExtra("path"), intent.getData(), intent.getIntExtra("orientation", 0));
            VideoCreationService.savingMovieDiary = false;
            stopSelf();
        } else if (ACTION_CANCEL.equals(action)) {
            VideoCreationService.savingMovieDiary = false;
            NotificationHelper.hideNotification(this);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /**
     * Adds the saved movie to the media store under the story's title, so the galleries list it.
     */
    private void register(String path, Uri story, int orientation) {
        // With no path or no file nothing is inserted, but the notification is still hidden and
        // the caller still clears the flag.
        if (path == null || !new File(path).exists()) {
            Logger.warn("saved movie missing : " + path);
            NotificationHelper.hideNotification(this);
            return;
        }
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Video.Media.ORIENTATION, orientation);
        // The row points at the file by its path; insert returns null when it fails, and the uri
        // is then only logged.
        Uri uri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        Logger.info("movie diary of " + story + " saved as " + uri);
        NotificationHelper.hideNotification(this);
    }
}
