/*
 * Handles a notification broadcast by closing the system dialogs and the notification shade. If
 * the photo store app is installed, it then opens that app with the intent's photodata array;
 * otherwise it opens an in-app screen that offers to install it. Any broadcast with a non-null
 * action takes this path, since the action value itself is never compared.
 */
package com.priralio.pluscamera.story.noti;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.movie.MovieEditPhotoInstallActivity;
import com.priralio.pluscamera.util.StoreLauncher;
import com.priralio.pluscamera.util.ToastUtil;

public class StoryNotificationReceiver extends BroadcastReceiver {

    /**
     * Set at the start of each onReceive and read by openPhotoStore, so it is only meaningful
     * during that call.
     */
    private Context context;

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        Logger.error("intent.getAction() = " + intent.getAction());
        if (intent != null && intent.getAction() != null) {

            openPhotoStore(intent);

        }
    }

    /**
     * Method description : 포토스토어 실행
     * @param intent
     */
    private void openPhotoStore(Intent intent) {
        // 드로어존 닫기
        Intent closeDrawer = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(closeDrawer);

        try {
            if (StoreLauncher.isUPhotoInstalled(context)) {
                try {
                    Intent i = new Intent("com.priralio.imory.photo");
                    i.putExtra("photodata", intent.getStringArrayExtra("photodata"));
                    // NEW_TASK is required because a receiver's context is not an Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                    // The toast shows only if startActivity returned without throwing.
                    ToastUtil.showToast(context.getApplicationContext(), R.string.str_photostore_move);
                } catch (ActivityNotFoundException e) {
                    // If no activity handles this action, the error is only printed and no install
                    // screen is offered.
                    e.printStackTrace();
                }
            } else {
                Intent intentDetail = new Intent(context, MovieEditPhotoInstallActivity.class);
                // SINGLE_TOP reuses the install screen when it is already on top instead of
                // stacking another copy.
                intentDetail.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentDetail);
            }
        } catch (ActivityNotFoundException e) {
            Logger.error("error :" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
