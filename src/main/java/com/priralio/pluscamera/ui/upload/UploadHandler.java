/*
 * Dispatches messages to update the upload activity's views or trigger its actions, keyed by each
 * message's what value. Value 0 sets the progress bar from arg1, and values 1 and 2 set the
 * progress text and message text from obj. Value 3 selects an action by arg1, and value 4 posts a
 * two-string pair taken from a String array in obj. Any other value is ignored.
 */
package com.priralio.pluscamera.ui.upload;

import android.os.Message;
import android.text.TextUtils;

import com.priralio.pluscamera.util.WeakHandler;

class UploadHandler extends WeakHandler<UBoxUploadActivity> {
    final UBoxUploadActivity activity;

    /**
     * onMessage works on the first argument; the second goes only to the superclass, and the owner
     * parameter of onMessage is not read.
     */
    UploadHandler(UBoxUploadActivity activity, UBoxUploadActivity owner) {
        super(owner);
        this.activity = activity;
    }

    @Override
    protected void onMessage(UBoxUploadActivity owner, Message msg) {
        switch (msg.what) {
            case 0:
                activity.progressBar.setProgress(msg.arg1);
                return;
            case 1:
                String PROGRESS = String.valueOf(msg.obj);
                if (!TextUtils.isEmpty(PROGRESS)) {
                    activity.progressText.setText(PROGRESS);
                    return;
                }
                return;
            case 2:
                String MESSAGE = String.valueOf(msg.obj);
                if (!TextUtils.isEmpty(MESSAGE)) {
                    activity.messageText.setText(MESSAGE);
                    return;
                }
                return;
            case 3:
                switch (msg.arg1) {
                    case 0:
                        activity.postStringPair(String.valueOf(msg.obj), null);
                        return;
                    case 1:
                        activity.reqSearchServiceAccount();
                        return;
                    case 3:
                        activity.showCancelDialog();
                        return;
                    case 5:
                        activity.showNetworkDialog();
                        return;
                    default:
                        return;
                }
            case 4:
                String[] param = (String[]) msg.obj;
                // obj must be a String array with at least two elements, otherwise the cast or the
                // indexing throws.
                activity.postStringPair(param[0], param[1]);
                return;
            default:
                return;
        }
    }
}
