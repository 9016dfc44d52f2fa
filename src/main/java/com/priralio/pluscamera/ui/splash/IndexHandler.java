/*
 * Main-thread handler for IndexActivity. Messages 1 and 2 clear the back-press and debug-key
 * flags. Message 3 reposts itself every 500 ms while RequestManager reports the service
 * unavailable and stops once it is available.
 */
package com.priralio.pluscamera.ui.splash;

import android.os.Handler;
import android.os.Message;

import com.priralio.pluscamera.service.RequestManager;

class IndexHandler extends Handler {
    final IndexActivity activity;
    IndexHandler(IndexActivity activity) { this.activity = activity; }
    @Override public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: activity.backPressedOnce = false; break;
            case 2: activity.debugKeyArmed = false; break;
            case 3:
                if (!RequestManager.isServiceAvailable()) {
                	//wait for completing connecting service
                	activity.handler.sendEmptyMessageDelayed(3, 500);
                }
                break;
        }
    }
}
