/*
 * Game web view that initSettings must prepare before any page loads. It enables JavaScript and
 * DOM storage and sends every resource request through the web cache interceptor. It reports each
 * page's finish to IGameWebCallback, with false when an error arrived after that page started.
 * Page file inputs open the system content picker on the given activity. That activity must pass
 * its results to onActivityResult so the held chooser callback gets its answer.
 */
package com.tcc.android_h5.x5WebView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class X5WebView extends WebView {
    /**
     * Request code that marks the picker's result among the activity's other results.
     */
    private static final int FILE_CHOOSER_REQUEST = 0x5846;
    /**
     * Held from onShowFileChooser until onActivityResult answers it; null when no pick is pending.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Example: start, then error, then finish reports result false; start, then finish reports
     * true.
     */
    private boolean loadError;

    public interface IGameWebCallback {
        void onPageFinished(WebView webView, String url, boolean result);

        void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initSettings(final Activity activity, final IGameWebCallback callback) {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadError = false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A null return lets the web view load the resource itself; a response is served
                // in its place.
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                callback.onPageFinished(view, url, !loadError);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                loadError = true;
                callback.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Returning true below tells the web view the app will answer this callback.
                filePathCallback = callback;
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
                activity.startActivityForResult(pick, FILE_CHOOSER_REQUEST);
                return true;
            }
        });
    }

    /** Hands the picked file, or none when the pick was cancelled, to the page's file chooser. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are skipped, as are results that arrive with no pending
        // chooser.
        if (requestCode != FILE_CHOOSER_REQUEST || filePathCallback == null) {
            return;
        }
        // Example: RESULT_CANCELED, or RESULT_OK with no intent or no data Uri, gives null.
        Uri picked = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        filePathCallback.onReceiveValue(picked == null ? null : new Uri[]{picked});
        // Cleared so the chooser is answered once; a second result for the same code then returns
        // early.
        filePathCallback = null;
    }
}
