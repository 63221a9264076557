/* Stand-in for the web cache library (not served by Maven Central): a small working replacement. */
package ren.yale.android.cachewebviewlib;

import android.content.Context;

import java.io.File;

import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

/**
 * Keeps only the Builder of cache settings (folder, size limit, timeouts, file types, URL filter);
 * WebViewCacheInterceptorInst does the interception in this stub.
 */
public class WebViewCacheInterceptor {
    /** The cache's settings, which WebViewCacheInterceptorInst.init takes. */
    public static class Builder {
        File cachePath;
        long cacheSize = 100 * 1024 * 1024;
        int connectTimeoutSecond = 20;
        int readTimeoutSecond = 20;
        CacheExtensionConfig extensionConfig = new CacheExtensionConfig();
        ResourceInterceptor resourceInterceptor;

        public Builder(Context context) {
            cachePath = new File(context.getCacheDir(), "webview_cache");
        }

        public Builder setCachePath(File cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setConnectTimeoutSecond(int connectTimeoutSecond) {
            this.connectTimeoutSecond = connectTimeoutSecond;
            return this;
        }

        public Builder setReadTimeoutSecond(int readTimeoutSecond) {
            this.readTimeoutSecond = readTimeoutSecond;
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig extensionConfig) {
            this.extensionConfig = extensionConfig;
            return this;
        }

        public Builder setResourceInterceptor(ResourceInterceptor resourceInterceptor) {
            this.resourceInterceptor = resourceInterceptor;
            return this;
        }
    }
}
