/*
 * Applies a decoded thumbnail on the UI thread unless the activity is finishing.
 */
package com.priralio.pluscamera.obrara.adapter;

import com.obrara.imageframework.util.ImageCache;

class PostImageRunnable implements Runnable {
	final FrameAdapter.LoadBitmapTask task;
	PostImageRunnable(FrameAdapter.LoadBitmapTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		if (task.adapter.activity != null) {
			if (!task.adapter.activity.isFinishing()) {
				// This is a reference comparison, so only a view still tagged with the same String
				// object gets the bitmap, which is then cached.
				if ((String) task.holder.view.getTag() == task.holder.key) {
					task.holder.view.setImageBitmap(task.holder.bitmap);
					ImageCache.getInstance().putBitmap(task.holder.key, task.holder.bitmap);
				}
				task.holder.bitmap = null;
				task.holder.view = null;
				task.holder = null;
			}
		}
	}
}
