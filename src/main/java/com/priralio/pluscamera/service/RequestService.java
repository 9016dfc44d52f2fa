/*
 * Runs API requests, downloads and uploads through three separate queues, each with its own limit
 * on how many tasks run at once. A submitted request gets a random task id, goes into its queue,
 * and processNextItem is called. That method starts the oldest item when the type's running count
 * is under its limit, registering the task before starting it. When a task ends, its callback
 * unregisters it and calls processNextItem again, so each finished task lets at most one waiting
 * item start. One static lock guards the queues, task maps and counts.
 */
package com.priralio.pluscamera.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.priralio.pluscamera.download.DownloadClient;
import com.priralio.pluscamera.download.SimpleDownloadClient;
import com.priralio.pluscamera.download.UploadTask;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.util.LogUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.UUID;

/**
 * 서버와 통신하는 서비스, 
 * 일반 네트워크 요청/다운로드/업로드를 내부적으로 각각의 큐로 관리
 * 1. 내부 기능으로 queue 를 통해서 API 네트워크 요청에 대해서 thread 를 미리 정해진 수 만큼만 생성되도록 관리
 *
 */
public class RequestService extends Service {
	
	public static final int TASK_TYPE_NORMAL = 1;
	public static final int TASK_TYPE_DOWNLOAD = 2;
	public static final int TASK_TYPE_UPLOAD = 3;
	
	/**
	 * Running counts per type, static so every service instance shares them; registerTask raises
	 * them, unregisterTask lowers them, and canStartTask compares them with the limits.
	 */
	private static int normalCount = 0;
	private static int downloadCount = 0;
	private static int uploadCount = 0;

	/**
	 * Single monitor for the queues, task maps and counts; Java monitors are reentrant, so
	 * processNextItem can call the other locked methods while holding it.
	 */
	private static Object lock = new Object();
	
	private LinkedList<QueuedRequest> normalQueue = new LinkedList<QueuedRequest>();
	private LinkedList<QueuedRequest> downloadQueue = new LinkedList<QueuedRequest>();
	private LinkedList<QueuedRequest> uploadQueue = new LinkedList<QueuedRequest>();

	/**
	 * Running tasks by task id, filled by registerTask and emptied by unregisterTask.
	 */
	private HashMap<String, SimpleDownloadClient> normalTasks = new HashMap<String, SimpleDownloadClient>();
	private HashMap<String, DownloadClient> downloadTasks = new HashMap<String, DownloadClient>();
	private HashMap<String, UploadTask> uploadTasks = new HashMap<String, UploadTask>();

    private IBinder binder = new LocalBinder();
    
    /**
     * Binder handed to clients in the same process so they can call this service's methods
     * directly.
     */
    public class LocalBinder extends Binder {
    	public RequestService getService() {
    		return RequestService.this;
    	}
    }

    @Override
    public void onCreate() {
    	super.onCreate();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Only pending items are dropped; tasks already started are not stopped here.
    	clearQueue(TASK_TYPE_NORMAL);
    	clearQueue(TASK_TYPE_DOWNLOAD);
    	clearQueue(TASK_TYPE_UPLOAD);
    }
    
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	private static String generateTaskId() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Drops the pending items of one type; an unknown type changes nothing.
	 */
	public void clearQueue(int requestType) {
		synchronized (lock) {
		switch (requestType) {
			case TASK_TYPE_NORMAL: {
				if (normalQueue.size() > 0) {
					normalQueue.clear();
				}
				break;
			}
			case TASK_TYPE_DOWNLOAD: {
				if (downloadQueue.size() > 0) {
					downloadQueue.clear();
				}
				break;
			}
			case TASK_TYPE_UPLOAD: {
				if (uploadQueue.size() > 0) {
					uploadQueue.clear();
				}
				break;
			}
		}
		}
	}
	
