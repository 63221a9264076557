/*
 * Robolectric tests that run MainActivity against a local GameServer. They check the start-up log
 * request, the permission step, both exit dialogs and lifecycle forwarding to the media plugin.
 * They also cover config failure and retry, the loading bar, the file chooser, the web cache and
 * response parsing. The server starts once per class, and each test first records how many
 * requests it holds so count sees only that test's requests. Network results come from HttpUtil's
 * background thread via the main looper, so waitFor idles the looper and sleeps until a condition
 * holds.
 */
package com.tcc.android_h5.act;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.chaomaomao.R;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.mediaplugin.MediaPlugin;
import com.tcc.android_h5.x5WebView.X5WebView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import gameserver.GameServer;

/**
 * All tests share one static server, so a test that stops it must start a new one before it ends.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A resource the web cache should fetch from the server once and then serve from its folder.
     */
    private static final String JSON = "http://127.0.0.1:8731/game.json";
    /**
     * The game page MainActivity is expected to load after config; it uses https while JSON uses
     * http.
     */
    private static final String PAGE = "https://127.0.0.1:8731/index.html";
    /**
     * Extra key of the permission request intent that carries the asked names. The answer intent
     * repeats the names under it and puts results under the matching RESULTS key.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    /**
     * The app must ask for these in this order, since assertArrayEquals compares position by
     * position.
     */
    private static final String[] ALL = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static GameServer server;
    /**
     * Index into server.received where the current test's requests begin.
     */
    private int mark;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new GameServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void markRequests() {
        mark = server.received.size();
    }

    @Test
    public void appStartSendsActiveLogWithChannelTag() {
        // Searches every request since the server started, not just those after mark. The trailing
        // space ends the request target, so extra query fields would not match.
        waitFor(() -> server.received.stream()
                .anyMatch(r -> r.startsWith("GET /log?type=active&tag=jy_official&package=com.chaomaomao ")));
    }

    @Test
    public void permissionsAreAskedAtStartAndEveryAnswerRunsInitOnce() {
        // Every answer must start the plugin exactly once. The mixed case matters most, since
        // JyPermissions then calls both hasPermission and noPermission.
        assertEquals(1, initsAfterAnswer(PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED));
        assertEquals(1, initsAfterAnswer(PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_DENIED));
        assertEquals(1, initsAfterAnswer(PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_GRANTED));
    }

    /**
     * Builds a fresh activity, answers its permission request with the given results, and returns
     * how many plugin init events followed.
     */
    private int initsAfterAnswer(int... results) {
        int before = mediaEvents("init").size();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertArrayEquals(ALL, ask.intent.getStringArrayExtra(NAMES));
        // No init may happen while the question is still open.
        assertEquals(before, mediaEvents("init").size());
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtra(NAMES, ALL)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // Idling runs whatever the answer posted to the main thread before init events are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        return mediaEvents("init").size() - before;
    }

    @Test
    public void backKeyAsksBeforeExit() {
        MainActivity activity = launch();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // In this dialog bt_exit_1 is 取消 and bt_exit_2 is 确定.
        assertEquals("退出游戏 取消 确定", texts(dialog));
        // Cancel closes the dialog and leaves the activity running.
        dialog.findViewById(R.id.bt_exit_1).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // 确定 must finish the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_exit_2).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appExitDialogRunsTheListenerOfTheTappedButton() {
        List<String> clicks = new ArrayList<>();
        // This dialog class orders its buttons the other way: 确定 on bt_exit_1 and 取消 on bt_exit_2.
        Dialog dialog = new com.tcc.android_h5.dialog.ExitGameDialog.Builder(launch())
                .setPositiveButton("确定", (d, which) -> clicks.add("positive"))
                .setNegativeButton("取消", (d, which) -> clicks.add("negative")).show();
        assertEquals("退出游戏 确定 取消", texts(dialog));
        // Tapping bt_exit_2 must run only the negative listener.
        dialog.findViewById(R.id.bt_exit_2).performClick();
        assertEquals(Collections.singletonList("negative"), clicks);
    }

    @Test
    public void lifecycleEventsReachMediaPlugin() {
        // restart() drives onRestart and onStart only, so no second onResume appears before
        // onDestroy. The "on" prefix leaves out init and exit events.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().restart().destroy();
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onStart",
                "onDestroy"), mediaEvents("on"));
    }

    @Test
    public void configLoadsGamePageOverHttpsAndCacheUsesItsUserAgent() {
        MainActivity activity = launch();
        // The page loads only after the config reply arrives from the background thread.
        waitFor(() -> web(activity).getLastLoadedUrl() != null);
        assertEquals(PAGE, web(activity).getLastLoadedUrl());
        intercept(activity, JSON);
        String userAgent = ((X5WebView) activity.findViewById(R.id.x5_webview)).getSettings().getUserAgentString();
        // The cache must fetch with the web view's own user agent and the page as referer, exactly
        // once.
        assertEquals(1, count("GET /game.json UA=" + userAgent + " Referer=" + PAGE));
    }

    @Test
    public void configFailureShowsDialogAndRetryAsksAgain() throws Exception {
        // With the server down, the config request fails and the app should show its
        // network-failure dialog.
        server.stop();
        try {
            launch();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            assertEquals("网络连接失败,请退出游戏重试 重试 确定", texts(ShadowDialog.getLatestDialog()));
        } finally {
            server = new GameServer();
            // mark goes back to 0 so count reads every request the new server holds.
            mark = 0;
        }
        // bt_exit_1 is 重试 here; retrying must send exactly one new config request.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_exit_1).performClick();
        waitFor(() -> count("GET /config?project_id=1001 ") == 1);
    }

    @Test
    public void pageFinishedFillsBarThenHidesLoadingLayer() {
        MainActivity activity = launch();
        ShadowWebView web = web(activity);
        waitFor(() -> web.getLastLoadedUrl() != null);
        // Makes the shadow run the client's start and finish callbacks on the next loadUrl, so
        // reloading PAGE below drives the finished path.
        web.performSuccessfulPageLoadClientCallbacks();
        ((X5WebView) activity.findViewById(R.id.x5_webview)).loadUrl(PAGE);
        shadowOf(Looper.getMainLooper()).idle();
        NumberProgressBar bar = activity.findViewById(R.id.number_progress_bar);
        // Right after the finish the bar shows 10 and the loading layer is still visible. After
        // five seconds of looper time it reaches 100 and the layer is gone.
        assertEquals(10, bar.getProgress());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tcc_loadding).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(100, bar.getProgress());
        assertEquals(View.GONE, activity.findViewById(R.id.tcc_loadding).getVisibility());
    }

    @Test
    public void pageErrorShowsDialogAndRetryReloads() {
        MainActivity activity = launch();
        // The client is called directly with a failed-connection error, skipping any real load.
        web(activity).getWebViewClient().onReceivedError(webView(activity), -2, "net::ERR_FAILED", PAGE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("网络连接失败,请退出游戏重试 重试 确定", texts(dialog));
        dialog.findViewById(R.id.bt_exit_1).performClick();
        // Retry must reload exactly once and close the dialog.
        assertEquals(1, web(activity).getReloadInvocations());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fileChooserGetsPickedFileOrNone() {
        MainActivity activity = launch();
        List<Uri[]> answers = new ArrayList<>();
        Uri picked = Uri.parse("content://media/external/images/1");
        // First round: RESULT_OK with a data Uri. Second round: cancelled with no intent, which
        // X5WebView turns into null.
        for (Intent result : new Intent[]{new Intent().setData(picked), null}) {
            // answers::add stands in for the page's callback; params may be null because the
            // chooser does not read them.
            web(activity).getWebChromeClient().onShowFileChooser(webView(activity), answers::add, null);
            IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            shadowOf(activity).receiveResult(pick.intent,
                    result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        }
        assertArrayEquals(new Uri[]{picked}, answers.get(0));
        assertNull(answers.get(1));
    }

    @Test
    public void webCacheFetchesJsonOnceThenServesFromCacheFolder() throws Exception {
        MainActivity activity = launch();
        String first = new String(intercept(activity, JSON).getData().readAllBytes(), "UTF-8");
        String second = new String(intercept(activity, JSON).getData().readAllBytes(), "UTF-8");
        // Two reads but one server request; the second comes from the cache.
        assertEquals(1, count("GET /game.json "));
        assertTrue(first.contains("placeholder game"));
        assertEquals(first, second);
        // The cache folder must hold exactly one entry after the JSON is stored.
        assertEquals(1, new File(activity.getCacheDir(), "cache_path_name").list().length);
        // The page URL is not cached; interception returns null, leaving the load to the web view.
        assertNull(intercept(activity, PAGE));
    }

    @Test
    public void handleResponseGivesNonZeroCodeForNullAndNonJson() {
        // Null and an HTML error page must both give a non-zero code, so they can't pass as
        // success.
        assertNotEquals(0, HandleResponse.handleCode(null));
        assertNotEquals(0, HandleResponse.handleCode("<html>502 Bad Gateway</html>"));
        assertEquals(0, HandleResponse.handleCode("{\"code\":0}"));
    }

    private static MainActivity launch() {
        // Granting all three first makes JyPermissions skip asking, so the app starts at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static WebView webView(Activity activity) {
        // getView's result here is a platform WebView, which shadowOf can wrap.
        return (WebView) ((X5WebView) activity.findViewById(R.id.x5_webview)).getView();
    }

    private static ShadowWebView web(Activity activity) {
        return shadowOf(webView(activity));
    }

    /**
     * Joins title, bt_exit_1 and bt_exit_2 texts with spaces, so one assertion checks both wording
     * and button order.
     */
    private static String texts(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_exit_title)).getText() + " "
                + ((TextView) dialog.findViewById(R.id.bt_exit_1)).getText() + " "
                + ((TextView) dialog.findViewById(R.id.bt_exit_2)).getText();
    }

    /**
     * Example: the log message "onCreate tag=jy_official" becomes "onCreate". Prefix "init" then
     * counts plugin starts.
     */
    private static List<String> mediaEvents(String prefix) {
        return ShadowLog.getLogsForTag(MediaPlugin.TAG).stream().map(log -> log.msg.split(" ")[0])
                .filter(event -> event.startsWith(prefix)).collect(Collectors.toList());
    }

    /**
     * Counts the current test's requests whose line starts with the prefix, e.g. "GET /game.json "
     * matches only that exact path.
     */
    private long count(String requestPrefix) {
        return server.received.subList(mark, server.received.size()).stream().filter(r -> r.startsWith(requestPrefix)).count();
    }

    /**
     * Builds a minimal GET request with no headers and asks the web view client what it would
     * serve for the URL.
     */
    private static WebResourceResponse intercept(Activity activity, String url) {
        return web(activity).getWebViewClient().shouldInterceptRequest(webView(activity), new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        });
    }

    /**
     * Up to 200 rounds of idling plus 25 ms sleeps, about five seconds. The final assertTrue fails
     * the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
