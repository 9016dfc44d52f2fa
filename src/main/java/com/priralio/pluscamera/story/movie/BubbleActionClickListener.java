/*
 * Handles clicks on the bubble's message frame. In the analysis-widget state (10) it calls the
 * popup's action listener, if one is set, and then hides the popup; in other states it ignores the
 * click.
 */
package com.priralio.pluscamera.story.movie;

import android.view.View;

class BubbleActionClickListener implements View.OnClickListener {
    final AnalysisBubblePopup popup;
    
    BubbleActionClickListener(AnalysisBubblePopup popup){
        this.popup = popup;
    }
@Override
public void onClick(View view) {

    switch (popup.resolutionState) {
        case AnalysisBubblePopup.VIEW_TYPE_ANALYSIS_WIDGET: {
            if (popup.actionListener != null) {
                popup.actionListener.onClick(view);
            }
            popup.hide();
        }break;
        default:
            break;
    }

}
}
