/*
 * Calls the present view's end listener, if one is set, passing a null animator, so the listener
 * must accept null.
 */
package com.priralio.pluscamera.ui.coachguide.page05;

class PresentEndTask implements Runnable {

  final Page05PresentView presentView;

  PresentEndTask(Page05PresentView presentView) {
    this.presentView = presentView;
  }

  @Override
  public void run() {
    if (presentView.endListener != null) {
      presentView.endListener.onAnimationEnd(null);
    }
  }
}
