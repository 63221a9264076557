/*
 * Writes debug and error lines to the Android log under one shared tag.
 */
package com.galmeren.jypublictoolslib.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "JYSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
