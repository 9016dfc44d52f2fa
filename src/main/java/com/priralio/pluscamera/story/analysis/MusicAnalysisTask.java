/*
 * Runs music analysis on an AsyncTask and passes each result to a MusicAnalysisListener. In asset
 * mode, the background step reads bundled JSON under audio/analysis. Each entry whose title is not
 * yet in MusicDatabase goes straight to the listener, and onComplete fires from onPostExecute. In
 * media-store mode, the constructor opens a cursor of long MP3 files and the background step sends
 * each row whose id is not yet stored to BeatTracker. AnalysisCallback then turns each beat result
 * into scene metadata. The counters and limitCount decide when submission stops and when
 * completion is reported, and a false result marks the analysis failed in AnalysisStore.
 */
package com.priralio.pluscamera.story.analysis;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.obrara.precondition.Logger;
import com.obrara.multimedia.audio.BeatTracker;
import com.obrara.scheduler.io.JsonFileReader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicAnalysisTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private boolean defaultAudio = false;
    /**
     * Target number of tracks, read from AnalysisStore once the media-store cursor has rows; zero
     * there means nothing to analyse.
     */
    private int analysisCount = 0;
    /**
     * Incremented once per tracker callback, whether it succeeded or failed; compared against the
     * target to decide when onComplete fires.
     */
    private int analyzedCount = 0;
    /**
     * Incremented once per submission to BeatTracker in the background loop; compared against the
     * target to stop submitting.
     */
    private int beatTrackCount = 0;
    private MusicAnalysisListener listener;
    /**
     * A value of -1 means no cap; any other value is compared with analysisCount in both the
     * submit loop and the callback.
     */
    private int limitCount = -1;
    /**
     * Opened by the constructor, read only by analyzeMusic, and released through closeCursor on
     * every media-store exit path.
     */
    private Cursor mediaCursor;

    public MusicAnalysisTask() {
        super();
    }

    public MusicAnalysisTask(final Context context, final MusicAnalysisListener listener, boolean isDefaultAudio) {
        this.listener = listener;
        this.context = context;
        this.defaultAudio = isDefaultAudio;
        // Only the media-store mode needs the cursor, so asset mode skips the query entirely; the
        // query runs on the thread that builds the task, before execute.
        if (!this.defaultAudio) {
            queryMediaStore();
        }
    }

    private void queryMediaStore() {
        // Selects MPEG audio longer than 30000 ms, so clips of 30 seconds or less are never
        // offered for analysis.
        mediaCursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MusicColumns.MUSIC_PROJECTION,
                "mime_type='audio/mpeg' AND duration > 30000",
                null, null);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return analyzeMusic(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onAnalysisFinished(result);
    }

    /**
     * 음원을 분석한다. 실제 분석은 BeatTracker에서 알아서 해주고, MusicAnalysisTask는 분석된 결과에 대한 callback을 받아서 listener에 전달하는
     * 역할을 수행한다.
     *
     * @return {@link Boolean}
     */
    protected Boolean analyzeMusic(Void... voids) {
        Logger.debug("mIsDefaultAudio = " + defaultAudio);
        BeatTracker beatTracker = null;

        boolean isSuccess = false;
        try {
            // Both modes return false here if the tracker cannot be created, even asset mode,
            // which does not call it.
            beatTracker = BeatTracker.getInstance(context);
            isSuccess = true;
        } catch (ExceptionInInitializerError e) {
            isSuccess = false;
            e.printStackTrace();
            return isSuccess;
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
            return isSuccess;
        }

        // 이곳은 Background 쓰레드이다.
        final MusicDatabase musicDatabase = MusicDatabase.getInstance(context);
        // assets에 있는 파일
        if (defaultAudio) {
            try {

                // Both tables are prepared before any lookup, so queryByTitle below runs against
                // existing tables.
                musicDatabase.prepareDefaultAudio();
                musicDatabase.prepareAnalysisTable();


                AssetManager assetManager = context.getAssets();
                String path = "audio/analysis";
                String[] files = assetManager.list(path);
                for (String file : files) {
                    InputStream is = assetManager.open(path + "/" + file);
                    JSONObject jsonObject = JsonFileReader.read(context, is);
                    // The stream is closed right after parsing; a file that parses to null or
                    // lacks AnalysisAudioList is skipped without stopping the loop.
                    is.close();
                    if (jsonObject == null || jsonObject.isNull("AnalysisAudioList")) {
                        continue;
                    } else {
                        JSONArray analysisArray = jsonObject.getJSONArray("AnalysisAudioList");
                        final int analysisArraySize = analysisArray.length();
                        Logger.verbose("analysisArraySize = " + analysisArraySize);
                        for (int i = 0; i < analysisArraySize; i++) {
                            JSONObject curObj = analysisArray.getJSONObject(i);
                            if (curObj != null) {
                                final String title = curObj.getString("Title");
                                // check it exists in music analysis database
                                Cursor analysisCursor = musicDatabase.queryByTitle(title);
                                // A title already present in the analysis table is treated as
                                // done, so rerunning asset mode never reports the same entry
                                // twice.
                                if (analysisCursor != null && analysisCursor.getCount() > 0) {
                                    // if exist, do nothing
                                    Logger.debug("title = " + title);
                                    analysisCursor.close();
                                } else {
                                    if (analysisCursor != null) {
                                        analysisCursor.close();
                                    }
                                    // if not exists, pass the music analysis data to the listener
                                    final String type = curObj.getString("Type");
                                    final String album = curObj.getString("Path");
                                    final int duration = curObj.getInt("Duration");
                                    JSONArray scenes = curObj.getJSONArray("AnalysisData");
                                    // Precomputed scene data is wrapped under the "scenes" key,
                                    // the same shape AnalysisCallback builds from live tracker
                                    // output.
                                    JSONObject metadata = new JSONObject();
                                    metadata.put("scenes", scenes);
                                    final int analysisState = curObj.getInt("AnalysisState");
                                    // Media id -1 marks an asset item; the JSON Path value is
                                    // stored in the album slot.
                                    MusicItem musicData = new MusicItem(type, title, album, duration, -1, metadata, analysisState);
                                    listener.onItemAnalyzed(musicData, true);


                                }
                            }
                        }
                    }

                }
            } catch (Exception e) {
                // Any I/O or JSON error aborts the whole asset pass, including entries not yet
                // reached.
                isSuccess = false;
                e.printStackTrace();
                return isSuccess;

            }

        } // media Store 에 있는 파일
        else {
            // moveToFirst is required because the do-while below reads the current row before it
            // ever advances.
            if (mediaCursor != null && mediaCursor.getCount() > 0 && mediaCursor.moveToFirst()) {
                Logger.warn("mMediaStoreCursor.getCount() = " + mediaCursor.getCount());
                analysisCount = AnalysisStore.getInstance(context).getAnalysisCount();
                // 분석할 음원이 없다면
                Logger.warn("분석할 음원 갯수 : " + analysisCount + ", mediaStore 음원 갯수 : " + mediaCursor.getCount());
                // With nothing to analyse, the listener gets onError. The false result then makes
                // onAnalysisFinished mark the failure.
                if (analysisCount == 0) {
                    if (listener != null) {
                        listener.onError();
                    }
                    closeCursor();
                    isSuccess = false;
                    return isSuccess;
                }
                List<Integer> musicIdList = musicDatabase.getMusicIds();
                if (musicIdList != null && musicIdList.size() > 0) {
                    // Passing through a HashSet drops duplicate ids; the list is still searched
                    // linearly by contains for each row.
                    Set<Integer> tmpSet = new HashSet<Integer>(musicIdList);
                    musicIdList = new ArrayList<Integer>(tmpSet);
                }
                do {
                    String path = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    int duration = mediaCursor.getInt(mediaCursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    String title = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    int id = mediaCursor.getInt(mediaCursor.getColumnIndex(MediaStore.Audio.Media._ID));

                    // check it exists in music analysis database
                    if (musicIdList != null && musicIdList.contains(id)) {
                        // if exist, do nothing
                        Logger.info("음원 분석된 DB에 해당 mp3 id가 존재한다면 이미 분석된 mp3본다");
                    } else {
                        try {
                            if (listener != null) {
                                // Caps the length at 5 minutes, 300000 ms. A 420000 ms track
                                // becomes 300000, and a 200000 ms track stays unchanged.
                                float durationInMillis = 1000 * 5 * 60;
                                Logger.verbose("real duration = " + duration + ", fixed duration  = " + durationInMillis);
                                if (duration >= durationInMillis) {
                                    duration = (int) durationInMillis;
                                }
                                Logger.verbose("selected duration = " + duration);
                                MusicItem musicData = new MusicItem();
                                // "external" in the path field marks a media-store item. The file
                                // path goes in the album slot, the capped duration in the start
                                // time and the MediaStore id in the end time. The callback logs
                                // them under those meanings.
                                musicData.setPath("external");
                                Logger.warn("title = " + title + ", path = " + path + ", duration =" + duration + ", id = " + id);
                                musicData.setTitle(title);
                                musicData.setAlbum(path);
                                musicData.setStartTime(duration);
                                musicData.setEndTime(id);
                                // the tracker takes the length in seconds
                                beatTracker.track(path, Float.valueOf(300.0F), new AnalysisCallback(listener, musicData));

                                // Counted right after submission, so the stop check below sees
                                // this track included.
                                beatTrackCount++;

                                Logger.debug("beat tracker cnt : " + analysisCount + ",  set beatTrackCount = " + beatTrackCount + ", limitCount  = " + limitCount);


                                // Stop submitting once the number of tracks started reaches the
                                // target. With limitCount -1 the target is analysisCount.
                                // Otherwise it is the smaller of analysisCount and limitCount:
                                // analysisCount 80 and limit 50 return after the 50th submission.
                                // limitCount is -1 unless set, so every unanalysed row is submitted.
                                if (limitCount != -1) {
                                    if (analysisCount < limitCount) {
                                        if (analysisCount == beatTrackCount) {
                                            closeCursor();
                                            return true;
                                        }
                                    } else {
                                        if (limitCount == beatTrackCount) {
                                            closeCursor();
                                            return true;
                                        }
                                    }
                                } else {
                                    if (analysisCount == beatTrackCount) {
                                        closeCursor();
                                        return true;
                                    }
                                }

                            }

                        } catch (Exception e) {
                            // A failure on one row closes the cursor and ends the whole pass with
                            // false, even if earlier tracks were already submitted.
                            closeCursor();
                            isSuccess = false;
                            e.printStackTrace();
                            return isSuccess;
                        }
                    }

                } while (mediaCursor.moveToNext());

                // Reached when the cursor runs out before the target count is met, for example
                // when many rows were already analysed; the pass still counts as successful.
                closeCursor();

                isSuccess = true;
            } else {
                // An empty or unreadable cursor yields false, so onAnalysisFinished records the
                // failure.
                closeCursor();
                isSuccess = false;
            }
        }

        return isSuccess;
    }

    private void closeCursor() {
        if (mediaCursor != null && !mediaCursor.isClosed()) {
            mediaCursor.close();
            mediaCursor = null;
        }
    }

    /**
     * Music Analysis가 끝났을 때 수행된다.
     */
    protected void onAnalysisFinished(final Boolean result) {
        // Runs on the main thread after doInBackground returns.
        super.onPostExecute(result);
        if (!result) {
            // 음원 분석에 실패한 이유는 여러가지가 있다. (분석할 음원이 없는 경우, SQLite에 뭔가 문제가 있는 경우 등등)
            final AnalysisStore analysisStore = AnalysisStore.getInstance(context);
            analysisStore.markAnalysisFailed();
        }
        // Only asset mode completes here, because it reports synchronously. Media-store completion
        // comes from AnalysisCallback once enough tracker results arrive.
        if (defaultAudio) {
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Must be called before execute; the submit loop and the callbacks both read this value.
     */
    public void setLimitCount(int count) {
        limitCount = count;
    }

    /**
     * Music Analysis의 결과를 callback으로 전달받기위한 class
     */
    private class AnalysisCallback implements BeatTracker.OnTrackListener {
        final MusicAnalysisListener listener;
        final MusicItem musicData;

        public AnalysisCallback(final MusicAnalysisListener listener, final MusicItem musicData) {
            this.listener = MusicAnalysisTask.this.listener;
            this.musicData = musicData;
        }

        @Override
        public void onTracked(double[] analysisAudioArray) {
            JSONObject jsonObj = null;
            if (analysisAudioArray != null) {
                // The joined string is used only for the verbose log below.
                final StringBuilder builder = new StringBuilder();
                for (final Double anAnalysisAudioArray : analysisAudioArray) {
                    builder.append(anAnalysisAudioArray).append(", ");
                }
                jsonObj = new JSONObject();
                Logger.verbose("musicData.getMusicTitle() = " + musicData.getTitle());
                Logger.verbose("musicData.getMusicDuration() = " + musicData.getStartTime());
                Logger.verbose("musicData.getId()= " + musicData.getEndTime());
                Logger.verbose("path = " + musicData.getPath() + "\nanalysisAudioArray = " + builder);
                try {
                    // toScenes converts the beat values into the scenes array. If put throws,
                    // jsonObj stays an empty object and the score is still set to 1.
                    jsonObj.put("scenes", AnalysisStore.getInstance(context).toScenes(analysisAudioArray));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A score of 1 marks a track with usable analysis; a null array or a tracker
                // failure gives 0 and null metadata.
                musicData.setScore(1);
            } else {
                Logger.verbose("analysisAudioArray is null...");
                jsonObj = null;
                musicData.setScore(0);
            }
            musicData.setMetadata(jsonObj);
            // Counting happens after the metadata is set, so the item passed to the listener is
            // complete.
            analyzedCount++;
            notifyIfDone();
        }

        private void notifyIfDone() {
            if (listener != null) {
                // Each tracked item is reported before the completion check, so onComplete always
                // follows the last onItemAnalyzed.
                listener.onItemAnalyzed(musicData, true);

                Logger.debug("분석할 음원 갯수 : " + analysisCount
                        + ", 분석음원 갯수 = " + analyzedCount + ", tracking 할 음원 갯수 : " + beatTrackCount + ", 분석 제한 갯수 : " + (limitCount == -1 ? "모든 음원" : "50개"));


                // Same target rule as the submit loop, applied to finished results. With
                // limitCount 50 and analysisCount 30, onComplete fires at the 30th result. With
                // limitCount 50 and analysisCount 80, it fires at the 50th.
                if (limitCount != -1) {
                    if (analysisCount < limitCount) {
                        if (analysisCount == analyzedCount) {
                            listener.onComplete();
                        }
                    } else {
                        if (analyzedCount == limitCount) {
                            listener.onComplete();
                        }
                    }
                } else {
                    if (analyzedCount == analysisCount) {
                        listener.onComplete();
                    }
                }

            }
        }

        @Override
        public void onTrackFailed() {
            if (listener != null) {
                // The failure counts toward analyzedCount only when a listener exists; otherwise
                // nothing is recorded.
                analyzedCount++;
                musicData.setMetadata(null);
                musicData.setScore(0);
                notifyIfDone();
            }
        }

    }

}
