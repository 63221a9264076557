/*
 * Manual start-up check, with no assertions: it runs MainActivity with all three permissions
 * already granted. It gives the app up to about five seconds to load a page in the web view,
 * prints that URL, then takes the activity through its shutdown steps.
 */
package com.tcc.android_h5.act;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.webkit.WebView;

import com.chaomaomao.R;
import com.tcc.android_h5.x5WebView.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app in its host, Robolectric, against the game server that is already running (README). */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void start() throws InterruptedException {
        // Sends the app's log lines to standard output so the run can be followed.
        ShadowLog.stream = System.out;
        // With all three granted, JyPermissions skips asking and start-up goes straight on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        X5WebView web = app.get().findViewById(R.id.x5_webview);
        // Up to 100 rounds of idling the main looper plus 50 ms sleeps, about five seconds. Idling
        // delivers network results posted back from background threads.
        for (int i = 0; i < 100 && shadowOf((WebView) web.getView()).getLastLoadedUrl() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Prints null when no page was loaded in time; the test still passes.
        System.out.println("web view loaded: " + shadowOf((WebView) web.getView()).getLastLoadedUrl());
        // Pause, stop and destroy send the matching lifecycle events to the media plugin.
        app.pause().stop().destroy();
    }
}
