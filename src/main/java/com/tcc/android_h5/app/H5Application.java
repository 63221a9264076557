/*
 * Sets up process-wide services when the application starts: the X5 web engine, a disk cache for
 * web resources, the shared statistics helper, crash reporting, game data and an "active" log
 * upload. onCreate runs these steps one after another. getProcessName decides whether this process
 * uploads crash reports, and initCacheWebView builds the single cache interceptor.
 */
package com.tcc.android_h5.app;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jygeneralimp.api.JYGApplication;
import com.galmeren.jygeneralimp.api.StaPublic;
import com.galmeren.jygeneralimp.mvp.Imp.LogPresenterImp;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.tcc.android_h5.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import ren.yale.android.cachewebviewlib.ResourceInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class H5Application extends JYGApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        //x5 sdk初始化各种配置
        HashMap<String, Object> map = new HashMap<String, Object>();
        // These TBS settings are handed to QbSdk before initX5Environment is called, so the kernel
        // starts with them in place.
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        // Both callbacks only print to standard output; nothing else in startup uses their
        // results.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // x5内核初始化完成的回调
                System.out.println( " onViewInitFinished=============" + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
                System.out.println( " onCoreInitFinished=============");
            }
        };

        QbSdk.initX5Environment(getApplicationContext(), cb);
        initCacheWebView();
        StaPublic.getInstance().initOnApplication(this);
        final Context context = getApplicationContext();
        String packageName = context.getPackageName();
        // The name is read from /proc and is null when that read fails.
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Crash uploads are enabled when the process name equals the package name (the main
        // process) or when the name could not be read; a secondary process such as
        // "package:remote" does not upload.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化Bugly
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
        Utils.loadGameData(this);
        // The channel tag is stored globally and also sent with the "active" log; both reads come
        // after StaPublic was initialised with this application.
        LoadConfig.JY_AD_CHANNEL =StaPublic.getInstance().getTag(context);
        new LogPresenterImp().sendLog(context, "active", StaPublic.getInstance().getTag(context), new JYGCallback<String>() {
            @Override
            public void callback(int flag, String jsonObjectstr) {
                // The server reply goes to both the code handler and the message handler; the flag
                // argument is not looked at.
                HandleResponse.handleCode(jsonObjectstr);
                HandleResponse.handleMessage(jsonObjectstr);
            }
        });
    }

    /**
     * 获取当前进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    private static String getProcessName(int pid) {
        // Reads the first line of /proc/<pid>/cmdline. The kernel separates arguments there with
        // NUL bytes, and trim() strips every character up to U+0020, NUL included, so trailing
        // padding is removed. Any error, or an empty file where readLine returns null, yields
        // null.
        BufferedReader reader = null;
        String processName = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // The finally block closes the reader both after the successful return and after a
            // caught error.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }


    private void initCacheWebView(){
        // 初始化WebViewCacheInterceptor
        final WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);
        // 1024 * 1024 * 100 = 104,857,600 bytes, a 100 MB cache under the app's cache directory;
        // connect and read timeouts are 20 seconds each.
        builder.setCachePath(new File(getCacheDir(), "cache_path_name"))
                .setCacheSize(1024 * 1024 * 100)
                .setConnectTimeoutSecond(20)
                .setReadTimeoutSecond(20);
        CacheExtensionConfig config = new CacheExtensionConfig();
        // Adds "json" to the extensions this cache config recognises.
        config.addExtension("json");
        builder.setCacheExtensionConfig(config);

        //设置资源拦截器
        builder.setResourceInterceptor(new ResourceInterceptor() {

            @Override
            public boolean interceptor(String url) {
                // Returning true for every URL means this check filters nothing out.
                return true;
            }
        });
        // The configured builder is installed into the WebViewCacheInterceptorInst singleton.
        WebViewCacheInterceptorInst.getInstance().init(builder);
    }

    /**
     * When executed, runs initCacheWebView on a background thread and always returns null.
     */
    private class InitAsyncTask extends AsyncTask<String,Integer,String>{

        @Override
        protected String doInBackground(String... urls) {
            initCacheWebView();
            return null;
        }
    }
}
