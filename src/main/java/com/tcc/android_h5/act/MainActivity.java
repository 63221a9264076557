/*
 * Hosts an H5 game in an X5WebView and wires the SDK's lifecycle and exit flows around it.
 * onCreate sets window flags and inflates the layout, then runs the permission check, which starts
 * doInit, and sets up the web view. doInit fetches the game config for the project id. On success
 * it forces the returned URL to https and loads it in both the web view and the cache interceptor;
 * otherwise it shows an ExitGameDialog offering retry or exit. Page-finish callbacks animate a
 * progress bar before hiding the loading overlay, and load errors show the same retry-or-exit
 * dialog.
 */
package com.tcc.android_h5.act;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.chaomaomao.R;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jygeneralimp.api.JYGLogicImp;
import com.galmeren.jygeneralimp.api.StaPublic;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jygeneralimp.http.HandleConfig;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.permissions.JyPermissions;
import com.galmeren.jypublictoolslib.permissions.OnPermission;
import com.galmeren.jypublictoolslib.permissions.Permission;
import com.galmeren.jypublictoolslib.utils.LogUtil;
import com.galmeren.jypublictoolslib.utils.PermissionUtil;
import com.tcc.android_h5.api.H5ConfigPresenterImp;
import com.galmeren.jysdklib.ui.dialog.ExitGameDialog;
import com.tcc.android_h5.dialog.ProgressDialog;
import com.tcc.android_h5.utils.LoadGameConfig;
import com.tcc.android_h5.utils.Utils;
import com.tcc.android_h5.x5WebView.X5WebView;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class MainActivity extends Activity implements X5WebView.IGameWebCallback{

    private X5WebView x5_webview;
    private ProgressDialog progressDialog;


    /**
     * mHandler and mRunnable drive the loading animation in onPageFinished; delayMillis is the gap
     * in milliseconds between its 10-point steps.
     */
    private Handler mHandler;
    private Runnable mRunnable;
    private NumberProgressBar numberProgressBar;
    private FrameLayout ll_loadding;
    private long delayMillis = 500;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化项目
        Utils.loadGameData(MainActivity.this);

        StaPublic.getInstance().onCreate(savedInstanceState);
        // 硬件加速
        try {
            // Build.VERSION.SDK is a string, hence the parse; the empty catch lets a parse or
            // window failure pass, so setup continues without the flag.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
        // Keeps the screen on while this activity's window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        ll_loadding = findViewById(R.id.tcc_loadding);
        numberProgressBar = findViewById(R.id.number_progress_bar);
        mHandler = new Handler();

        // The web view is looked up before requestPermission, because doInit reaches
        // x5_webview.loadUrl from the config callback.
        x5_webview = findViewById(R.id.x5_webview);

        // 权限申请
        requestPermission(this);

        // 初始化网页设置
        x5_webview.initSettings(this,this);

    }

	/* -----------------------------------------------------权限------------------------------------------------- */

    private void requestPermission(Activity context) {

        // android 6.0 以下检测过了 直接初始化(android 6.0需要进行权限检测)
        if (PermissionUtil.isOverMarshmallow()) {
            // Below Android 6.0, permissions are granted at install, so init starts directly; on
            // 6.0 and up, the request is made only if phone-state or storage access is missing.
            if (!JyPermissions.isHasPermission(context, Permission.Group.PHONE_STATE)
                    | !JyPermissions.isHasPermission(context, Permission.Group.STORAGE)) {

                JyPermissions
                        .with(context)
                        .permission(
                                Permission.Group.PHONE_STATE
                                , Permission.Group.STORAGE
                        ).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // Init starts here only when every requested permission was granted; a
                        // denial reported to noPermission below also starts init.
                        if (isAll) {
                            doInit(MainActivity.this);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        doInit(MainActivity.this);
                    }
                });

            } else {
                doInit(MainActivity.this);
            }
        } else {
            doInit(MainActivity.this);
        }
    }

	/* ----------------------------------------------------初始化--------------------------------------------------- */

    private void doInit(final Context context) {

        // A new presenter is made on each call, including each retry from the failure dialog.
        H5ConfigPresenterImp h5ConfigPresenterImp = new H5ConfigPresenterImp();

        h5ConfigPresenterImp.config(context, LoadGameConfig.GAME_PROJECT_ID
                , new JYGCallback<String>() {
                    @Override
                    public void callback(int resultCode, String resultData) {
                        // Only a parsed code of 0 counts as success; the callback's resultCode is
                        // not consulted, and any other parsed value leads to the failure dialog.
                        int code = HandleResponse.handleCode(resultData);
                        if (code == 0 ) {
                            // After HandleConfig.handle processes the response, the game URL is
                            // read from JYSDKConfig.iOS_return_url.
                            HandleConfig.handle(resultData);


                            LogUtil.d("url "+ JYSDKConfig.iOS_return_url);
                            if(!JYSDKConfig.iOS_return_url.startsWith("https")){
                                LogUtil.d("url "+ JYSDKConfig.iOS_return_url);
                                JYSDKConfig.iOS_return_url = "https"+JYSDKConfig.iOS_return_url.substring(4,JYSDKConfig.iOS_return_url.length());
                            }
                          LogUtil.d("url "+ JYSDKConfig.iOS_return_url);

                            // The same URL is also passed, with the web view's user agent, to
                            // WebViewCacheInterceptorInst.
                            x5_webview.loadUrl(JYSDKConfig.iOS_return_url);

                            String currentUrl = JYSDKConfig.iOS_return_url;
                            String userAgentString = x5_webview.getSettings().getUserAgentString();
                            WebViewCacheInterceptorInst
                                    .getInstance()
                                    .loadUrl(currentUrl, userAgentString);

                        }else {
                            // On failure, the negative button is the retry, which dismisses the
                            // dialog and calls doInit again; the positive button exits the SDK and
                            // then the app through sdkExit.
                            new ExitGameDialog.Builder(MainActivity.this)
                                    .setTitle("网络连接失败,请退出游戏重试")
                                    .setNegativeButton("重试", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            doInit(MainActivity.this);
                                        }
                                    })
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            StaPublic.getInstance().exitSdk();
                                            sdkExit();
                                        }
                                    })
                                    .create().show();
                        }
                    }
                });

        // Runs once config returns, whatever the response code turns out to be.
        StaPublic
                .getInstance()
                .initMediaPluginlib(context);
    }

	/* ---------------------------------------------------退出--------------------------------------------------- */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here by returning true, so the SDK's exitGame flow handles it; the
        // callback only logs result 0 (exited) and 1 (cancelled) and ignores any other code.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            JYGLogicImp
                    .getInstance()
                    .exitGame(this, new JYGCallback() {
                        @Override
                        public void callback(int resultCode, Object resultData) {
                            switch (resultCode) {
                                case 0:
                                    // 退出成功
                                    Log.d(this.getClass().getName(), "退出游戏成功");

                                    break;

                                case 1:
                                    // 取消退出
                                    Log.d(this.getClass().getName(), "取消退出游戏");
                                    break;
                            }
                        }
                    });
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

	/* -------------------------------------------------------生命周期--------------------------------------------------- */

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle hook forwards to the same StaPublic instance after the framework call.
        StaPublic
                .getInstance()
                .onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StaPublic
                .getInstance()
                .onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        StaPublic
                .getInstance()
                .onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StaPublic
                .getInstance()
                .onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        StaPublic
                .getInstance()
                .onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StaPublic
                .getInstance()
                .onDestroy();

    }

	/* -------------------------------------------------------功能--------------------------------------------------- */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The web view receives the result before the framework's own handling.
        x5_webview.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Brings up the home screen in a new task, then System.exit(0) ends the whole process, so
     * later lifecycle callbacks such as onDestroy are not guaranteed to run.
     */
    private void sdkExit(){
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        System.exit(0);
    }

	/* -------------------------------------------------------平台网页--------------------------------------------------- */
    @Override
    public void onPageFinished(WebView webView, String url, boolean result) {
        // Each run adds 10 and reposts itself after delayMillis until progress reads 100, then
        // hides the overlay; starting from 0, that is ten steps of 500 ms, about 5 s, before the
        // eleventh run hides it.
        LogUtil.e("Main---------------onPageFinished");
        // 进度条每次加10,满100后隐藏加载层
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if(numberProgressBar.getProgress() != 100){
                    numberProgressBar.setProgress(numberProgressBar.getProgress()+10);
                    mHandler.postDelayed(this,delayMillis);
                }else{
                    ll_loadding.setVisibility(View.GONE);
                    // Each page finish makes a new runnable and overwrites mRunnable, so this
                    // clears pending posts of the latest one.
                    mHandler.removeCallbacks(mRunnable);
                }
            }
        };
        mHandler.post(mRunnable);
    }



    @Override
    public void onReceivedError(final WebView webView, int errorCode, String description, String failingUrl) {
        // Retry reloads the failed web view rather than repeating doInit, and confirm exits as the
        // config-failure dialog does; because ExitGameDialog keeps its settings in static fields,
        // these values replace whatever the previous dialog used.
        new ExitGameDialog.Builder(MainActivity.this)
                .setTitle("网络连接失败,请退出游戏重试")
                .setNegativeButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        webView.reload();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StaPublic.getInstance().exitSdk();
                        sdkExit();
                    }
                })
                .create().show();
    }

    @Override
    public void onBackPressed() {

    }
}
