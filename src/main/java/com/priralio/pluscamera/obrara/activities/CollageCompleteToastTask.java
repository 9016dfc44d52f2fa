/*
 * Shows a short toast with the collage-complete message, using the application context of the
 * SaveTask's activity.
 */
package com.priralio.pluscamera.obrara.activities;

import android.widget.Toast;

import com.priralio.pluscamera.R;

class CollageCompleteToastTask implements Runnable {
    final CollageViewActivity.SaveTask callback;

    CollageCompleteToastTask(CollageViewActivity.SaveTask callback) {
        super();
        this.callback = callback;
    }

    public void run() {
        Toast.makeText(callback.activity.getApplicationContext(), callback.activity.getString(R.string.collage_complete_msg), Toast.LENGTH_SHORT).show();
    }
}
