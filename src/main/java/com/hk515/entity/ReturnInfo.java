/*
 * Holds the four parts of a server answer as plain fields and does no parsing of its own. Whoever
 * reads the JSON fills it through the setters.
 */
package com.hk515.entity;

import org.json.JSONObject;

/** Generation A's answer envelope: {"IsSuccess","ReturnCode","ReturnData","ReturnMessage"} (see http.RestClientBase). */
public class ReturnInfo {
	/**
	 * Defaults to false, and returnCode, returnData and returnMessage stay null until set, so
	 * check returnData for null before reading it.
	 */
	private boolean success;
	private String returnCode;
	private JSONObject returnData;
	private String returnMessage;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public JSONObject getReturnData() {
		return returnData;
	}

	public void setReturnData(JSONObject returnData) {
		this.returnData = returnData;
	}

	public String getReturnMessage() {
		return returnMessage;
	}

	public void setReturnMessage(String returnMessage) {
		this.returnMessage = returnMessage;
	}
}
