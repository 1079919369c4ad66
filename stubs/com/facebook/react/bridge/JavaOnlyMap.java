/*
 * Stand-in for React Native's native map, kept in Java: the one ReadableMap and WritableMap of
 * this stand-in bridge.
 */
package com.facebook.react.bridge;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only string and map values and has no getters, where React Native's JavaOnlyMap also reads
 * and writes numbers, booleans, nulls and arrays.
 */
public class JavaOnlyMap implements WritableMap {
    private final Map<String, Object> values = new HashMap<>();

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        values.put(key, value);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        return (HashMap<String, Object>) plain(values);
    }

    private static Object plain(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof Map) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), plain(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(plain(item));
            }
            return list;
        }
        return value;
    }

    @Override
    public String toString() {
        Map<String, Object> json = new HashMap<>();
        json.put("NativeMap", new JSONObject(toHashMap()));
        return new JSONObject(json).toString();
    }

    static JavaOnlyMap of(Map<String, ?> map) {
        JavaOnlyMap result = new JavaOnlyMap();
        result.values.putAll(map);
        return result;
    }
}
