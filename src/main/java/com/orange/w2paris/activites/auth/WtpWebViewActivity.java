package com.orange.w2paris.activites.auth;

import android.webkit.WebView;

import com.orange.w2paris.common.activites.SingleWebViewActivity;

/**
 * Web page screen: the flipper shows the progress, the page or the error message
 */
public class WtpWebViewActivity extends SingleWebViewActivity {

    @Override
    protected void onStartToLoadPageFinished(WebView view, String url) {
    }

    @Override
    protected void onFinishLoadingPage(WebView view, String url) {
    }
}
