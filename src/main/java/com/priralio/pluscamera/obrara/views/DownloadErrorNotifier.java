/*
 * Runnable that, when run, reports the held task's request to ImageManager.notifyResult under the
 * download-error result string.
 */
package com.priralio.pluscamera.obrara.views;

class DownloadErrorNotifier implements Runnable {
	final ImageManager.ImageLoadTask task;

    DownloadErrorNotifier(ImageManager.ImageLoadTask task) {
        this.task = task;
    }

    public void run() {
    	ImageManager.notifyResult("IMAGE_MANAGER_IMAGE_DOWNLOAD_ERROR", this.task.request);
    }
}
