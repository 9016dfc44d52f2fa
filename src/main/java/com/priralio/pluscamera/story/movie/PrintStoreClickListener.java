/*
 * Click handler for the print store. It closes open system dialogs and then either launches the
 * installed print app through its package launch intent, showing a toast, or, when the app is
 * missing, opens the in-app install screen.
 */
package com.priralio.pluscamera.story.movie;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.StoreLauncher;
import com.priralio.pluscamera.util.ToastUtil;

class PrintStoreClickListener implements View.OnClickListener {
    final MovieEditMainActivity activity;
    PrintStoreClickListener(MovieEditMainActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        Intent launchIntent;

        // ACTION_CLOSE_SYSTEM_DIALOGS collapses system panels such as the notification shade, so
        // they do not cover the app being opened.
        Intent collapseNowView = new Intent( Intent.ACTION_CLOSE_SYSTEM_DIALOGS );
        activity.sendBroadcast( collapseNowView );

        if( StoreLauncher.isPrintAppInstalled( activity.context ) ) {
            try {
                // getLaunchIntentForPackage returns null when the package has no launcher
                // activity, and only ActivityNotFoundException is caught here.
                launchIntent = activity.context.getPackageManager().getLaunchIntentForPackage("com.inity.lguplusprint");
                launchIntent.setAction(Intent.ACTION_MAIN);
                activity.context.startActivity(launchIntent);

                ToastUtil.showToast(activity.context.getApplicationContext(), R.string.str_photostore_move);

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

        } else {
            // 설치 페이지
            launchIntent = new Intent(activity.context, MovieEditPhotoInstallActivity.class);
            // NEW_TASK lets startActivity work even if activity.context is not an Activity
            // context; SINGLE_TOP avoids a second copy when the install screen is already on top.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.context.startActivity( launchIntent );
        }
        
    }
}
