/*
 * Runs on the looper it is bound to. Message code 110 enables the editor's confirm control, other
 * codes are ignored, and every message still reaches the base Handler.
 */
package com.priralio.pluscamera.story.scenario;

import android.os.Handler;
import android.os.Message;

class EditHandler extends Handler {

  final ScenarioEditActivity activity;

  EditHandler(final ScenarioEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 110: {
        this.activity.setConfirmEnabled(true);
        break;
      }
      default:
        break;
    }

    super.handleMessage(msg);
  }
}
