package com.oblevik.wan.utils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;

public class ImageBridgeState {
    public static ReactContext reactContext;
    public static Callback primaryCallback;
    public static Callback secondaryCallback;
    public static Callback tertiaryCallback;
    public static Callback quaternaryCallback;
    public static String lastImageUrl;
    public static String lastImagePath;

    public static String IMAGE_PATH_KEY = "imagePath";
    public static String IMAGE_URL_KEY = "imageUrl";
    public static String IMAGE_DOWN_KEY = "imageDown";
}
