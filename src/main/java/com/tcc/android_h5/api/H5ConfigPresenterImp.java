package com.tcc.android_h5.api;

import android.content.Context;
import android.net.Uri;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.http.HttpUtil;

public class H5ConfigPresenterImp {
    /** Asks the server for the game's config; the body goes to the callback. */
    public void config(Context context, String projectId, JYGCallback<String> callback) {
        HttpUtil.get(LoadConfig.SERVER_URL + "/config?project_id=" + Uri.encode(projectId), callback);
    }
}
