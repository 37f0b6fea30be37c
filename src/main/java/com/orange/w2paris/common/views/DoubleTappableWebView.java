/*
 * WebView that adds a single-argument way to load an HTML block.
 */
package com.orange.w2paris.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView showing an html block of an item
 */
public class DoubleTappableWebView extends WebView {

    public DoubleTappableWebView(Context context) {
        super(context);
    }

    public DoubleTappableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadData(String html) {
        // No base URL or history URL is given, and the content is decoded as UTF-8 HTML.
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
