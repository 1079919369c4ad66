package com.oblevik.wan.utils;

import java.util.UUID;

public class FileNameUtil {

    /**
     * A new name for each downloaded image, so one download never overwrites another.
     */
    public static String generateFileName() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Stores a preference through the context the bridge module keeps.
     */
    public static void saveValue(String key, String value) {
        PreferenceUtils.putString(ImageBridgeState.reactContext, key, value);
    }
}
