/*
 * Shows a single URL inside a WebView held in a three-child ViewFlipper that switches between a
 * progress bar, the page and an error view. onCreate inflates the layout and finds the WebView,
 * and a subclass then calls loadUrl. loadUrl installs a client that forwards page start and finish
 * to the two abstract hooks and flips the displayed child to match, then chooses a cache mode from
 * the current connectivity. Back presses walk the WebView history before leaving the activity.
 */
package com.orange.w2paris.common.activites;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.orange.w2paris.R;
import com.orange.w2paris.activites.WtpSubActivity;
import com.orange.w2paris.common.networks.Connectivity;
import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.utiles.PLog;

/**
 * Class Which extend WtpSubActivity and used by every activity which only has to display an url
 */
public abstract  class SingleWebViewActivity extends WtpSubActivity {

    private static final String TAG = "SingleWebViewActivity";
    protected WebView webView;
    protected ViewFlipper vfSimpleWv;
    /**
     * These three values are child indices of the ViewFlipper, so they must follow the order of
     * its children in the layout.
     */
    protected static final int PROGRESS_BAR = 0;
    protected static final int WEBVIEW = 1;
    protected static final int ERROR = 2;
    protected TextView tvErrorMessage;

    @Override
    protected int getMenuLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        mainLayout.setLayoutResource(R.layout.layout_singlewebview);
        // The inflated root is the ViewFlipper; webView and the error text are looked up inside
        // it, so this must run before loadUrl or setErrorMessage.
        vfSimpleWv = (ViewFlipper) mainLayout.inflate();
        webView = (WebView) vfSimpleWv.findViewById(R.id.wv_single);
        PLog.d(TAG,"onCreateView called in SingleWebViewActivity");

    }

    /**
     * Looks up the error TextView on the first call and reuses it afterwards; the view is returned
     * so callers can style it further. It does not switch the flipper to the error child.
     */
    public TextView setErrorMessage(String message) {
        if (tvErrorMessage == null) {
            tvErrorMessage = (TextView) vfSimpleWv.findViewById(R.id.errorMessage);
        }
        tvErrorMessage.setText(message);

        return tvErrorMessage;
    }


    @Override
    public void onBackPressed() {
        // Back first steps through the pages visited inside the WebView, and only leaves the
        // activity when there is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    protected abstract void onStartToLoadPageFinished(WebView view, String url);

    protected abstract void onFinishLoadingPage(WebView view, String url);

    protected void loadUrl(String url) {

        // A new client is installed on every call, replacing any set earlier.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself instead of handing it to
                // another app.
                return false;
            }


            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                // The subclass hook runs before the flipper shows the progress bar.
                onStartToLoadPageFinished(webView,url);
                super.onPageStarted(webView, url, favicon);
                PLog.d(TAG, "onPageStarted with url " + url);
                vfSimpleWv.setDisplayedChild(PROGRESS_BAR);
            }

            public void onPageFinished(WebView view, String url) {
                onFinishLoadingPage(view, url);
                super.onPageFinished(view, url);
                PLog.d(TAG, "onPageFinished with url " + url);
                vfSimpleWv.setDisplayedChild(WEBVIEW);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                PLog.d(TAG, "onReceivedError with errorDescription " + description);
                // Shows the error child; the page text itself is not changed.
                vfSimpleWv.setDisplayedChild(ERROR);
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCacheMaxSize(Constantes.CACHE_SIZE);
        settings.setAppCachePath(getCacheDir().getAbsolutePath());
        settings.setJavaScriptEnabled(true);

        // Online, the normal cache rules apply; offline, LOAD_CACHE_ELSE_NETWORK serves any cached
        // copy even if it has expired, so previously visited pages can still display. Both
        // branches load the same URL.
        if (Connectivity.isConnected(this)) {
            // loading online
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.loadUrl(url);
        } else {
            // no network: load cached content
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.loadUrl(url);
        }
    }

    protected void displayErrorPage() {
        vfSimpleWv.setDisplayedChild(ERROR);
    }
}
