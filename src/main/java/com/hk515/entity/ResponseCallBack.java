/*
 * Three callbacks: success gets a JSONObject, request failure gets an HttpException plus a
 * message, and operation failure gets only a message.
 */
package com.hk515.entity;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

public abstract interface ResponseCallBack {

	public abstract void onSuccess(JSONObject jsonObject);

	public abstract void onRequestFailure(HttpException error, String remsg);

	public abstract void onOperationFailure(String remsg);
}
