/*
 * Process-wide static slots: a React Native context, four bridge Callbacks, location and phone
 * strings, and three image key names; each is mutable and unsynchronized.
 */
package com.oblevik.wan.utils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;

public class ImageBridgeState {
    public static ReactContext reactContext;
    public static Callback aliPayCallback;
    public static Callback weixinPayCallback;
    public static Callback pushVCCallback;
    public static Callback locationCallback;
    public static String locationEnable;
    public static String phoneNumber;

    public static String IMAGE_PATH_KEY = "imagePath";
    public static String IMAGE_URL_KEY = "imageUrl";
    public static String IMAGE_DOWN_KEY = "imageDown";
}
