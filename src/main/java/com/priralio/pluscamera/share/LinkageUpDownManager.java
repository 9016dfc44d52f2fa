/*
 * Drives two flows against the remote service through RequestManager. Downloads run one at a time:
 * startDownloads queues the paths, downloadNext sends a FileDownloadRequest for the head, and
 * DownloadCompletionListener calls back into downloadNext with the next polled path until the
 * queue empties, at which point the collected local paths are reported. Uploads begin with a file
 * list query when no destination folder id is given, otherwise with a nonce request, and moveFile
 * sends the file content itself. Whenever the service is unavailable, the request is handed to a
 * retry runnable posted 500 ms later. The cancelled flag, currentRequest and queueMode are shared
 * by both flows and used by cancel.
 */
package com.priralio.pluscamera.share;

import android.content.Context;
import android.os.Handler;
import android.os.NetworkOnMainThreadException;
import android.text.TextUtils;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.impl.FileContentRequest;
import com.priralio.pluscamera.request.impl.FileDownloadRequest;
import com.priralio.pluscamera.request.impl.FileListRequest;
import com.priralio.pluscamera.request.impl.NonceRequest;
import com.priralio.pluscamera.service.RequestManager;
import com.priralio.pluscamera.util.FileUtil;
import com.priralio.pluscamera.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class LinkageUpDownManager {
	
	private static final String TAG = "LinkageUpDownManager";	
	
	/**
	 * Result codes passed as the code argument of both callbacks; DownloadCompletionListener
	 * reuses NETWORK_ERROR_CODE and UNKNOWN_ERROR_CODE.
	 */
	public static final String NETWORK_ERROR_CODE = "8888";
	public static final String CANCEL_CODE = "8887";
	public static final String UNKNOWN_ERROR_CODE = "9999";
	public static final String RES_OK_CODE = "0000";
	public static final String FILE_NOT_FOUND_ERROR_CODE = "8889";
	
	public static final String TEMP_DIR = "temp";
	/**
	 * Static, so every instance shares the temp directory last computed by a constructor or by
	 * clearTempFiles.
	 */
	private static String tempPath;	
	
	/**
	 * Set by cancel and checked by downloadNext and by each upload step before it sends anything;
	 * only startDownloads and startUpload reset it.
	 */
	private boolean cancelled = false;				
	/**
	 * The request that cancel aborts; requestDownload, uploadFileContent and moveFile set it.
	 */
	private ApiRequest currentRequest;
	
	/**
	 * True for a download run and false for an upload; it tells cancel which callback to drop.
	 */
	private boolean queueMode = true;
	
	
	/*
	 * Download
	 */
	ArrayList<String> downloadedPaths;
	/**
	 * Queue of the current download run; it is replaced on each startDownloads and read and
	 * updated by DownloadCompletionListener.
	 */
	DownloadQueue downloadQueue;
			
	/*
	 * Upload
	 */
	
	public interface DownloadResultCallback {
		/**
		 * capable is true only in the completion report from downloadNext; paths is null in every
		 * failure report.
		 */
		public void onDownloadDone(boolean capable, String code, String message, ArrayList<String> paths);
	}
	
	/**
	 * Cleared after each report and by cancel, so a run reports through it at most once.
	 */
	DownloadResultCallback resultCallback;	 
		
	public interface OperationCallback {
		public void onOperationDone(boolean result, String code, String message, String fileId, String fileName, String mediaPath);
	}
	
	/**
	 * Set by startUpload; the missing-file branch reports and clears it, and cancel drops it
	 * during an upload.
	 */
	OperationCallback operationCallback;
	
	/**
	 * Created with the no-argument constructor, so retries are posted to the looper of the thread
	 * that builds the manager.
	 */
	Handler handler = new Handler();
	Context context;
	public LinkageUpDownManager(Context mContext) {
		
		context = mContext;
		downloadedPaths = new ArrayList<String>();
		
		// Computes the shared temp path under the app's internal files directory, as filesDir
		// followed by a separator and temp.
		String filePath = context.getFilesDir().getAbsolutePath();
    	tempPath = new StringBuffer().append(filePath).append(File.separator).append(TEMP_DIR).toString();
		
	}
			
	
	/*
	 * Download 
	 */
	public void startDownloads(ArrayList<String> fileList, DownloadResultCallback listener) {
		
		// An empty list does nothing: no request is sent and the listener is never called.
		int count = fileList.size();
		
		if (count > 0) {
			
			cancelled = false;
			queueMode = true;
			downloadQueue = new DownloadQueue(fileList);			
			resultCallback = listener;			 
			// The list handed to a previous run's callback is this same object, so clearing it
			// also empties what that callback received.
			downloadedPaths.clear();
			// Starts the chain; each later path is polled by DownloadCompletionListener after the
			// previous success.
			downloadNext(downloadQueue.pending.poll());
		}		
	}
	
	
	final void downloadNext(String path) {
		
		// After cancel nothing is sent or reported, even when the queue has run out.
		if (!cancelled) {
			
			// A null from an empty queue ends the run with success. An empty string in the input
			// list ends it early in the same way and skips the paths after it.
			if (TextUtils.isEmpty(path)) {
				if (resultCallback != null) {
					resultCallback.onDownloadDone(true, RES_OK_CODE, context.getString(R.string.str_share_download_complete), downloadedPaths);
					resultCallback = null;	
				}
			} else {
				requestDownload(path);
			}		
		}
	}
	
	
	private void requestDownload(String downloadPath) {
		
		LogUtil.verbose(TAG, "reqDownload downloadPath : " + downloadPath);
		
		FileDownloadRequest downloadReq = new FileDownloadRequest();		
		currentRequest = downloadReq;
		downloadReq.filePath = downloadPath;
		// Each download goes to a fresh temp file inside the temp directory, named temp_ plus the
		// current millisecond and .jpg.
		downloadReq.fileName = createTempFilePath();
		downloadReq.setListener(new DownloadCompletionListener(this));
		
		// When the service is unavailable, the request is wrapped in a ShareLinkRetry posted 500
		// ms later instead of being sent now.
		if (RequestManager.isServiceAvailable()) {
			RequestManager.download(downloadReq);			
		} else {
			handler.postDelayed(new ShareLinkRetry(this, downloadReq), 500L);
		}				
	}	
	
	
	private String createTempFilePath() {		
		
		StringBuilder builder = new StringBuilder();
    	builder.append(tempPath);
		
		File temp_dir = new File(builder.toString());
		// getFilesDir creates its own directory when needed, so creating only the last level here
		// is enough.
		if (temp_dir.exists() == false) {
			temp_dir.mkdir();
		}
		
		builder.append(File.separator).append("temp_");
		
		String temp_filename  = "" + System.currentTimeMillis();
		String temp_fullname = temp_filename + ".jpg";
		builder.append(temp_fullname);
		
		return builder.toString();
	}
	
	
	protected class DownloadQueue {
		public DownloadQueue(ArrayList<String> paths) {
			 
			 // reset runs first, so failed and completedCount start cleared before pending is
			 // filled.
			 reset();
			 
			 pending = new LinkedList<String>();			 
			 for (String path : paths) {
				pending.add(path);
			}	
			 // totalCount is fixed at the input size and does not change as paths are polled.
			 totalCount = paths.size();
		}
		
		 private void reset() {
		
			  pending = null;
			  totalCount = 0;
			  completedCount = 0;
			  failed = false; 
		 }
			 
		 public LinkedList<String> pending;
		 public int totalCount;
		 public int completedCount;
		 /**
		  * Set by DownloadCompletionListener on any failure; nothing clears it until a new queue
		  * is built.
		  */
		 public boolean failed;
	}
	
	/*
	 * Upload
	 */	 
	
	public void startUpload(String sessionId, String destFolderId, String mediaPath, OperationCallback listener) {
	
		if (RequestManager.isServiceAvailable()) {
		}				
		
		// Stored before the existence check so that the missing-file branch can report through it.
		operationCallback = listener;
		
		File mediaFile = new File(mediaPath);
		
		if (mediaFile.exists()) {
			
			cancelled = false;
			queueMode = false;			
			
			// With no destination folder id the flow first queries the file list; otherwise it
			// goes straight to the nonce request.
			if (TextUtils.isEmpty(destFolderId)) {				
				queryRootList(sessionId,  mediaFile, listener);				
			} else {
				uploadFileContent(sessionId, destFolderId, mediaFile, listener);
			}	
			
		} else {			
			LogUtil.verbose(TAG, "the file not exists");			
			// A missing file is reported at once with FILE_NOT_FOUND_ERROR_CODE; cancelled and
			// queueMode are left as they were.
			operationCallback.onOperationDone(false, FILE_NOT_FOUND_ERROR_CODE ,context.getString(R.string.file_not_found), null, null, null);
			operationCallback = null;
		}
				
	}

	
	private void queryRootList(String sessionId, File mediaFile, OperationCallback listener) {
		
		LogUtil.verbose(TAG, "queryUBoxRootList");

		if (!cancelled) {
		
			FileListRequest req = new FileListRequest();
			req.sessionId = sessionId;
			// ShareLinkCallback receives the session id, file and listener for the step that
			// follows the list reply.
			req.setListener(new ShareLinkCallback(this, sessionId, mediaFile, listener));
		
			if (RequestManager.isServiceAvailable()) {
				RequestManager.request(req);
			} else {	
				handler.postDelayed(new ShareUploadRetry(this, req), 500L);
			}
		}				
	}	
	
	/**
	 * Asks for a nonce for the file's name and size in the destination folder, and gives
	 * ShareFileCallback the file and folder id. A request that cannot be sent yet goes to a
	 * ShareDeleteRetry posted 500 ms later.
	 */
	void uploadFileContent(String sessionId, String destFolderId, File mediaFile, OperationCallback listener) {
		
		if (!cancelled) {
			
			NonceRequest nonceRequest = new NonceRequest();
			currentRequest = nonceRequest;
			nonceRequest.sessionId = sessionId;
			nonceRequest.destFolderId = destFolderId;
			nonceRequest.fileName = FileUtil.getFileName(mediaFile);			
			nonceRequest.fileSize	= FileUtil.getFileSize(mediaFile);
			nonceRequest.setListener(new ShareFileCallback(this, mediaFile, destFolderId));
			
			if (RequestManager.isServiceAvailable()) {
				RequestManager.request(nonceRequest);
			} else {
				handler.postDelayed(new ShareDeleteRetry(this, nonceRequest), 500L);
			}		
		}			
	}
	
	
	/**
	 * Sends the file content through RequestManager.upload with a UboxUploadCallback. Like the
	 * other steps, it does nothing after cancel and posts a ServiceReadyRunnable when the service
	 * is unavailable.
	 */
	void moveFile(String nonce, String destPath, String filePath, String destFolderId) {
		
		if (!cancelled) {
			FileContentRequest fcr = new FileContentRequest();
			currentRequest = fcr;
			fcr.baseUrl = nonce;
			fcr.nonce = destPath;
			fcr.filePath = filePath;
			fcr.setListener(new UboxUploadCallback(this, destFolderId));
			
			if (RequestManager.isServiceAvailable()) {
				RequestManager.upload(fcr);
			} else {			
				handler.postDelayed(new ServiceReadyRunnable(this, fcr), 500L);
			}			
		}
		
	}
	
	
	/*
	 * Common
	 */
	
	public void cancel() {
		
		LogUtil.verbose(TAG, "cancel current request()");
		
		// Set first, so every later step sees it and stops, even when no request is in flight.
		cancelled = true;
		
		// Callbacks are dropped only when a request is recorded; otherwise only the flag changes.
		if (currentRequest != null) {
			
			try {
				currentRequest.cancel();
				
				if (queueMode) {
					
					// Clearing pending stops further downloads, and dropping the callback means
					// the cancelled run never reports.
					if (downloadQueue != null && resultCallback != null) {
						
						downloadQueue.pending.clear();						
						resultCallback = null;	
					} 
					
				} else {
					
					if (operationCallback != null) {					
						
						operationCallback = null;
					} 					
				}				
				
			} catch (NetworkOnMainThreadException e) {
				  e.printStackTrace();
			} finally {					
				// Cleared in every case, including when the cancel call throws
				// NetworkOnMainThreadException.
				currentRequest = null;
			}
		} 		
	}
	
	
	/**
	 * Deletes the files in the temp directory and returns how many were removed, or -1 when the
	 * path is missing or not a directory. When the stored path is empty it only rebuilds the path
	 * and returns 0. For example, three files of which one cannot be deleted give 2.
	 */
	public int clearTempFiles() {	    
		 
	 	int filecount = 0;
	 	LogUtil.verbose(TAG, "mTempPath : " + tempPath);
		
		if (TextUtils.isEmpty(tempPath)) {			
			String filePath = context.getFilesDir().getAbsolutePath();
	    	tempPath = new StringBuffer().append(filePath).append(File.separator).append(TEMP_DIR).toString();
		} else {
			    
			 File temp_folder = new File(tempPath);
			 
			 if (temp_folder.exists() && temp_folder.isDirectory()) {
		 		  
				  File[] temp_files = temp_folder.listFiles();
		 		  
				  if (temp_files != null && temp_files.length >= 1) {
		 		    
					  for (File file : temp_files) {
					     if (file.delete()) {       
					    	 filecount++;
					     }
					  }
				  }
		 		     
			 } else {
				 LogUtil.verbose(TAG, "directory is not exists or its not a directory");
		 		     filecount = -1;
			 }
		
		}			
		return filecount;
    }
	
}
