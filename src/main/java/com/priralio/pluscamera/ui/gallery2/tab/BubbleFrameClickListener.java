/*
 * Handles taps on the bubble's frame. For bubble types at or above the person-tab type, it
 * dismisses the popup first and then passes that type to the popup's action listener, if one is
 * set.
 */
package com.priralio.pluscamera.ui.gallery2.tab;

import android.view.View;

class BubbleFrameClickListener implements View.OnClickListener
{
	final BubblePopup popup;
	
	BubbleFrameClickListener(BubblePopup popup)
	{
		this.popup = popup;
	}
	
	@Override
	public void onClick(View v) 
	{
		// bubbleType stays -1 until it is set, so taps before that do nothing.
		if(popup.bubbleType >= BubblePopup.VIEW_TYPE_TAB_PERSON) {
			popup.dismiss();
			if(popup.actionListener != null) {
				popup.actionListener.onAction(popup.bubbleType);
			}
		}
	}
}
