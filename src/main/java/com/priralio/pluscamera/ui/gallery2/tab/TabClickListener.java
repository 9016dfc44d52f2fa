/*
 * Turns a tab tap into a selection: it first highlights and stores the tapped tab, then notifies
 * the manager's listeners.
 */
package com.priralio.pluscamera.ui.gallery2.tab;

import android.view.View;

class TabClickListener implements View.OnClickListener
{
    final CameraGalleryTabView tabView;

    TabClickListener(CameraGalleryTabView tabView)
    {
        this.tabView = tabView;
    }

    @Override
    public void onClick(View v)
    {
        tabView.setTabAlphaValue(v.getId());
        tabView.notifyTabListeners();
    }
}
