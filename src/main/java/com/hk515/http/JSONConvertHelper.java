package com.hk515.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Turns a JSON array of objects into rows for a SimpleAdapter: one map of field name to value (as text) per object. */
public class JSONConvertHelper {
	public static List<Map<String, String>> getList(JSONArray array) throws JSONException {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			Map<String, String> row = new HashMap<String, String>();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				row.put(key, object.getString(key));
			}
			list.add(row);
		}
		return list;
	}
}