	// 큐가 200개를 넘으면 가장 오래된 요청부터 버리고, 새 요청은 앞쪽에 추가
	private void enqueueRequest(int requestType, QueuedRequest queuedRequest){
		synchronized (lock) {
			if (TASK_TYPE_NORMAL == requestType) {
				// The iterator starts past the last element, so each previous and remove pair
				// drops the tail item. With 201 queued, one is dropped, and the add below brings
				// the count back to 201.
				ListIterator<QueuedRequest> listIterator = normalQueue.listIterator(normalQueue.size());
				while(normalQueue.size() > 200){
					listIterator.previous();
					listIterator.remove();
				}
				listIterator = normalQueue.listIterator();
				// A fresh iterator at index zero places the item at the head, the end that
				// dequeueRequest reaches last.
				listIterator.add(queuedRequest);
				
			} else if (TASK_TYPE_DOWNLOAD == requestType) {
				ListIterator<QueuedRequest> listIterator = downloadQueue.listIterator(downloadQueue.size());
				while(downloadQueue.size() > 200){
					listIterator.previous();
					listIterator.remove();
				}
				listIterator = downloadQueue.listIterator();
				listIterator.add(queuedRequest);
			} else if (TASK_TYPE_UPLOAD == requestType) {
				ListIterator<QueuedRequest> listIterator = uploadQueue.listIterator(uploadQueue.size());
				while(uploadQueue.size() > 200){
					listIterator.previous();
					listIterator.remove();
				}
				listIterator = uploadQueue.listIterator();
				listIterator.add(queuedRequest);
			}
		}
	}
    
    /**
     * Removes and returns the tail item of the type's queue, giving first-in first-out order, or
     * returns null when the queue is empty or the type is unknown.
     */
    private QueuedRequest dequeueRequest(int requestType) {
    	QueuedRequest queuedRequest = null;
    	
    	synchronized (lock) {
        	ListIterator<QueuedRequest> listIterator = null;
        	if (TASK_TYPE_NORMAL == requestType) {
        		if (normalQueue.size() > 0) {
        			listIterator = normalQueue.listIterator(normalQueue.size());
        		}
        	}else if (TASK_TYPE_DOWNLOAD == requestType) {
        		if (downloadQueue.size() > 0) {
        			listIterator = downloadQueue.listIterator(downloadQueue.size());
        		}
        	}else if (TASK_TYPE_UPLOAD == requestType) {
        		if (uploadQueue.size() > 0) {
        			listIterator = uploadQueue.listIterator(uploadQueue.size());
        		}
        	}
        	
        	if (listIterator != null && listIterator.hasPrevious()) {
        		queuedRequest = listIterator.previous();
        		listIterator.remove();
        	}
    	}
    	
    	return queuedRequest;
    }
    
    /**
     * The casts match the map types, so the task must be a SimpleDownloadClient, DownloadClient or
     * UploadTask for normal, download and upload respectively; an unknown type records nothing.
     */
    private void registerTask(int requestType, String taskId, Object task) {
    	synchronized (lock) {
    		switch (requestType) {
	    		case TASK_TYPE_NORMAL: {
	    			normalTasks.put(taskId, (SimpleDownloadClient) task);
	    			normalCount++;
	    			break;
	    		}
	    		case TASK_TYPE_DOWNLOAD: {
	    			downloadTasks.put(taskId, (DownloadClient) task);
	    			downloadCount++;
	    			break;
	    		}
	    		case TASK_TYPE_UPLOAD: {
	    			uploadTasks.put(taskId, (UploadTask) task);
	    			uploadCount++;
	    			break;
	    		}
    		}
    	}
    }
    
    /**
     * The count drops whether or not the id was present, so each registered task is meant to be
     * unregistered exactly once, which each callback outcome does.
     */
    void unregisterTask(int requestType, String taskId) {
    	synchronized (lock) {
    		switch (requestType) {
	    		case TASK_TYPE_NORMAL: {
	    			normalTasks.remove(taskId);
	    			normalCount--;
	    			break;
	    		}
	    		case TASK_TYPE_DOWNLOAD: {
	    			downloadTasks.remove(taskId);
	    			downloadCount--;
	    			break;
	    		}
	    		case TASK_TYPE_UPLOAD: {
	    			uploadTasks.remove(taskId);
	    			uploadCount--;
	    			break;
	    		}
    		}
    	}
    }
    
    // 타입별 동시 실행 수 제한: 일반 5개, 다운로드 1개, 업로드 1개
    private boolean canStartTask(int requestType) {
    	// An unknown type is allowed, since ret starts true. With four normal tasks running the
    	// check passes; with five it fails until one unregisters.
    	boolean ret = true;
    	synchronized (lock) {
    		switch (requestType) {
    		case TASK_TYPE_NORMAL:
    			if (5 <= normalCount) {
    				ret = false;
    			}
    			break;
    		case TASK_TYPE_DOWNLOAD:
    			if (1 <= downloadCount) {
    				ret = false;
    			}
    			break;
    		case TASK_TYPE_UPLOAD:
    			if (1 <= uploadCount) {
    				ret = false;
    			}
    			break;
    		}
    	}
    	
    	return ret;
    }

