/*
 * Asks the server for an upload nonce. The URL carries the session key and auth id, both read at
 * construction, plus the caller's destination folder, file name and size. OVER_FLAG defaults to Y
 * and is sent as given.
 */
package com.priralio.pluscamera.request.impl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.AppConstants;
import com.priralio.pluscamera.a.response.UploadServerResponse;
import com.priralio.pluscamera.network.UboxConfig;
import com.priralio.pluscamera.oneid.OneIdPreferences;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.util.NetworkUtils;

public class NonceRequest extends ApiRequest {
	public String sessionId = OneIdPreferences.getSsoKey(NetworkUtils.getContext());
	public String destFolderId;
	public String fileName;
	public long fileSize;
	public String overFlag = "Y";
	private String authId = UboxConfig.getUBoxAuthId();
	
	@Override
	public ApiResponse createResponse() {
		return new UploadServerResponse();
	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public String getUrl() {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(UboxConfig.getUBoxServerUrl() + AppConstants.restApiPath + "/nonce/upload?");

		urlBuilder.append("SESSION_ID=" + sessionId);
		urlBuilder.append("&DEST_FOLDER_ID=" + destFolderId);
		urlBuilder.append("&FILE_SIZE=" + fileSize);
		
		try {
			// The three remaining parameters share one try block. If encoding fails, or fileName
			// is null and encode throws, FILE_NAME, OVER_FLAG and AUTH_ID are all left off.
			urlBuilder.append("&FILE_NAME=" + URLEncoder.encode(fileName, "UTF-8").toString());
			urlBuilder.append("&OVER_FLAG=" + overFlag);
			urlBuilder.append("&AUTH_ID=" + authId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		// the query holds the session id, so only the path is logged
		Logger.d("========getRequestUrl :"+urlBuilder.substring(0, urlBuilder.indexOf("?")));

		return urlBuilder.toString();
	}
}
