package com.galmeren.jygeneralimp.config;

public class JYSDKConfig {
    /** The game page's URL from the server's config. */
    public static String iOS_return_url = "";
}
