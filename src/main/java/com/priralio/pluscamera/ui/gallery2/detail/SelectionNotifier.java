/*
 * Maps the pager's current index through MediaDataManager.getItemIndex and passes the result to
 * the owner's page listener. Nothing is sent when no listener is set or the mapped index is
 * negative.
 */
package com.priralio.pluscamera.ui.gallery2.detail;

import com.priralio.pluscamera.ui.gallery2.MediaDataManager;

class SelectionNotifier implements Runnable {

    final DetailPageView owner;

    SelectionNotifier(DetailPageView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.pageListener != null) {
            int position = MediaDataManager.getInstance(owner.context).getItemIndex(owner.pager.getCurrentItem());
            if (position > -1) {
                owner.pageListener.onItemSelected(position);
            }
        }
    }

}
