/*
 * Loads the item's booking url into the base class's WebView with JavaScript turned on, and leaves
 * both page-load hooks without extra work.
 */
package com.orange.w2paris.fragments.items;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * Booking on the partner's page: opens the url of the item's booking values.
 */
public class WebViewBookingFragment extends AbstractWTPWebViewBookingFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView.getSettings().setJavaScriptEnabled(true);
        // itemObject, its booking and the booking values must all be non-null by the time the view
        // is created.
        loadUrl(itemObject.getBooking().getValues().url);
    }

    @Override
    protected boolean onStartToLoadPageFinished(WebView view, String url) {
        return true;
    }

    @Override
    protected void onFinishLoadingPage(WebView view, String url) {
    }
}
