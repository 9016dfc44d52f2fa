/*
 * Handles the download result for the movie edit flow. Downloaded paths become MediaData, then
 * FaceInfo items via toImageItems. MovieEditMainActivity is then started for a result with those
 * images, an empty video list and a title built from today's date. Failures finish with code 2,
 * showing the error message in a dialog first when there is one.
 */
package com.priralio.pluscamera.share;

import android.content.Intent;
import android.text.TextUtils;

import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.precondition.Logger;
import com.priralio.pluscamera.story.movie.MovieEditMainActivity;
import com.priralio.pluscamera.ui.gallery2.MediaData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

class MovieEditSelectionCallback implements LinkageUpDownManager.DownloadResultCallback {

    final ShareCameraActivity activity;

    MovieEditSelectionCallback(ShareCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadDone(boolean success, String errorCode, String errorMessage, ArrayList<String> paths) {
        if (success) {
            ArrayList<MediaData> mediaDataList = activity.toMediaDataList(paths);
            // A null list from toMediaDataList ends the activity with code 2, like a failure
            // without a message.
            if (mediaDataList == null) {
                activity.finishWithCode(2, null);
            } else {
                // isFinishing is checked and set before launching, so a repeated result cannot
                // start the movie editor twice.
                if (!activity.isFinishing) {
                    activity.isDownloadComplete = true;
                    activity.isFinishing = true;
                    ArrayList<FaceInfo> imageList = activity.toImageItems(mediaDataList);
                    // This flow passes no videos, only an empty list; its key selected_vides is
                    // matched by string, so it must stay spelled exactly as the receiver reads it.
                    ArrayList<Object> videoList = new ArrayList<>();
                    // Logs each image's id and path only; the list is not changed.
                    for (FaceInfo info : imageList) {
                        Logger.info(" id : " + info.id + ", path : " + info.path);
                    }
                    Intent intent = new Intent(activity, MovieEditMainActivity.class);
                    intent.putExtra("selected_images", imageList);
                    intent.putExtra("selected_vides", videoList);
                    final Date date = new Date();
                    // The title uses the default locale and formats the current day as four-digit
                    // year, two-digit month and two-digit day, each followed by a dot and a space
                    // except the last.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy. MM. dd");
                    intent.putExtra("title", dateFormat.format(date));
                    intent.putExtra("startStory", true);
                    // This flow sends the activity's file_folder_id under this key, where the
                    // collage and preview flows send file_folder_path under their own key.
                    intent.putExtra("EXTRA_FILE_FOLDER_PATH", activity.file_folder_id);
                    intent.putExtra("OEMSTART", false);
                    intent.putExtra("uplusbox.media.type", activity.mMediaType);
                    intent.putExtra("UPLUSBOX_START", true);
                    // REQUEST_MOVIE keeps this result apart from collage and preview.
                    activity.startActivityForResult(intent, activity.REQUEST_MOVIE);
                }
            }
        } else {
            if (TextUtils.isEmpty(errorMessage)) {
                activity.finishWithCode(2, null);
            } else {
                activity.showErrorDialog(2, errorMessage);
            }
        }
    }

}
