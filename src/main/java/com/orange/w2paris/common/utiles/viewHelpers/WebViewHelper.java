/*
 * Web view helpers: a lazily created shared instance for clearing cookies, and a static cache
 * setup.
 */
package com.orange.w2paris.common.utiles.viewHelpers;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;

public class WebViewHelper {

    private static WebViewHelper instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized WebViewHelper getInstance() {
        if (instance == null) {
            instance = new WebViewHelper();
        }
        return instance;
    }

    /**
     * Lets the web view keep pages in an application cache of maxSize bytes
     */
    public static void enableWebViewCache(WebSettings settings, Context cxt, long maxSize) {
        // DOM storage and the app cache are both enabled, and the cache is stored under the app's
        // cache directory.
        settings.setDomStorageEnabled(true);
        settings.setAppCacheMaxSize(maxSize);
        settings.setAppCachePath(cxt.getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
    }

    public void removeWebViewCookies(Context cxt) {
        // The sync manager is created before CookieManager is used, as older Android versions
        // require.
        CookieSyncManager.createInstance(cxt);
        CookieManager.getInstance().removeAllCookie();
    }
}
