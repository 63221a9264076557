package com.galmeren.jypublictoolslib.http;

import android.os.Handler;
import android.os.Looper;

import com.galmeren.general.callback.JYGCallback;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET on a background thread; the callback runs on the main thread with code 0 and the body,
 * or with a non-zero code and no body when the server can't be reached or answers an error.
 */
public class HttpUtil {
    private static final int TIMEOUT_MILLIS = 10000;

    public static void get(final String url, final JYGCallback<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String body = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MILLIS);
                    connection.setReadTimeout(TIMEOUT_MILLIS);
                    try (InputStream in = connection.getInputStream()) {
                        body = new String(in.readAllBytes(), "UTF-8");
                    }
                    code = 0;
                } catch (Exception e) {
                    body = null;
                }
                final int resultCode = code;
                final String resultData = body;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(resultCode, resultData);
                    }
                });
            }
        }).start();
    }
}
