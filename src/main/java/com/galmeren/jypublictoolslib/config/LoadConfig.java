package com.galmeren.jypublictoolslib.config;

public class LoadConfig {
    public static String JY_AD_CHANNEL;
    /** The game server's base URL, read from the settings file by Utils.loadGameData. */
    public static String SERVER_URL;
}
