/*
 * Deletes one scene after the user confirms, with the scene's index fixed when the listener is
 * made.
 */
package com.priralio.pluscamera.story.scenario;

import android.view.View;

import com.obrara.multimedia.canvas.Scene;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.views.TextTwoButtonDialog;

class EditDeleteConfirmListener implements TextTwoButtonDialog.TwoButtonClickListener {

  final ScenarioEditActivity activity;
  final int position;

  EditDeleteConfirmListener(final ScenarioEditActivity activity, final int position) {
    this.activity = activity;
    this.position = position;
  }

  @Override
  public void onButtonClick(View v, boolean isOK) {
    if (isOK) {
      final long startWorkTime = System.currentTimeMillis();
      // Stays true until DeleteRefreshRunnable clears it after the delay.
      this.activity.pendingReturn = true;
      this.activity.showThumbnailLoading();
      AppMain.sendActionEvent(this.activity.context, this.activity.context.getString(R.string.events_code_movie_diary_scenario),
          this.activity.context.getString(R.string.events_code_movie_diary_scenario_content_delete), null);

      // The scene and its thumbnail key are resolved before removal, because position no longer points
      // to that scene afterwards.
      final Scene scene = this.activity.sceneManager.getScene(this.position);
      final String scenePath = this.activity.progressManager.keyOf(scene);
      // Pending cache work for the scene's key is cancelled before removal, so none runs for a
      // scene that is gone.
      this.activity.progressManager.cancelCacheFor(scenePath);
      this.activity.sceneManager.removeScene(this.position);
      this.activity.renderScenario();

      this.activity.sceneManager.beginBatch();
      boolean editorReleased = false;
      // An active visualizer gets its editor released inside the batch; otherwise the editor is
      // refreshed after the batch ends.
      if (this.activity.visualizer.isActive()) {
        this.activity.visualizerEditor.release();
        editorReleased = true;
      }
      this.activity.sceneManager.endBatch();
      if (!editorReleased) {
        this.activity.visualizerEditor.refresh();
      }

      this.activity.sceneAdapter.notifyDataSetChanged();
      this.activity.setKeepScreenOn();

      final long delay = 150L;
      // The 150 ms delay lets the adapter redraw before the loading view is hidden and the delete
      // time logged.
      this.activity.handler.postDelayed(new DeleteRefreshRunnable(this, startWorkTime), delay);
    }

    // Runs for both answers, so cancelling only closes the dialog.
    this.activity.dismissDialog(this.activity.dialog);
  }
}
