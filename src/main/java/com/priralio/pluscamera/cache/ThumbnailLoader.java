package com.priralio.pluscamera.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.priralio.pluscamera.util.DateUtils;
import com.priralio.pluscamera.util.ImageUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 이미지 로드 관리
 */
public class ThumbnailLoader {
	
	public static final int WHAT_COMPLETED = 16;
	public static final int WHAT_FAIL = 17;
	
	private final int maxQueueSize = 30;
	/**
	 * Static and replaced by each constructor. clear sets it to null, so getBitmap returns null
	 * until a new loader is built.
	 */
	public static MemoryCache memoryCache;
	private static Thread dispatchThread;
	private static LinkedBlockingDeque<LoadTask> taskQueue;
	/** Count of active load threads, read by the dispatcher thread. */
	private static AtomicInteger activeCount;
	
	public ThumbnailLoader(Context context) {
		// maxMemory in KiB, then one eighth. A 256 MiB heap gives 262144 and a cache size of
		// 32768.
		int memClass = (int) ((Runtime.getRuntime().maxMemory()) / 1024);
		// Use 1/8th of the available memory for this memory cache.
		int cacheSize = memClass / 8;
		memoryCache = new MemoryCache(cacheSize);
	}
	
	/**
	 * Initializes the queue and starts the dispatch thread.
	 */
	public static void start() {
		// initialize task queue.
		if (taskQueue == null) {
			// Capacity is 60, but enqueue trims to maxQueueSize (30), so addFirst does not reach
			// it.
			taskQueue = new LinkedBlockingDeque<>(6 * 10);
		}
		// initialize activeCount.
		if (activeCount == null) {
			activeCount = new AtomicInteger(0);
		}
		// run dispatch thread.
		dispatchThread = new Thread(new DispatchWorker());
		dispatchThread.start();
	}

	/**
	 * Interrupts the dispatch thread.
	 */
	public static void stop() {
		// terminate task waiting loop.
		if (dispatchThread != null) {
			// The interrupt ends the dispatch loop through takeLast or join. Tasks still queued
			// then run once each.
			dispatchThread.interrupt();
			dispatchThread = null;
		}
	}
	
	/**
	 * Clears the memory cache and the task queue.
	 */
	public void clear() {
		if (memoryCache != null) {
			memoryCache.clear();
			memoryCache = null;
		}
		if (taskQueue != null)
			taskQueue.clear();
		// activeCount is created in start, so clear must not run before start.
		activeCount.set(0);
	}

	/**
	 * 이미지 로드 큐 작업
	 */
	public void load (Handler handler, boolean animate, int type, String thumbnailPath, boolean isTemp, long thumbnailID, long duration, int orientation, ContentResolver cr, ImageView imageView) {
		LoadTask loadTask = new LoadTask(handler, animate, type, thumbnailPath, isTemp, thumbnailID, duration, orientation, cr);
		if(animate)
			imageView.setImageBitmap(null);

		TaskReference currentTaskRef = new TaskReference(loadTask);
		// Keyed by the view's own id, which is where getTask reads it back.
		imageView.setTag(imageView.getId(), currentTaskRef);
		enqueue(loadTask);
	}
	
