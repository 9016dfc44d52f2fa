/*
 * Calls DetailPageView.onPageSelected for the position captured at construction, after logging it,
 * whatever page the pager currently shows.
 */
package com.priralio.pluscamera.ui.gallery2.detail;

import com.obrara.precondition.Logger;

class PrepareShowRunnable implements Runnable {

    final DetailPageView view;
    final int position;

    PrepareShowRunnable(DetailPageView view, int position) {
        this.view = view;
        this.position = position;
    }

    @Override
    public void run() {
        Logger.log("prepareShow set page selected  item position : " + position);
        this.view.onPageSelected(this.position);
    }

}
