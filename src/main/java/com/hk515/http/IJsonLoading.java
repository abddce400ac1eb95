/*
 * Contract for loading JSON from a web service by GET or POST, returning a parsed object, raw
 * text, or a status-plus-result wrapper; postDate carries the request body.
 */
package com.hk515.http;

import com.hk515.entity.JsonResultInfo;

import org.json.JSONObject;

public interface IJsonLoading 
{
	public JSONObject postLoading(String uri,String postDate);
	public JSONObject newpostLoading(String uri,String postDate);
	public String postLoading2(String uri,String postDate);
	public String newpostLoading2(String uri,String postDate);
	
	public JSONObject getLoading(String uri);
	
	public JsonResultInfo postJsonResultInfoLoading(String uri,String postData);
	public JsonResultInfo getJsonResultInfoLoading(String uri);
}
