/*
 * Connects sticker and theme download callbacks to the edit screen. The start callback pauses the
 * shared preview player and posts the loading-screen runnable to the main handler. Progress
 * updates set the download bar directly. The finish callback resumes the player and posts the
 * completion runnable with the result.
 */
package com.priralio.pluscamera.story.movie;

import com.obrara.multimedia.preview.PreviewManager;
import com.priralio.pluscamera.story.theme.StickerDownloader;

class ThemeDownloadListener implements StickerDownloader.DownloadListener {
    final MovieEditMainActivity activity;

    ThemeDownloadListener(MovieEditMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // Pauses playback before the preview layout is hidden, and onFinish resumes it. The pair
        // relies on the downloader calling onStart before onFinish.
        PreviewManager.getInstance(activity.getApplicationContext()).getPlayer().pause();
        activity.mainHandler.post(new ShowThemeLoadingRunnable(this));
    }

    @Override
    public void onProgress(int downProgress) {
        // Unlike start and finish, the bar is updated directly rather than through the main
        // handler.
        activity.themeDownloadBar.setProgress(downProgress);
    }

    @Override
    public void onFinish(final boolean isSuccess) {
        PreviewManager.getInstance(activity.getApplicationContext()).getPlayer().resume();
        activity.mainHandler.post(new ThemeDownloadCompleteRunnable(this, isSuccess));

    }
}
