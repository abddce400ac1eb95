/*
 * Holds one parsed API reply: the raw JSON, its IsSuccess and ReturnMessage values, the caller's
 * error code, and untyped slots such as data that later stages fill in.
 */
package com.hk515.utils.rxtest;

import org.json.JSONObject;

public class ApiResponse {
    public boolean success = false;
    public String message = "";
    public int errorCode = 0;
    public Object data = null;
    public Object extra = null;
    public Object payload = null;

    public JSONObject json;

    public ApiResponse() {

    }

    public ApiResponse(JSONObject json, int errorCode) {
        this.errorCode = errorCode;
        this.json = json;
        this.success = json.optBoolean("IsSuccess");
        this.message = json.optString("ReturnMessage");
    }
}
