/*
 * Handles the make button: it logs an action event and then calls the footer's make listener.
 */
package com.priralio.pluscamera.story.gallery.slidingview;

import android.view.View;

import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;

class MakeButtonListener implements View.OnClickListener
{
    final FooterView footerView;

    MakeButtonListener(FooterView footerView)
    {
        this.footerView = footerView;
    }

    @Override
    public void onClick(View view)
    {
        // The event is sent before the listener runs, so it is logged even if the listener fails.
        AppMain.sendActionEvent(this.footerView.context, this.footerView.context.getString(R.string.events_code_movie_diary_make), this.footerView.context.getString(R.string.events_code_movie_diary_make_next), null);

        // setMakeListener must have been called first, otherwise this throws NullPointerException.
        this.footerView.makeListener.onMakeClick();
    }

}
