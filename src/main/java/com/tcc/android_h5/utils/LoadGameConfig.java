/*
 * Holds the project id read by Utils.loadGameData; null until then.
 */
package com.tcc.android_h5.utils;

public class LoadGameConfig {
    public static String GAME_PROJECT_ID;
}
