/*
 * Gives RestClientBase JSON request headers through its buildRequestHeader hook and exposes its
 * GET and POST readers as getReturnInfo and PostReturnInfo.
 */
package com.hk515.common;

import com.hk515.entity.JsonResultInfo;
import com.hk515.http.RestClientBase;

import org.apache.http.client.methods.HttpRequestBase;

import java.io.IOException;

/** A REST client of generation A's JSON services: JSON bodies, answers read into JsonResultInfo. */
public class JSONRestClient extends RestClientBase {

	public JSONRestClient(String serviceUri) {
		super(serviceUri);
	}

	public JsonResultInfo getReturnInfo(String methodUri) throws IOException {
		return getJsonResultInfo(methodUri);
	}

	public JsonResultInfo PostReturnInfo(String methodUri, String postData) throws IOException {
		return getJsonResultInfoUsePost(methodUri, postData);
	}

	@Override
	public void buildRequestHeader(HttpRequestBase requestBase) {
		// Accept asks for JSON answers; Content-Type declares the posted body as UTF-8 JSON.
		requestBase.setHeader("Accept", "application/json");
		requestBase.setHeader("Content-Type", "application/json; charset=utf-8");
	}
}
