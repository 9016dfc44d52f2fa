package com.priralio.pluscamera.story.movie;

import android.view.View;

/**
 * Close-button handler for AnalysisBubblePopup: a click hides the popup, which cancels any pending
 * load and auto-hide timer.
 */
class BubbleCloseClickListener implements View.OnClickListener {
    final AnalysisBubblePopup popup;
    
    BubbleCloseClickListener(AnalysisBubblePopup popup){
        this.popup = popup;
    }
@Override
       public void onClick(View view) {
           popup.hide();
       }
}
