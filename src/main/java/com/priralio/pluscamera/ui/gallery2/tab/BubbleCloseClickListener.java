/*
 * Dismisses the owning bubble popup when a view it is set on is tapped; BubblePopup sets it on the
 * bubble's close button.
 */
package com.priralio.pluscamera.ui.gallery2.tab;

import android.view.View;

class BubbleCloseClickListener implements View.OnClickListener
{
    final BubblePopup     popup;

    BubbleCloseClickListener(BubblePopup popup)
    {
        this.popup = popup;
    }

    @Override
    public void onClick(View v)
    {
        popup.dismiss();
    }
}
