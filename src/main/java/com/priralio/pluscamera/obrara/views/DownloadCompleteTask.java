/*
 * Runnable that forwards the held load task's request to ImageManager.notifyResult, tagged with
 * the download-complete result string.
 */
package com.priralio.pluscamera.obrara.views;

class DownloadCompleteTask implements Runnable {
    final ImageManager.ImageLoadTask task;

    DownloadCompleteTask(ImageManager.ImageLoadTask task) {
        this.task = task;
    }

    public void run() {
    	ImageManager.notifyResult("IMAGE_MANAGER_IMAGE_DOWNLOAD_COMPLETE", this.task.request);
    }
}
