/*
 * Hides a snapshot row's loading spinner when that row's image download fails; byte progress is
 * ignored.
 */
package com.priralio.pluscamera.story.edit.sticker.market;

import android.view.View;

import com.priralio.pluscamera.obrara.views.ImageDownloader;

class ProgressHidingListener implements ImageDownloader.DownloadListener {
    final StickerMarketAdapter adapter;
    final StickerMarketAdapter.ChildViewHolder holder;

    ProgressHidingListener(StickerMarketAdapter adapter, StickerMarketAdapter.ChildViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * Progress callbacks leave the row unchanged.
     */
    @Override
    public void onProgress(int byteLoaded) {
    }

    /**
     * getChildView makes the spinner visible on every bind, and a failed snapshot download hides
     * it again here.
     */
    @Override
    public void onFailure(String failedUrl, ImageDownloader.DownloadError fatalException) {
        holder.progressBar.setVisibility(View.GONE);
    }

}
