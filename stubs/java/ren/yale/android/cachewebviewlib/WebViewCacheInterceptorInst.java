/* Stand-in for the web cache library (not served by Maven Central): a small working replacement. */
package ren.yale.android.cachewebviewlib;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.UUID;

/** Serves cacheable GET requests from the cache folder, fetching and storing them on a miss. */
public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst instance = new WebViewCacheInterceptorInst();
    private WebViewCacheInterceptor.Builder builder;
    private String pageUrl;
    private String userAgent;

    public static WebViewCacheInterceptorInst getInstance() {
        return instance;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        this.builder = builder;
    }

    /** Keeps the page's URL and the web view's user agent, which the cache's own fetches send. */
    public void loadUrl(String url, String userAgent) {
        this.pageUrl = url;
        this.userAgent = userAgent;
    }

    /** The cached resource, or null when the web view is to load the request itself. */
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        String url = request.getUrl().toString();
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (builder == null || !"GET".equalsIgnoreCase(request.getMethod()) || !url.startsWith("http")
                || !builder.extensionConfig.canCache(extension)
                || (builder.resourceInterceptor != null && !builder.resourceInterceptor.interceptor(url))) {
            return null;
        }
        File file = new File(builder.cachePath, UUID.nameUUIDFromBytes(url.getBytes()).toString());
        try {
            if (!file.exists()) {
                fetch(url, file);
            }
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            return new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(file));
        } catch (IOException e) {
            file.delete();
            return null;
        }
    }

    private void fetch(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(builder.connectTimeoutSecond * 1000);
        connection.setReadTimeout(builder.readTimeoutSecond * 1000);
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setRequestProperty("Referer", pageUrl);
        builder.cachePath.mkdirs();
        try (InputStream in = connection.getInputStream()) {
            Files.copy(in, file.toPath());
        }
        File[] files = builder.cachePath.listFiles();
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Drops the oldest files until the folder fits the cache size.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; total > builder.cacheSize && i < files.length; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
