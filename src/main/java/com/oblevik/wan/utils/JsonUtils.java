/*
 * Wraps org.json access so that parse and lookup failures return fallback values instead of
 * throwing.
 */
package com.oblevik.wan.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
  public static int getIntSafe(final JSONObject json, final String key) {
    try {
      return json.getInt(key);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // A missing or non-numeric key gives -1, which looks the same as a stored -1.
    return -1;
  }

  public static JSONObject parseJsonSafe(final String src) {
    JSONObject json = null;
    try {
      json = new JSONObject(src);
    } catch (Exception e) {
      e.printStackTrace();
      // Malformed input yields an empty object, so the result is never null.
      json = new JSONObject();
    }
    return json;
  }

  public static String getStringSafe(final JSONObject json, final String key) {
    String string = "";
    try {
      // Any failure, such as a missing key or a null json, leaves the empty string.
      string = json.getString(key);
    } catch (Exception e) {
    }
    return string;
  }
}
