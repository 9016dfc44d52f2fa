/*
 * Reruns DetailPageView.onPageSelected for whatever page the pager shows when the runnable
 * executes.
 */
package com.priralio.pluscamera.ui.gallery2.detail;

class PageSelectRunnable implements Runnable {

    final DetailPageView owner;

    PageSelectRunnable(DetailPageView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onPageSelected(owner.pager.getCurrentItem());
    }

}
