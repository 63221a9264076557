/*
 * Looks up resource ids by name in the app's own package at run time. getIdentifier returns 0 when
 * no such resource exists.
 */
package com.galmeren.jypublictoolslib.utils;

import android.content.Context;

public class ResourcesUtil {
    public static int getIdId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
