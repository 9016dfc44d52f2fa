/*
 * Builds a fixed notice-list URL on the default server, with noticeCnt set to 10 and the type
 * parameters hard-coded. It reads no fields, so every instance yields the same URL.
 */
package com.priralio.pluscamera.request.impl;

import com.priralio.pluscamera.a.response.NoticeListResponse;
import com.priralio.pluscamera.network.UboxConfig;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;

public class NoticeListRequest extends ApiRequest {

	@Override
	public ApiResponse createResponse() {
		return new NoticeListResponse();
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public String getUrl() {
		String url = UboxConfig.getUBoxDefaultServerUrl()
				+ "/newvserver.im?cmd=noticeList";
		url += "&noticeCnt=" + 10 + "&noticeType=A&appnoticeType=U";

		return url;
	}
}
