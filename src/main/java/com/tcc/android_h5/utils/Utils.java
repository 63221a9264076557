/*
 * Loads start-up settings from a properties file in the app's assets into the static config
 * holders.
 */
package com.tcc.android_h5.utils;

import android.content.Context;

import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Utils {
    private static final String SETTINGS_FILE = "game_config.properties";

    /** Reads the game's project id and the server's base URL from the settings file in assets. */
    public static void loadGameData(Context context) {
        Properties settings = new Properties();
        // A missing or unreadable file is only logged, not thrown.
        try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
            settings.load(in);
        } catch (IOException e) {
            LogUtil.e(SETTINGS_FILE + " " + e);
        }
        // These lines run even after a failed load. getProperty then gives null, so both values
        // become null, and a key absent from the file becomes null the same way.
        LoadGameConfig.GAME_PROJECT_ID = settings.getProperty("project_id");
        LoadConfig.SERVER_URL = settings.getProperty("server_url");
    }
}
