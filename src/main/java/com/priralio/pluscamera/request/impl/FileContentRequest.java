/*
 * Sends one local file to the server. The URL is the base URL plus a nonce query, and the body
 * comes from readBytes, which loads the whole file at filePath into memory. The caller fills the
 * public fields before the request runs, and size and the progress callback are handed back
 * through the BinaryPayload getters.
 */
package com.priralio.pluscamera.request.impl;

import java.io.IOException;

import com.priralio.pluscamera.a.response.FileInfoResponse;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.base.BinaryPayload;
import com.priralio.pluscamera.request.base.ProgressListener;
import com.priralio.pluscamera.util.FileUtil;

public class FileContentRequest extends ApiRequest implements BinaryPayload {
	public String nonce = null;
	public String baseUrl = null;
	public String filePath = null;
	public long size = 0;
	public ProgressListener callback = null;
	
	public void setCallback(ProgressListener callback) {
		this.callback = callback;
	}
	
	@Override
	public ApiResponse createResponse() {
		return new FileInfoResponse();
	}

	@Override
	public int getType() {
		return 5;
	}

	@Override
	public ProgressListener getCallback() {
		return callback;
	}

	@Override
	public String getUrl() {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append(baseUrl + "/restapi/file?NONCE=" + nonce);
		return urlBuffer.toString();
	}

	@Override
	public String getFilePath() {
		return filePath;
	}

	@Override
	public long getSize() {
		return size;
	}
	
	@Override
	public byte[] readBytes() {
		// Returns null if reading fails, because the IOException is only printed.
		byte[] data = null;
		try {
			data = FileUtil.readFileBytes(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return data;
	}
}
