/*
 * Builds a fixed banner-list URL on the default server, with the device and notice type parameters
 * hard-coded, and parses the reply as a BannerListResponse. It reads no fields, so every instance
 * yields the same URL.
 */
package com.priralio.pluscamera.request.impl;

import com.priralio.pluscamera.a.response.BannerListResponse;
import com.priralio.pluscamera.network.UboxConfig;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;

public class BannerListRequest extends ApiRequest {
	
	@Override
	public ApiResponse createResponse() {
		return new BannerListResponse();
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public String getUrl() {
		String url = UboxConfig.getUBoxDefaultServerUrl()
				+ "/newvserver.im?cmd=bannerList";

		url += "&deviceType=A&appnoticeType=U";

		return url;
	}
}