    void processNextItem(int requestType) {
		LogUtil.verbose(TAG, "requestNextItem():requestType=" + requestType);
		synchronized (lock) {
		// Holding the lock across check, dequeue and start keeps two callers from both seeing a
		// free slot and going past the limit.
		if (canStartTask(requestType)) {
			QueuedRequest queuedRequest = dequeueRequest(requestType);
			// An empty queue yields null and nothing starts; a full slot leaves the item queued
			// for the next completion.
			if (queuedRequest != null) {
				switch (requestType) {
    	        	case TASK_TYPE_NORMAL:
    	        		startRequestTask(queuedRequest.taskId, queuedRequest.request);
    	        		break;
    	        	case TASK_TYPE_DOWNLOAD:
    	        		startDownloadTask(queuedRequest.taskId, queuedRequest.request);
    	        		break;
    	        	case TASK_TYPE_UPLOAD:
    	        		startUploadTask(queuedRequest.taskId, queuedRequest.request);
    	        		break;
    			}
			}
		}
		}
	}
	
	public void request(ApiRequest request){
		LogUtil.verbose(TAG, "request()");
		QueuedRequest queuedRequest = createQueuedRequest(request);		
		enqueueRequest(TASK_TYPE_NORMAL, queuedRequest);
		// Runs right after queuing, so the new request starts now if a slot is free and otherwise
		// waits for a running task's callback.
		processNextItem(TASK_TYPE_NORMAL);
	}
	
	public void download(ApiRequest request){
		LogUtil.verbose(TAG, "download()");
		QueuedRequest queuedRequest = createQueuedRequest(request);
    	enqueueRequest(TASK_TYPE_DOWNLOAD, queuedRequest);
    	processNextItem(TASK_TYPE_DOWNLOAD);
	}

	public void upload(ApiRequest request){
		LogUtil.verbose(TAG, "upload()");
		QueuedRequest queuedRequest = createQueuedRequest(request);
    	enqueueRequest(TASK_TYPE_UPLOAD, queuedRequest);
        processNextItem(TASK_TYPE_UPLOAD);
	}
	
	public void startRequestTask(String taskId, ApiRequest request) {
		LogUtil.verbose(TAG, "start requestTask");
		RequestTaskCallback cb = new RequestTaskCallback(this, request);
		SimpleDownloadClient task = new SimpleDownloadClient(taskId, request, cb);
		// Registered before start so the count already covers the task when its callback
		// unregisters it.
		registerTask(TASK_TYPE_NORMAL, taskId, task);
		task.start();
	}
	
	public void startDownloadTask(String taskId, ApiRequest request) {
		LogUtil.verbose(TAG, "start requestDownloadTask");
		DownloadTaskCallback cb = new DownloadTaskCallback(this, request);
		request.getUrl();
		
        DownloadClient downloadClient = new DownloadClient(taskId, request, 100, cb);
		registerTask(TASK_TYPE_DOWNLOAD, taskId, downloadClient);
        downloadClient.start();
	}
	
	public void startUploadTask(String taskId, ApiRequest request) {
		LogUtil.verbose(TAG, "start requestUploadTask");
		UploadTaskCallback cb = new UploadTaskCallback(this, request);
		
		UploadTask uploadTask = new UploadTask(taskId, request, 200, cb);
		registerTask(TASK_TYPE_UPLOAD, taskId, uploadTask);
		uploadTask.start();
	}
	
	/**
	 * Each call gets a fresh UUID string, which the callbacks later pass back to unregister the
	 * task.
	 */
	private QueuedRequest createQueuedRequest(ApiRequest request){
		QueuedRequest queuedRequest = new QueuedRequest();
		queuedRequest.taskId = generateTaskId();
		queuedRequest.request = request;
		return queuedRequest;
	}
	
	private class QueuedRequest {
		public String taskId;
		public ApiRequest request;
	}
	
	private static final String TAG = "RequestService";
}
