/*
 * Main-thread message handler that drives the video save flow and some loading states. It switches
 * on the message code. Code 0 finishes a save: it renames the temporary file, triggers a media
 * scan, optionally uploads to UBox, and restores the editor. Code 1 updates the save progress bar.
 * Codes 5, 6 and 7 cancel the save and report an error. Code 3 restores the UI and, 100 ms later
 * through the activity's UI handler, sends code 4, which opens the saved file in a media dialog.
 * Code 10 ends loading, and code 11 handles a UBox login timeout. Codes not listed are ignored.
 */
package com.priralio.pluscamera.story.movie;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.camera.Storage;
import com.priralio.pluscamera.story.StoryServiceController;
import com.priralio.pluscamera.story.movie.share.MovieEditUBoxShareReceiver;
import com.priralio.pluscamera.story.movie.share.UBoxShare;
import com.priralio.pluscamera.story.noti.NotificationHelper;
import com.priralio.pluscamera.story.utils.SceneUtils;
import com.priralio.pluscamera.ui.gallery2.MediaData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class MovieEditMessageHandler extends Handler {
    final MovieEditMainActivity activity;

    MovieEditMessageHandler(MovieEditMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        int progress = 0;
        int timeLength = 0;
        long fileSize = 0;
        MediaData data = null;
        String path = null;
        switch (msg.what) {
            case 0: // video saved
                // The encoder writes to "<name>.tmp" in the storage directory. It becomes
                // "<name>.mp4" only when saving has completed.
                File tmp = new File(Storage.DIRECTORY, activity.videoFileName + ".tmp");
                File file = new File(Storage.DIRECTORY, activity.videoFileName + ".mp4");
                tmp.renameTo(file);

                // Asks the media scanner to index the new mp4 so that other apps can see it.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                activity.getApplicationContext().sendBroadcast(intent);

                boolean shareState = NotificationHelper.isUboxShare();

                Logger.info("isFromUplusBox = " + activity.isUboxStart + ", isCheckBoxOn = " + activity.isLocked + ", isUboxShare = " + shareState);
                // When editing was started from UBox, the file is uploaded and the draft record is
                // removed. Both the scene and the activity are finished. The break skips
                // finishSavingDiary and the preview reload below.
                if (activity.isUboxStart) {
                    Logger.info("path = " + file.getAbsolutePath() + ", folder id  = " + activity.fileFolderPath);
                    UBoxShare.uploadFile(activity.getApplicationContext(), file.getAbsolutePath(), activity.fileFolderPath);
                    StoryServiceController.getInstance(activity.getApplicationContext()).cancelSavingDiary();
                    activity.storyDatabase.removeMedia(activity.jsonUri);
                    SceneUtils.finishScene(activity);
                    activity.finish();
                    break;

                } else if (activity.isLocked) {
                    Logger.info("path = " + file.getAbsolutePath() + ", folder id  = " + activity.fileFolderPath);
                    UBoxShare.uploadFile(activity.getApplicationContext(), file.getAbsolutePath(), activity.fileFolderPath);
                }
                // Hands the final file path, the JSON URI and the current orientation to the story
                // service to complete the diary.
                StoryServiceController.getInstance(activity.getApplicationContext()).finishSavingDiary(file.getAbsolutePath(), activity.jsonUri, activity.readOrientation());
                try {
                    // Reloads the preview from the stored JSON. Any failure here closes the
                    // activity.
                    if (activity.previewLayout != null) {
                        activity.restoreEditUi();
                        activity.previewLayout.loadPreviewData(activity.storyDatabase.getJsonString(activity.jsonUri));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.finish();
                }

                break;
            case 1: // save progress
                activity.showSaveProgress();
                // arg1 is the total length, used as the bar's maximum, and arg2 is the current
                // position.
                timeLength = msg.arg1;
                progress = msg.arg2;
                // For example, with arg1 = 300 and arg2 = 120, the bar shows 120 of 300. Since 120
                // is at least 90, the end animation and the second text are set. isSaveShowing
                // makes that switch happen only once per save.
                if (progress >= 90) {
                    if (!activity.isSaveShowing) {
                        activity.isSaveShowing = true;
                        activity.saveLoadingIcon.setBackgroundResource(R.drawable.obrara_story_movie_save_loading_animation_end);
                        activity.saveProgressText.setText(activity.getString(R.string.obrara_story_story_save_progressbar_text2));
                    }
                }
                activity.saveProgressBar.setMax(timeLength);
                activity.saveProgressBar.setProgress(progress);
                break;
            case 6: // file not found
                // Each error code cancels the in-progress diary save before the failure is
                // reported. The message object is passed on as a String.
                StoryServiceController.getInstance(activity.getApplicationContext()).cancelSavingDiary();
                activity.onSaveFailed(this, (String) msg.obj, R.string.obrara_story_video_saving_file_not_found);
                break;
            case 7: // codec error
                StoryServiceController.getInstance(activity.getApplicationContext()).cancelSavingDiary();
                activity.onSaveFailed(this, (String) msg.obj, R.string.obrara_story_video_saving_codec_error);
                break;
            case 5: // unknown error
                StoryServiceController.getInstance(activity.getApplicationContext()).cancelSavingDiary();
                activity.onSaveFailed(this, (String) msg.obj, R.string.obrara_story_video_saving_unknown_error);
                break;
            case 3: // restore the edit UI, then open the saved file shortly after
                activity.restoreEditUi();
                // Opening the file is deferred by 100 ms as a separate code-4 message, after the
                // edit UI has been restored.
                Message msgSave = new Message();
                msgSave.what = 4;
                msgSave.obj = msg.obj;
                activity.uiHandler.sendMessageDelayed(msgSave, 100);
                break;
            case 4: // open the saved file
                path = (String) msg.obj;
                // A null or empty path skips opening. Open and read errors are only printed, and
                // no dialog appears.
                if (!TextUtils.isEmpty(path)) {
                    try (FileInputStream fis = new FileInputStream(path)) {
                        // The size comes from the file channel. mediaType 1 marks the entry for
                        // the media dialog.
                        fileSize = fis.getChannel().size();
                        data = new MediaData();
                        data.mediaType = 1;
                        data.path = path;
                        data.size = fileSize;
                        activity.showMediaDialog(data, null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 10: // loading finished
                boolean state = false;
                // A null object counts as false. Only an explicit true, as sent by the
                // music-fragment runnable, clears the started-from-music flag.
                if (msg.obj != null)
                    state = (boolean) msg.obj;
                if (state)
                    activity.isStartedFromMusic = false;
                activity.hideLoading();
                break;
            case 11: // UBox login response timed out
                // Reached when no UBox login answer has arrived. Loading is hidden and the
                // resolution dialog is shown again if it is not already up.
                Logger.info("ubox login reponse timeout(6s)");
                activity.hideLoading();
                if (activity.resolutionDialog != null && !activity.resolutionDialog.isShowing())
                    activity.resolutionDialog.show();
                // Clearing the receiver's listener means a late login reply no longer reaches the
                // listener that was waiting.
                MovieEditUBoxShareReceiver.setListener(null);
                break;
        }
    }
}
