/*
 * Hosts a single WebView inside a ViewFlipper that switches between a progress screen, the page
 * and an error screen as loading goes on. Subclasses call loadUrl after onCreateView has found the
 * views, and they take part through two hooks: one can cancel a page as it starts, the other runs
 * when a page finishes. doBack walks the WebView history before letting a back press through.
 */
package com.orange.w2paris.common.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewFlipper;

import com.orange.w2paris.R;
import com.orange.w2paris.common.activites.AbstractAppActivity;
import com.orange.w2paris.common.networks.Connectivity;
import com.orange.w2paris.common.utiles.viewHelpers.WebViewHelper;
import com.lorvotor.common.fragments.PBaseFragment;
import com.lorvotor.common.utiles.PLog;

public abstract class SingleWebViewFragment extends PBaseFragment implements AbstractAppActivity.OnBackPressedListener {

    private static final String TAG = "SingleWebViewFragment";
    /**
     * These three values are the child indexes passed to setDisplayedChild, so they must match the
     * order of the children in layout_singlewebview.
     */
    protected static final int PROGRESS_BAR = 0;
    protected static final int WEBVIEW = 1;
    protected static final int ERROR = 2;
    // Common views
    protected ViewFlipper vfSimpleWv;
    protected WebView webView;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.layout_singlewebview, container, false);
        vfSimpleWv = (ViewFlipper) v.findViewById(R.id.vs_simpleWv);
        webView = (WebView) v.findViewById(R.id.wv_single);
        PLog.d("SingleWebViewActivity", "onCreateView called in SingleWebViewActivity");
        return v;
    }

    @Override
    public boolean doBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();

        } else {
            return true;
        }
        return false;
    }

    /**
     * Load the original url which is entered from previous activity
     *
     * @param defaultUrl
     */
    protected void loadUrl(final String defaultUrl) {
        // Needs webView from onCreateView, so calling loadUrl before the view exists throws.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link inside this WebView instead of handing it to
                // another app.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //pernmit the subclass to process speciail edeepLink
                if (onStartToLoadPageFinished(view, url)) {
                    super.onPageStarted(view, url, favicon);
                    PLog.d(TAG, "onPageStarted with url " + url);
                    vfSimpleWv.setDisplayedChild(PROGRESS_BAR);
                } else {
                    view.stopLoading();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The subclass hook runs before the switch to the page, so it can still call
                // displayErrorPage to keep the error screen.
                onFinishLoadingPage(view, url);
                super.onPageFinished(view, url);
                PLog.d(TAG, "onPageFinished with url " + url);
                // a failed load keeps its error screen
                if (vfSimpleWv.getDisplayedChild() != ERROR)
                    vfSimpleWv.setDisplayedChild(WEBVIEW);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                PLog.d(TAG, "onReceivedError with errorDescription " + description);
                // The error screen stays up through the onPageFinished that follows.
                vfSimpleWv.setDisplayedChild(ERROR);
            }

        });

        WebSettings settings = webView.getSettings();
        // Sets up a 2 MB WebView cache, the one the offline branch reads from.
        WebViewHelper.enableWebViewCache(settings, getActivity(), 2 * 1024 * 1024); // 2MB

        // Both branches load the same URL; only the cache mode differs: normal caching online, and
        // cached copies first when offline, even if they have expired.
        if (Connectivity.isConnected(getActivity())) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.loadUrl(defaultUrl);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.loadUrl(defaultUrl);
        }
    }


    /**
     * Affiche l'écran d'erreur
     */
    protected void displayErrorPage() {
        vfSimpleWv.setDisplayedChild(ERROR);
    }

    protected void displayProgressPage() {
        vfSimpleWv.setDisplayedChild(PROGRESS_BAR);
    }

    /**
     * Return true to let the page load and show the progress screen; false stops it, for example
     * to handle a special link.
     */
    protected abstract boolean onStartToLoadPageFinished(WebView view, String url);

    protected abstract void onFinishLoadingPage(WebView view, String url);

    /**
     * Network changes are ignored here; subclasses may override these callbacks.
     */
    @Override
    protected void onNetworkDisconnected() {

    }

    @Override
    protected void onNetworkConnected() {

    }

}
