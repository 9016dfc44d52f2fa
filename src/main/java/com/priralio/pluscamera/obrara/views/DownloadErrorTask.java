/*
 * Runnable that forwards the held load task's request to ImageManager.notifyResult, tagged with
 * the download-error result string.
 */
package com.priralio.pluscamera.obrara.views;

class DownloadErrorTask implements Runnable {
    final ImageManager.ImageLoadTask task;

    DownloadErrorTask(ImageManager.ImageLoadTask task) {
        this.task = task;
    }

    public void run() {
    	ImageManager.notifyResult("IMAGE_MANAGER_IMAGE_DOWNLOAD_ERROR", this.task.request);
    }
}
