/*
 * Reports whether the device runs Android 6.0 or later, where runtime permissions apply.
 */
package com.galmeren.jypublictoolslib.utils;

import android.os.Build;

public class PermissionUtil {
    public static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
