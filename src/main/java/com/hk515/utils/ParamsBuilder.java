/*
 * Collects request parameters into one HashMap through chained put calls; getParams returns that
 * same map.
 */
package com.hk515.utils;

import java.util.HashMap;

public class ParamsBuilder {
    HashMap<String, Object> params = new HashMap<>();

    public ParamsBuilder put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }
}
