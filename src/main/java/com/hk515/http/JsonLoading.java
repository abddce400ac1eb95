/*
 * Wraps HKRestClient calls so none of the public loaders throws the checked I/O or JSON
 * exceptions; the outcome goes into the state field instead. Each public loader delegates to
 * baseLoad or newbaseLoad, which build a fresh client per call, choose GET or POST and a wrapper
 * or raw text, and the loader then parses, casts or stringifies the result. Callers read getState
 * after a call returns: 0 success, 1 I/O failure, 2 JSON failure. One instance shares a single
 * state, so it reflects whichever call finished last.
 */
package com.hk515.http;

import com.hk515.entity.JsonResultInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonLoading implements IJsonLoading {

	/**
	 * Not reset when a call starts, so it only means something once the call has returned.
	 */
	private int state = 0;

	public int getState() {
		return state;
	}

	/**
	 * requestType 0 means GET and any other value POST; isJsonResultInfo picks the client's
	 * result-info methods over its raw string ones, e.g. (uri, data, 1, false) sends data as a
	 * POST body and returns the response text.
	 */
	public Object baseLoad(String uri, String postData, int requestType, boolean isJsonResultInfo) throws IOException,
			JSONException {
		HKRestClient client = new HKRestClient();
		Object o = isJsonResultInfo ? 
				(requestType == 0 ? client.getReturnInfo(uri) : client.PostReturnInfo(uri, postData)) : 
				(requestType == 0 ? client.getString(uri) : client.getStringUsePost(uri, postData));
		state = 0;
		return o;
	}

	public JSONObject postLoading(String uri, String postDate) {
		JSONObject jsonObject = null;
		try {
			// The text is parsed here, so a body that is not a JSON object ends with state 2 and a
			// null return.
			jsonObject = new JSONObject(baseLoad(uri, postDate, 1, false).toString());
		} catch (IOException e) {
			state = 1;
			return jsonObject;
		} catch (JSONException e) {
			state = 2;
			return jsonObject;
		}
		state = 0;
		return jsonObject;
	}

	public JSONObject getLoading(String uri) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(baseLoad(uri, null, 0, false).toString());
		} catch (IOException e) {
			state = 1;
			return jsonObject;
		} catch (JSONException e) {
			state = 2;
			return jsonObject;
		}
		state = 0;
		return jsonObject;
	}
	
	public JsonResultInfo postJsonResultInfoLoading(String uri, String postData) {
		// Starts non-null so a failure still returns an object; only getState tells that empty
		// result apart from a real reply.
		JsonResultInfo jsonResultInfo = new JsonResultInfo();
		try {
			jsonResultInfo = (JsonResultInfo) baseLoad(uri, postData, 1, true);
		} catch (IOException e) {
			state = 1;
			return jsonResultInfo;
		} catch (JSONException e) {
			state = 2;
			return jsonResultInfo;
		}
		state = 0;
		return jsonResultInfo;
	}

	public JsonResultInfo getJsonResultInfoLoading(String uri) {
		JsonResultInfo jsonResultInfo = new JsonResultInfo();
		try {
			jsonResultInfo = (JsonResultInfo) baseLoad(uri, null, 0, true);
		} catch (IOException e) {
			state = 1;
			return jsonResultInfo;
		} catch (JSONException e) {
			state = 2;
			return jsonResultInfo;
		}
		state = 0;
		return jsonResultInfo;
	}
	public Object newbaseLoad(String uri, String postData, int requestType, boolean isJsonResultInfo) throws IOException,
			JSONException {
		HKRestClient client = new HKRestClient(postData);
		Object o = isJsonResultInfo ? 
				(requestType == 0 ? client.getReturnInfo(uri) : client.PostReturnInfo(uri, postData)) : 
				(requestType == 0 ? client.getString(uri) : client.getStringUsePost(uri, postData));
		state = 0;
		return o;
	}

	public JSONObject newpostLoading(String uri, String postDate) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(newbaseLoad(uri, postDate, 1, false).toString());
		} catch (IOException e) {
			state = 1;
			return jsonObject;
		} catch (JSONException e) {
			state = 2;
			return jsonObject;
		}
		state = 0;
		return jsonObject;
	}

	public String newpostLoading2(String uri, String postDate) {
		// Unlike postLoading2, a failure here returns null rather than an empty string.
		String jsonObject = null;
		try {
			jsonObject = newbaseLoad(uri, postDate, 1, false).toString();
		} catch (IOException e) {
			state = 1;
			return jsonObject;
		} catch (JSONException e) {
			state = 2;
			return jsonObject;
		}
		state = 0;
		return jsonObject;
	}
	public String postLoading2(String uri, String postDate) {
		// An empty string is what callers get back on failure.
		String jsonObject = "";
		try {
			jsonObject = baseLoad(uri, postDate, 1, false).toString();
		} catch (IOException e) {
			state = 1;
			return jsonObject;
		} catch (JSONException e) {
			state = 2;
			return jsonObject;
		}
		state = 0;
		return jsonObject;
	}
}
