package com.galmeren.jygeneralimp.api;

import android.app.Application;

/** The SDK's Application base class; the game's Application extends it. */
public class JYGApplication extends Application {
}
