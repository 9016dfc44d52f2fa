/*
 * Builds and broadcasts the intents that ask the UBox app to log in or to upload one movie file.
 * Both requests carry this app's package name and include stopped packages, so they reach the
 * receiving app even if it has not run since it was installed. A login request registers the
 * response listener first, and the answer arrives at MovieEditUBoxShareReceiver.
 */
package com.priralio.pluscamera.story.movie.share;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obrara.precondition.Logger;

import java.util.ArrayList;
import java.util.List;

import lg.uplusbox.UBExternalUploadData;

/**
 * 
 * 업로드 호출
 * 
 *
 */
public class UBoxShare {
    public static final String REQUEST_UBOX_LOGIN = "lg.uplusbox.intent.action.REQUEST_UBOX_LOGIN";
    public static final String REQUEST_UBOX_LTE_FREE_SHARE = "lg.uplusbox.mymedia.UBOX_LTE_SHARE_MEDIA_LIST";
    public static final String REQUEST_UBOX_CLOUD_SHARE = "lg.uplusbox.intent.action.FILE_UPLOAD";
    public static final String REQUEST_KEY_TITLE = "package_name";
    public static final String REQUEST_KEY_PATH_LIST = "path_list";
    public static final String REQUEST_KEY_FOLDER_ID = "extra_upload_folder_id";
    public static final String REQUEST_KEY_LOGIN_TRY = "login_try";
    public static final String RESPONSE_KEY_RESULT = "extra_result";
    /**
     * Values for the login_try extra; startLogin forwards its loginState argument without checking
     * it against them.
     */
    public static final int REQUEST_VALUE_LOGIN_STATE_ZERO = 0;
    public static final int REQUEST_VALUE_LOGIN_STATE_ONE = 1;
    public static final int REQUEST_VALUE_LOGIN_STATE_TWO = 2;
    public static final int REQUEST_VALUE_LOGIN_STATE_THREE = 3;
    public static final String REQUEST_UPLOAD_LIST = "extra_upload_list";

    public static void startLogin(Context context, UBoxLoginListener listener, int loginState) {
        // The listener is registered before the broadcast goes out, so a response that comes back
        // quickly still finds it.
        MovieEditUBoxShareReceiver.setListener(listener);

        Intent intent = new Intent(REQUEST_UBOX_LOGIN);
        intent.putExtra(REQUEST_KEY_TITLE, context.getPackageName());
        intent.putExtra(REQUEST_KEY_LOGIN_TRY, loginState);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

    public static void uploadFile(Context context, String path, String uploadFolderId) {
        Intent intent = new Intent(REQUEST_UBOX_CLOUD_SHARE);
        intent.putExtra(REQUEST_KEY_TITLE, context.getPackageName());
        // A null or empty folder id is sent as an empty string rather than being left out of the
        // intent.
        if (TextUtils.isEmpty(uploadFolderId)) {
            uploadFolderId = "";
        }
        intent.putExtra(REQUEST_KEY_FOLDER_ID, uploadFolderId);
        // Without a path, nothing is broadcast at all.
        if (!TextUtils.isEmpty(path)) {
            // The title is the text after the last slash, so /sdcard/a/clip.mp4 gives clip.mp4. A
            // path with no slash is used whole, because lastIndexOf returns -1 and the substring
            // starts at 0.
            String title = path.substring(path.lastIndexOf('/') + 1, path.length());
            Logger.info("upload info : " + path + ", " + uploadFolderId);

            List<UBExternalUploadData> uploadDatas = new ArrayList<UBExternalUploadData>();
            uploadDatas.add(new UBExternalUploadData(title, path, "movie"));
            // The cast holds because the list was created as an ArrayList.
            intent.putParcelableArrayListExtra(REQUEST_UPLOAD_LIST, (ArrayList<? extends Parcelable>) uploadDatas);
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.sendBroadcast(intent);
        }
    }
}
