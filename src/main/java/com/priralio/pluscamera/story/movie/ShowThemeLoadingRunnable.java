/*
 * Switches the edit screen into theme-download mode. It resets the download bar to zero, hides the
 * save button's frame, both title menus, and the edit and save layouts, then shows the download
 * layout. It is posted to the main handler by the theme download listener's start callback.
 */
package com.priralio.pluscamera.story.movie;

import android.view.View;
import android.widget.FrameLayout;

class ShowThemeLoadingRunnable implements Runnable {
    final ThemeDownloadListener parent;

    ShowThemeLoadingRunnable(ThemeDownloadListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.themeDownloadBar.setProgress(0);
        ((FrameLayout) parent.activity.saveButton.getParent()).setVisibility(View.INVISIBLE);
        parent.activity.titleMenuLayout.setVisibility(View.INVISIBLE);
        parent.activity.titleMenuSubLayout.setVisibility(View.INVISIBLE);
        parent.activity.editLayout.setVisibility(View.INVISIBLE);
        parent.activity.saveLayout.setVisibility(View.INVISIBLE);
        // Shown last, so only the download layout stays visible.
        parent.activity.themeDownloadLayout.setVisibility(View.VISIBLE);
    }
}
