/*
 * Queries the platform MediaStore for external audio/mpeg tracks and keeps them as External
 * MovieItems, with a parallel list of their file paths so a remembered selected path can be turned
 * into a list index. One application-context instance is shared through getInstance, and reset
 * empties it between uses. countMusicFiles and loadMediaItems use different duration filters, so
 * the count can differ from the number of loaded items.
 */
package com.priralio.pluscamera.story.movie;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.story.movie.MovieEditMusicFragment.MusicSelectListener;
import com.priralio.pluscamera.story.movie.model.MovieItem;

import java.util.ArrayList;

/**
 * Loads the mp3 files of the external media store as music items.
 */
public class MusicLibrary {

    /**
     * Created lazily under the class lock of getInstance; the public constructor makes separate
     * instances that do not touch this one.
     */
    private static MusicLibrary instance = null;

    private Context context;

    /**
     * mediaItems and mediaPaths are filled together, so the path at index i belongs to the item at
     * index i.
     */
    private ArrayList<MovieItem> mediaItems = new ArrayList<MovieItem>();
    private ArrayList<String> mediaPaths = new ArrayList<String>();

    /**
     * Compared by equals against mediaPaths; null means no selection.
     */
    private String selectedPath;
    private MusicSelectListener listener;

    public static synchronized MusicLibrary getInstance(Context context) {

        if (instance == null) {
            instance = new MusicLibrary(context.getApplicationContext());
        }
        return instance;
    }

    public MusicLibrary(Context context) {

        this.context = context.getApplicationContext();
    }

    public void reset() {

        mediaItems.clear();
        mediaPaths.clear();
        selectedPath = null;
        listener = null;
    }

    public int getSelectedIndex() {

        // Returns -1 when nothing is selected or the path is not in the loaded list, and the first
        // match if a path appears twice.
        return selectedPath == null ? -1 : mediaPaths.indexOf(selectedPath);
    }

    public int countMusicFiles() {

        int mediaCount = 0;
        // Counts only rows longer than 30000 ms, whereas loadMediaItems keeps rows of 10000 ms or
        // more; a 20000 ms track is loaded but not counted.
        Cursor mediaCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Audio.Media.MIME_TYPE + "='audio/mpeg' AND " +
                MediaStore.Audio.Media.DURATION + " > 30000", null, null);

        if (mediaCursor != null && mediaCursor.getCount() > 0) {
            mediaCount = mediaCursor.getCount();
        }
        if (mediaCursor != null) {
            mediaCursor.close();
        }
        return mediaCount;
    }

    public void setListener(MusicSelectListener listener) {

        this.listener = listener;
    }

    public void setSelectedPath(String selectedPath) {

        this.selectedPath = selectedPath;
    }

    public ArrayList<MovieItem> loadMediaItems() {

        String mediaProjection[] = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION
        };

        Cursor mediaCursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                mediaProjection,
                MediaStore.Audio.Media.MIME_TYPE + "='audio/mpeg' AND " +
                        MediaStore.Audio.Media.DURATION + " >= 10000",
                null,
                null);

        // Both lists are cleared and refilled under the mediaItems lock, so a null or empty cursor
        // leaves them empty rather than holding the previous load.
        synchronized (mediaItems) {
            mediaItems.clear();
            mediaPaths.clear();
            long startTime = System.currentTimeMillis();

            if (mediaCursor != null && mediaCursor.moveToFirst()) {

                do {
                    String mediaTitle = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    String mediaArtist = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    String mediaPath = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    int mediaDuration = mediaCursor.getInt(mediaCursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    // The row's _ID value is what is passed in the albumId position of the
                    // MovieItem.
                    int albumId = mediaCursor.getInt(mediaCursor.getColumnIndex(MediaStore.Audio.Media._ID));

                    MovieItem item = new MovieItem(
                            mediaTitle,
                            mediaArtist,
                            mediaPath,
                            mediaDuration,
                            albumId,
                            MovieItem.SourceType.External
                            );
                    mediaPaths.add(mediaPath);
                    mediaItems.add(item);
                } while (mediaCursor.moveToNext());

                Logger.info("loading time : " + (System.currentTimeMillis() - startTime) + "ms");
            }
        }

        if (mediaCursor != null) {
            mediaCursor.close();
        }
        // Returns the internal list itself, so a later load or reset changes what the caller
        // holds.
        return mediaItems;
    }

}
