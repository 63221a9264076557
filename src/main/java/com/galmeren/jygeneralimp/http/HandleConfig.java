/*
 * Copies the game page URL from a config reply into JYSDKConfig.
 */
package com.galmeren.jygeneralimp.http;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HandleConfig {
    /** Reads data.iOS_return_url of a config response into JYSDKConfig. */
    public static void handle(String json) {
        try {
            // JSONException is only logged. Non-JSON text, or a missing data object or field,
            // leaves the earlier URL in place.
            JYSDKConfig.iOS_return_url = new JSONObject(json).getJSONObject("data").getString("iOS_return_url");
        } catch (JSONException e) {
            LogUtil.e("config " + e.getMessage());
        }
    }
}
