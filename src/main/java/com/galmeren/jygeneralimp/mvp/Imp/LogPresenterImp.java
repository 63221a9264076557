/*
 * Sends a log line to the server as a GET carrying type, tag and package name.
 */
package com.galmeren.jygeneralimp.mvp.Imp;

import android.content.Context;
import android.net.Uri;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.http.HttpUtil;

public class LogPresenterImp {
    public void sendLog(Context context, String type, String tag, JYGCallback<String> callback) {
        // Uri.encode escapes each value, so a tag with spaces or & can't break the query.
        // SERVER_URL must already be loaded.
        HttpUtil.get(LoadConfig.SERVER_URL + "/log?type=" + Uri.encode(type) + "&tag=" + Uri.encode(tag)
                + "&package=" + Uri.encode(context.getPackageName()), callback);
    }
}