	/**
	 * Adds the task to the queue, cancelling the oldest one above the limit.
	 */
	private void enqueue(LoadTask loadTask) {
		if (loadTask != null) {
			try {
				// add to the head of the queue
				taskQueue.addFirst(loadTask);
				// remove oldest above limit
				if (taskQueue.size() > maxQueueSize) {
					// With more than 30 tasks the oldest is dropped and cancelled. Its view gets
					// no message.
					loadTask = taskQueue.takeLast();
					if (loadTask != null) {
						loadTask.cancel();
					}
				}
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * 캐시의 비트맵을 리턴한다.
	 */
	public Bitmap getBitmap(String imageUrl) {
		MemoryCache cache = memoryCache;
		if (cache != null) {
			return cache.get(imageUrl);
		}
		return null;
	}

	/**
	 * 이미지뷰에 설정된 태스크를 가져온다.
	 */
	private LoadTask getTask(ImageView imageView) {
		LoadTask task = null;
		if(imageView!=null) {
			final Object obj = imageView.getTag(imageView.getId());
			if (obj != null) {
				TaskReference taskRef = (TaskReference) obj;
				task = taskRef.getTask();
			}
		}
		return task;
	}

    private class TaskReference {
        private final WeakReference<LoadTask> taskRef;
        public TaskReference(LoadTask task) {
        	taskRef = new WeakReference<>(task);
        }

        public LoadTask getTask() {
            return taskRef.get();
        }
    }

	/**
	 * 이미지 로드 작업 취소
	 */
	public boolean cancel(String imageUrl, ImageView imageView) {
		LoadTask task = getTask(imageView);
		if (task != null) {
			task.cancel();
		}
		return true;
	}
	
	/**
	 * Load task that fetches a thumbnail and posts the result to a handler.
	 */
	private class LoadTask implements Runnable {

		private String durationText;
		private Handler handler;
		private boolean enabled = false;
		private boolean animate = true;

		private int resultCode, mediaType, orientation;
		private long mediaID, duration;
		private String path;
		private Message msg;
		private ContentResolver cr;
		private Thread previousThread;

		public LoadTask(Handler handler, boolean animate, int type, String path, boolean enabled, long mediaID, long duration, int orientation, ContentResolver cr) {
			this.handler = handler;
			this.animate = animate;
			this.mediaType = type;
			this.path = path;
			this.enabled = enabled;
			this.mediaID = mediaID;      
			this.duration = duration;
			this.orientation = orientation;  
			this.cr = cr;
		}

		public void cancel() {
			if (handler == null) {
				return;
			}

			synchronized (handler) {
				// These remove every pending message with these codes on the handler, including
				// those of other tasks that share it.
				handler.removeMessages(WHAT_COMPLETED);
				handler.removeMessages(WHAT_FAIL);
				handler = null;
			}
		}

		public void setPreviousThread(Thread previousThread) {
			this.previousThread = previousThread;
		}
		
		@Override
		public void run() {
			// increase count of active threads.
			if (activeCount != null) {
				activeCount.incrementAndGet();
			}
			Bitmap bitmap = null;
			boolean isCached = false;
			if (path != null) {
				// preload on cache
				bitmap = getBitmap(path);
				if (bitmap == null) {
					try {
						// media type 0 is an image, otherwise a video
						if (mediaType == 0) {
							if (cr != null)
								bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, mediaID, MediaStore.Images.Thumbnails.MINI_KIND, null);
							if (bitmap != null && orientation != 0) {
								bitmap = ImageUtil.rotateBitmap(bitmap, orientation);
							}
						} else {
							if (cr != null)
								bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, mediaID, MediaStore.Video.Thumbnails.MINI_KIND, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					isCached = true;
				}
			}

			resultCode = bitmap != null ? WHAT_COMPLETED : WHAT_FAIL;

			// Each thread joins the one dispatched just before it, so results reach the handler in
			// dispatch order while loads still run in parallel.
			if (previousThread != null) {
				try {
					previousThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				previousThread = null;
			}

			Handler h = handler;
			switch (resultCode) {
			case WHAT_COMPLETED:
				// media type 1 is a video
				if (mediaType == 1) {
					durationText = DateUtils.formatDuration(duration);
				}
				// Only freshly loaded bitmaps go into the memory cache. durationText stays null
				// for anything but a video.
				MemoryCache cache = memoryCache;
				if (!isCached && cache != null) {
					cache.put(path, bitmap);
				}
				Bundle b = new Bundle();
				b.putBoolean("LOAD_ANIM", animate);
				b.putString("LOAD_DURATION", durationText);
				b.putParcelable("LOAD_BITMAP", bitmap);
				if (h != null) {
					synchronized (h) {
						msg = h.obtainMessage(WHAT_COMPLETED);
						msg.setData(b);
						if (handler != null)
							h.sendMessage(msg);
					}
				}
				break;
			case WHAT_FAIL:
				if (h != null) {
					synchronized (h) {
						if (handler != null)
							h.sendEmptyMessage(WHAT_FAIL);
					}
				}
				break;
			}

			// decrease count of active threads.
			if (activeCount != null) {
				activeCount.decrementAndGet();
			}
		}
	}

	/**
	 * Dispatch worker thread's Runnable class.
	 */
	public static class DispatchWorker implements Runnable {

		private final int joinTimeout = 20;
		private Thread currentWorker;
		private boolean running = false;

		public DispatchWorker() {
			running = true;
		}

		@Override
		public void run() {

			while (running) {
				try {
					// activeCount=active threads count.
					if (activeCount != null ) {
						// With no active loads there is nothing to chain to, so the next task
						// starts unlinked.
						if(activeCount.intValue() == 0)
							currentWorker = null;
						// check taskQueue.
						if (activeCount.intValue() < 4 && taskQueue != null ) {
							// take the oldest task from the queue
							LoadTask task = taskQueue.takeLast();
							if (task != null) {
								// link task threads.
								if(currentWorker != null)
									task.setPreviousThread(currentWorker);
								
								Thread newThread = new Thread(task);
								currentWorker = newThread;
								newThread.start();
								// wait for a short moment
								newThread.join(joinTimeout);
							}
						}
					}

				} catch (InterruptedException e) {
					running = false;
				}
			}

			// if queue has any task then keep running to handle left one.
			if(taskQueue!=null) {
				try{
					// After stop, only tasks queued at this moment are run, with no limit of four.
					int size = taskQueue.size();
					for(int i=0; i<size; i++) {
						LoadTask task = taskQueue.takeLast();
						if (task != null) {
							// link task threads.
							if(currentWorker != null)
								task.setPreviousThread(currentWorker);
							
							Thread newThread = new Thread(task);
							currentWorker = newThread;
							newThread.start();
							// wait for a short moment
							newThread.join(joinTimeout);
						}
					}
				}
				catch(Exception e) {}
			}
		}
	}
}
