/*
 * Singleton that remembers the Application and reads the channel tag from the manifest's
 * meta-data. It starts the media plugin with that tag and forwards each activity lifecycle step,
 * plus exit, to the plugin as a named event. initOnApplication should run before
 * initMediaPluginlib so the plugin receives the application context; otherwise the context passed
 * to initMediaPluginlib is used.
 */
package com.galmeren.jygeneralimp.api;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.mediaplugin.MediaPlugin;

/** Keeps the application and hands the channel tag and lifecycle events to the media plugin. */
public class StaPublic {
    /**
     * Meta-data key in the manifest's application element whose string value becomes the channel
     * tag.
     */
    private static final String TAG_META_DATA = "JY_CHANNEL_TAG";
    private static final StaPublic instance = new StaPublic();
    /**
     * Set only by initOnApplication; null until that call.
     */
    private Application application;

    public static StaPublic getInstance() {
        return instance;
    }

    public void initOnApplication(Application application) {
        this.application = application;
    }

    /** The channel tag from the manifest's meta-data, or null when it has none. */
    public String getTag(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The metaData bundle is null when the application declares no meta-data at all.
            // Bundle.getString gives null when the key is absent.
            return info.metaData == null ? null : info.metaData.getString(TAG_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void initMediaPluginlib(Context context) {
        // Example: if initOnApplication never ran, application is null and the passed context is
        // used. A manifest without the key gives a null tag.
        MediaPlugin.init(application != null ? application : context, getTag(context));
    }

    public void onCreate(Bundle savedInstanceState) {
        // The saved-state Bundle is not forwarded; only the event name reaches the plugin.
        MediaPlugin.onEvent("onCreate");
    }

    public void onStart() {
        MediaPlugin.onEvent("onStart");
    }

    public void onResume() {
        MediaPlugin.onEvent("onResume");
    }

    public void onPause() {
        MediaPlugin.onEvent("onPause");
    }

    public void onStop() {
        MediaPlugin.onEvent("onStop");
    }

    public void onRestart() {
        MediaPlugin.onEvent("onRestart");
    }

    public void onDestroy() {
        MediaPlugin.onEvent("onDestroy");
    }

    /** Tells the media plugin that the session ends. */
    public void exitSdk() {
        MediaPlugin.onEvent("exit");
    }
}
