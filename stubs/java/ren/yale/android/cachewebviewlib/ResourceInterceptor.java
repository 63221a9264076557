/* Stand-in for the web cache library (not served by Maven Central): a small working replacement. */
package ren.yale.android.cachewebviewlib;

public interface ResourceInterceptor {
    /** True when the request for this URL may go through the cache. */
    boolean interceptor(String url);
}
