/*
 * Describes a download whose URL is the stored filePath with its last path segment URL-encoded.
 * The reply is parsed as a SingleValueResponse, and fileName is exposed through the FileTransfer
 * getter.
 */
package com.priralio.pluscamera.request.impl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.priralio.pluscamera.a.response.SingleValueResponse;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.base.FileTransfer;
import com.priralio.pluscamera.request.base.ProgressListener;
import com.priralio.pluscamera.util.LogUtil;

public class FileDownloadRequest extends ApiRequest implements FileTransfer {
	public String filePath;
	public String fileName;
	private ProgressListener listener;
		
	@Override
	public int getType() {
		return 6;
	}

	@Override
	public String getUrl() {
		StringBuilder urlBuilder = new StringBuilder();
		try {
			// only the last path segment is URL-encoded
			int index = filePath.lastIndexOf('/');
			urlBuilder.append(filePath.substring(0, index + 1));
			urlBuilder.append(URLEncoder.encode(filePath.substring(index + 1),
					"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			LogUtil.error("RequestData", "UnsupportedEncodingException");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return urlBuilder.toString();
	}
	
	@Override
	public ProgressListener getListener() {
		return listener;
	}
	
	@Override
	public ApiResponse createResponse() {
		return new SingleValueResponse();
	}
	
	@Override
	public String getFileName() {
		return fileName;
	}
}
