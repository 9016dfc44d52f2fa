/*
 * Ends a scene deletion once the delayed post fires. It clears the editor's pendingReturn flag
 * that the delete set, hides the loading view, and logs the time since the delete began, including
 * the 150 ms delay.
 */
package com.priralio.pluscamera.story.scenario;

import com.obrara.precondition.Logger;

class DeleteRefreshRunnable implements Runnable {

  final EditDeleteConfirmListener parent;
  final long startTime;

  DeleteRefreshRunnable(final EditDeleteConfirmListener parent, final long startTime) {
    this.parent = parent;
    this.startTime = startTime;
  }

  @Override
  public void run() {
    this.parent.activity.pendingReturn = false;
    this.parent.activity.hideLoading();
    final long stopWorkTime = System.currentTimeMillis();
    Logger.log("delete content and update editor... spending time : "
        + (stopWorkTime - this.startTime) + "ms");
  }
}
