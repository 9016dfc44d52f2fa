/*
 * Touch listener that keeps a reference to its row and reports every event as handled, so the view
 * it is attached to does no default touch processing.
 */
package com.priralio.pluscamera.ui.settings.eventlist;

import android.view.MotionEvent;
import android.view.View;

class RowTouchListener implements View.OnTouchListener {

  final EventListRowView rowView;
  
  RowTouchListener(EventListRowView rowView) {
    this.rowView = rowView;
  }
  
  // consumes every touch event
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    return true;
  }

}
