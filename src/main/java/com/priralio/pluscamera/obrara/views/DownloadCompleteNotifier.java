/*
 * Runnable that, when run, reports the held task's request to ImageManager.notifyResult under the
 * download-complete result string.
 */
package com.priralio.pluscamera.obrara.views;

class DownloadCompleteNotifier implements Runnable {
	final ImageManager.ImageLoadTask task;

    DownloadCompleteNotifier(ImageManager.ImageLoadTask task) {
        this.task = task;
    }

    public void run() {
    	ImageManager.notifyResult("IMAGE_MANAGER_IMAGE_DOWNLOAD_COMPLETE", this.task.request);
    }
}
