/*
 * Collects request parameters in a HashMap through chained put calls; a repeated key keeps the
 * last value, and params() returns that same map rather than a copy.
 */
package com.android.base.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数的构造器; instance() 与 initPure() 都从空参数开始
 */
public class Params {
    private final Map<String, Object> params = new HashMap<>();

    public static Params instance() {
        return new Params();
    }

    public static Params initPure() {
        return new Params();
    }

    public Params put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public Map<String, Object> params() {
        return params;
    }
}
