/*
 * Stand-in for React Native's ReadableMap: a map that JS hands to a native method. toString gives
 * a JSON object holding the map under the key "NativeMap".
 */
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    /** Nested maps come back as HashMap and arrays as ArrayList. */
    HashMap<String, Object> toHashMap();
}
