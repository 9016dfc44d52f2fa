/*
 * Copies the footer's height into the controller after each changed footer layout.
 */
package com.priralio.pluscamera.story.gallery.slidingview;

import com.priralio.pluscamera.story.gallery.GalleryCallback;

class FooterLayoutListener implements GalleryCallback
{
    final FooterController controller;

    FooterLayoutListener(FooterController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onLayoutChanged(boolean changed, int left, int top, int right, int bottom)
    {
        // Stores the height and also applies it as the height of each registered item view.
        controller.footerHeight = controller.footerView.getHeight();
        controller.applyItemHeight(controller.footerView.getHeight());
    }

}
