package com.orange.w2paris;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView with postUrl recorded as a load (its own shadow leaves postUrl to the missing engine). */
@Implements(WebView.class)
public class PostingWebView extends ShadowWebView {

    public String lastPostData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        // Only the last post is kept, decoded with the platform's default charset.
        lastPostData = new String(postData);
        // Recorded as a load, so the shadow's last loaded URL shows the post's target.
        loadUrl(url);
    }
}
