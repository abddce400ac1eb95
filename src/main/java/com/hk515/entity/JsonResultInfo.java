package com.hk515.entity;

/** An answer of generation A's server: the HTTP status and the envelope (see http.RestClientBase). */
public class JsonResultInfo {
	private int stateCode;
	private ReturnInfo returnInfo;

	public int getStateCode() {
		return stateCode;
	}

	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}

	public ReturnInfo getReturnInfo() {
		return returnInfo;
	}

	public void setReturnInfo(ReturnInfo returnInfo) {
		this.returnInfo = returnInfo;
	}
}
