/*
 * Reads the code and msg fields of a server's JSON reply, falling back to a default instead of
 * throwing.
 */
package com.galmeren.jypublictoolslib.http;

import com.galmeren.jypublictoolslib.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HandleResponse {
    /** The response's "code"; -1 when there is no response or it isn't JSON. */
    public static int handleCode(String json) {
        try {
            // optInt also gives -1 when code is absent or not a number. Example: {"code":0} gives
            // 0.
            return new JSONObject(json).optInt("code", -1);
        } catch (JSONException | NullPointerException e) {
            return -1;
        }
    }

    public static String handleMessage(String json) {
        String msg;
        try {
            // optString gives an empty string when msg is absent.
            msg = new JSONObject(json).optString("msg");
        } catch (JSONException | NullPointerException e) {
            msg = "";
        }
        LogUtil.d("msg " + msg);
        return msg;
    }
}
