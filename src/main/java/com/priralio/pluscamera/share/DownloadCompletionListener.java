/*
 * Handles the reply to one download request sent by LinkageUpDownManager.requestDownload, and
 * decides whether the download queue goes on. A successful reply that carries a value records it
 * and asks the manager to download the next polled path. A null reply, an error type other than
 * success, or a success without a value marks the queue failed and reports through the manager's
 * result callback. Each report clears that callback, so once it has reported, later replies report
 * nothing.
 */
package com.priralio.pluscamera.share;

import android.text.TextUtils;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.network.UboxConfig;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.a.response.SingleValueResponse;
import com.priralio.pluscamera.util.LogUtil;

class DownloadCompletionListener implements ApiRequest.CompleteListener {
    public DownloadCompletionListener(LinkageUpDownManager manager) {
  	  owner = manager;
    }
          
    @Override
    public void OnCompleted(ApiResponse result) {

      // A null reply is treated as a network failure: no further path is downloaded, and the
      // remaining entries stay in the pending queue.
      if (result == null) {         
          owner.downloadQueue.failed = true;
          if (owner.resultCallback != null) {
        	  owner.resultCallback.onDownloadDone(false, LinkageUpDownManager.NETWORK_ERROR_CODE, owner.context.getString(R.string.str_network_instability), null);
        	  owner.resultCallback = null;
          }
	 
      } else {
        	
    	  // Any error type other than success ends the run here, again without polling the pending
    	  // queue.
    	  if (result.getErrorType() != UboxConfig.RESULT_SUCCESS) {
    		 
    		  LogUtil.verbose("LinkageUpDownManager", "reqDownload fail ResultCode : " + result.getErrorType());
    		  
    		  owner.downloadQueue.failed = true; 
              if (owner.resultCallback != null) {
	              String errorMsg = result.getMessage();	              
	              if (TextUtils.isEmpty(errorMsg)) {	            	 
	            	  int errorType = result.getErrorType();
	            	  // An error without a message gets a text chosen by error type. The code
	            	  // stays NETWORK_ERROR_CODE even for NETWORK_FILE_NOT_FOUND.
	            	  if(errorType == UboxConfig.NETWORK_FILE_NOT_FOUND){
	            		  errorMsg = owner.context.getString(R.string.str_ubox_download_file_not_found);
	            	  } else {
	            		  errorMsg = owner.context.getString(R.string.str_network_instability); 
	            	  }
	            	  
	              }	              
	              owner.resultCallback.onDownloadDone(false, LinkageUpDownManager.NETWORK_ERROR_CODE, errorMsg, null);
	              owner.resultCallback = null;
                }
    	  } else {
                    		  
	  	        // On success the reply is cast to SingleValueResponse, whose value is added to the
	  	        // downloaded paths; a reply of any other type would throw ClassCastException here.
	  	        SingleValueResponse response = (SingleValueResponse)result;
	  	        LogUtil.verbose("LinkageUpDownManager", "Download Complete : " +  response.value);
				if (response.value != null){
					
					// completedCount and downloadedPaths each grow by one per finished file.
					owner.downloadQueue.completedCount++;
					owner.downloadedPaths.add(response.value);					
	                    	
					// poll() returns null once pending is empty, and downloadNext treats that as
					// the end of the run, reporting success with all collected paths. For three
					// paths this line runs three times, and the last call passes null.
					owner.downloadNext(owner.downloadQueue.pending.poll());
	            } else {
	            	
	              // A success reply without a value is reported with UNKNOWN_ERROR_CODE rather
	              // than the network code, and falls back to a generic text when the reply has no
	              // message.
	              String msg = response.getMessage();
	              if (TextUtils.isEmpty(msg)) {
	                msg = owner.context.getString(R.string.str_share_unknown_error);
	              }	 
	              
	              owner.downloadQueue.failed = true;     
	              if (owner.resultCallback != null) {
	            	  owner.resultCallback.onDownloadDone(false, LinkageUpDownManager.UNKNOWN_ERROR_CODE, msg, null);
	            	  owner.resultCallback = null;
	              }
	            }
           }
    	}               			
    }
    
  /**
   * Manager whose queue, path list, context and callback this listener reads and updates.
   */
  final LinkageUpDownManager owner;
}
