package com.hk515.common;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/** Reads an answer of generation A's server (http.RestClientBase). */
public class ClientHelper {
	/** The body as UTF-8 text; "" when there is none. */
	public static String getResponseString(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		return entity == null ? "" : EntityUtils.toString(entity, "utf-8");
	}
}
