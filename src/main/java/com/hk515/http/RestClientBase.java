/*
 * Owns one Apache HttpClient per instance with five-minute timeouts and sends GET or POST requests
 * to serviceUri plus a method path. Every request passes through the subclass's buildRequestHeader
 * before it is executed. A result comes back either as the raw response text or as a
 * JsonResultInfo pairing the HTTP status code with a ReturnInfo parsed from the body's ReturnCode,
 * ReturnData, ReturnMessage and IsSuccess fields.
 */
package com.hk515.http;

import com.hk515.common.ClientHelper;
import com.hk515.entity.JsonResultInfo;
import com.hk515.entity.ReturnInfo;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for REST clients that send GET and POST requests to a web service.
 */
public abstract class RestClientBase {

	/**
	 * Milliseconds, used for both the read and the connect timeout: 300000 ms is five minutes.
	 */
	protected static final int TIME_OUT_DELAY = 300000;
	/**
	 * Created per instance, so a subclass can set credentials or other options on it from its
	 * constructor.
	 */
	protected DefaultHttpClient httpClient = new DefaultHttpClient();
	protected String serviceUri;

	public RestClientBase(String serviceUri) {
		httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, TIME_OUT_DELAY);
		httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
				TIME_OUT_DELAY);

		this.serviceUri = serviceUri;
	}

	public JsonResultInfo getJsonResultInfo(String methodUri) throws IOException {
		HttpGet httpGet = new HttpGet(generateFullMethodUri(methodUri));
		return getRequestResultReturnInfo(httpGet);
	}

	public String getString(String methodUri) throws IOException {
		HttpGet httpGet = new HttpGet(generateFullMethodUri(methodUri));
		return getRequestResultStr(httpGet);
	}

	protected JsonResultInfo getRequestResultReturnInfo(HttpRequestBase requestBase)
			throws IOException {

		// Headers go on before execute; the body is parsed whatever the status code, so callers
		// must check getStateCode as well as the ReturnInfo.
		buildRequestHeader(requestBase);
		HttpResponse response = httpClient.execute(requestBase);
		int code = response.getStatusLine().getStatusCode();

		JsonResultInfo info = new JsonResultInfo();
		info.setReturnInfo(buildReturnInfo(ClientHelper.getResponseString(response)));
		info.setStateCode(code);

		return info;
	}

	protected String getRequestResultStr(HttpRequestBase requestBase) throws IOException {

		buildRequestHeader(requestBase);
		HttpResponse response = httpClient.execute(requestBase);
		String requestString = ClientHelper.getResponseString(response);

		return requestString;
	}

	/*
	 * 生成完整请求路径
	 */
	protected String generateFullMethodUri(String methodUrl) {
		// Plain concatenation with no separator added: serviceUri "base/" and methodUrl
		// "Users/Get" give "base/Users/Get"; a null serviceUri becomes the text "null".
		return new StringBuilder(String.valueOf(serviceUri)).append(methodUrl).toString();
	}

	public JsonResultInfo getJsonResultInfoUsePost(String methodUri, String postData)
			throws IOException {
		return getJsonResultInfoUsePost(methodUri, new StringEntity(postData, "utf-8"));
	}

	public String getStringUsePost(String methodUri, String postData) throws IOException {
		return getStringUsePost(methodUri, new StringEntity(postData, "utf-8"));
	}

	public String getStringUsePost(String methodUri, StringEntity postEntity) throws IOException {
		HttpPost httpPost = new HttpPost(generateFullMethodUri(methodUri));
		// A null entity sends the POST with no body.
		if (postEntity != null)
			httpPost.setEntity(postEntity);
		return getRequestResultStr(httpPost);
	}

	public JsonResultInfo getJsonResultInfoUsePost(String methodUri, StringEntity postEntity)
			throws IOException {
		HttpPost httpPost = new HttpPost(generateFullMethodUri(methodUri));
		if (postEntity != null)
			httpPost.setEntity(postEntity);
		return getRequestResultReturnInfo(httpPost);
	}

	public ReturnInfo buildReturnInfo(String jsonstr) {
		ReturnInfo retInfo = new ReturnInfo();

		try {
			JSONObject jsonObject = new JSONObject(jsonstr);
			retInfo.setReturnCode(jsonObject.getString("ReturnCode"));
			// ReturnData that is missing or not a JSON object is stored as null without abandoning
			// the rest of the parse.
			try {
				retInfo.setReturnData(jsonObject.getJSONObject("ReturnData"));
			} catch (Exception e) {
				retInfo.setReturnData(null);
			}
			retInfo.setReturnMessage(jsonObject.getString("ReturnMessage"));
			retInfo.setSuccess(jsonObject.getBoolean("IsSuccess"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retInfo;
	}

	/**
	 * Called on every request just before execution; implementations add whatever headers the
	 * service expects.
	 */
	public abstract void buildRequestHeader(HttpRequestBase requestBase);
}
