/*
 * Handles the server reply after one media file has been uploaded. On success it records the
 * returned file id in the photo or video id list and copies it onto the matching entry of the
 * activity's media list. It then fills the progress bar, updates the count text and asks the
 * activity to upload the next item of the same media type. Failures end in a network error dialog
 * or a posted error.
 */
package com.priralio.pluscamera.ui.upload;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.a.response.FileInfoResponse;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.ui.gallery2.MediaData;
import com.priralio.pluscamera.util.LogUtil;

import java.util.Iterator;

class FileUploadCallback implements ApiRequest.CompleteListener {
    final UBoxUploadActivity activity;
    final MediaData mediaData;

    FileUploadCallback(UBoxUploadActivity activity, MediaData mediaData) {
        this.activity = activity;
        this.mediaData = mediaData;
    }

    @Override
    public void OnCompleted(ApiResponse apiRes) {
        if (apiRes != null && apiRes.getErrorType() == 0) {
            FileInfoResponse res = (FileInfoResponse) apiRes;
            if (res.isSuccess()) {
                LogUtil.verbose("UBoxUploadActivity", "upload Complete file_id : " + res.fileId + "  // name : " + res.fileName);
                // Media type 0 counts as a photo; every other type goes to the video list.
                if (mediaData.mediaType == 0) {
                    activity.uploadedPhotoIds.add(res.fileId);
                } else {
                    activity.uploadedVideoIds.add(res.fileId);
                }
                Iterator it = activity.mediaList.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    MediaData item = (MediaData) it.next();
                    // Entries are matched by id and only the first match is updated; if none
                    // matches, the file id is kept only in the id list.
                    if (item.id == mediaData.id) {
                        item.fileId = res.fileId;
                        break;
                    }
                }
                activity.sendProgress(100);
                // The count text is uploaded photos plus videos over the media list size; for
                // example, 2 photos and 1 video out of 5 items gives "3/5".
                activity.postMessage(1, (activity.uploadedPhotoIds.size() + activity.uploadedVideoIds.size()) + "/" + activity.mediaList.size());
                activity.uploadNext(mediaData.mediaType);
                LogUtil.verbose("UBoxUploadActivity", "fileUploadData res file_id : " + res.fileId);
            } else if ("9999".equals(res.rt) || "1000".equals(res.rt)) {
                activity.showErrorDialog(activity.getString(R.string.str_ubox_network_error), activity.getString(R.string.str_ubox_network_error_sub));
            } else {
                if (res.rtMsg != null && !res.rtMsg.equals("null")) {
                    activity.postError(0, res.rtMsg);
                } else {
                    activity.postError(5, null);
                }
            }
        } else {
            activity.postError(5, null);
        }
    }
}
