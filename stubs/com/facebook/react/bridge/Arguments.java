/* Stand-in for React Native's Arguments: makes the maps that cross the bridge. */
package com.facebook.react.bridge;

import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    /** What the bridge does with a JS object argument: nested maps and lists are kept as given. */
    public static WritableMap makeNativeMap(Map<String, Object> map) {
        return JavaOnlyMap.of(map);
    }
}
