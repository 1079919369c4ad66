/*
 * Reads and writes strings and booleans in the private "sp_config" preferences file through one
 * cached SharedPreferences instance.
 */
package com.oblevik.wan.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    /**
     * Loaded lazily from whichever Context reaches a method first, then reused for every later
     * call.
     */
    private static SharedPreferences sp;
    private static String PREFS_NAME = "sp_config";

    public static String getString(Context context, String key, String defaultValue) {
        if (sp == null) {
            // MODE_PRIVATE keeps the file readable only by this app.
            sp = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
        }
        return sp.getString(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (sp == null) {
            sp = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
        }
        return sp.getBoolean(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        if (sp == null) {
            sp = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
        }
        // commit writes to disk synchronously on the calling thread before returning, as does
        // putBoolean below.
        sp.edit().putString(key, value).commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (sp == null) {
            sp = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
        }
        sp.edit().putBoolean(key, value).commit();
    }
}
