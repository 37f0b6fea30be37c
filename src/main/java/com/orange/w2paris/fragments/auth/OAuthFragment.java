package com.orange.w2paris.fragments.auth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.MainActivity;
import com.orange.w2paris.activites.auth.LoginOauthActivity;
import com.orange.w2paris.common.fragment.SingleWebViewFragment;
import com.orange.w2paris.common.networks.Connectivity;
import com.orange.w2paris.common.utiles.viewHelpers.WebViewHelper;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;
import com.orange.w2paris.utils.oauth.WTPApi;
import com.lorvotor.common.utiles.PLog;

import org.scribe.builder.ServiceBuilder;
import org.scribe.model.OAuthConfig;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuth20Interface;
import org.scribe.oauth.OAuthService;

public class OAuthFragment extends SingleWebViewFragment implements OAuth20Interface {


    private static final String PARA_CLIENT_ID = "client_id";
    /**
     * Set only in getInstance(); a fragment rebuilt by the system starts with null here until
     * onCreate copies it from the shared instance.
     */
    public OAuthService wtpoAuth20Service;
    /**
     * Authorization URL built in onCreate and loaded in onCreateView; it stays null when no
     * service is available.
     */
    private String url;
    public OAuthFragment() {
    }

    /**
     * A single process-wide instance; getInstance() is synchronized, so concurrent first calls
     * build only one fragment and one service.
     */
    private static OAuthFragment oAuthFragment;

    public static final String TAG = "OAuthFragment";

    /**
     * Every call returns the same fragment, and the service is built only on the first call.
     */
    public static synchronized Fragment getInstance() {
        if (oAuthFragment == null) {
            oAuthFragment = new OAuthFragment();
            oAuthFragment.wtpoAuth20Service = new ServiceBuilder()
                    .provider(WTPApi.class)
                    .apiSecret(RoaminApplication.CLIENT_SECRET)
                    .apiKey(RoaminApplication.CLIENT_ID)
                    .callback("auth://w2paris_android").build();
        }
        return oAuthFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (wtpoAuth20Service == null) // rebuilt by the system with the empty constructor
            wtpoAuth20Service = ((OAuthFragment) getInstance()).wtpoAuth20Service;
        if (wtpoAuth20Service != null)
            url = wtpoAuth20Service.getAuthorizationUrl(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // When offline, nothing is loaded and the error child is shown directly.
        if (Connectivity.isConnected(getActivity()))
            loadUrl(url);
        else
            vfSimpleWv.setDisplayedChild(ERROR);
        return view;

    }

    @Override
    protected void onNetworkDisconnected() {
        super.onNetworkDisconnected();
        // A lost connection replaces whatever is displayed with the error child, after the base
        // class has handled the event.
        vfSimpleWv.setDisplayedChild(ERROR);
    }

    @Override
    protected void onFinishLoadingPage(WebView view, String url) {

    }

    @Override
    protected boolean onStartToLoadPageFinished(WebView view, String url) {
        return true; /*whether to proceed to load page or not*/
    }

    @Override
    protected void loadUrl(String url) {

        // A new client is installed on each loadUrl call, so authComplete and resultIntent start
        // fresh for every load.
        webView.setWebViewClient(new WebViewClient() {

            // Guards against exchanging the code twice if the callback URL starts loading more
            // than once, and keeps the progress child visible once login has moved on.
            boolean authComplete = false;
            Intent resultIntent = new Intent();

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PLog.d(TAG, "shouldOverrideUrlLoading with url " + url);
                // Returning false lets the web view load every URL itself, so callback detection
                // is done in onPageStarted instead.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                PLog.d(TAG, "onPageStarted with url " + url);
                vfSimpleWv.setDisplayedChild(PROGRESS_BAR);
                Uri uri = Uri.parse(url);
                if (url.contains("auth://w2paris_android")
                        && url.contains("?code") && !authComplete) {
                    String authCode = uri.getQueryParameter("code");
                    PLog.d(TAG, "authorization code received");
                    authComplete = true;
                    Verifier verifier = new Verifier(authCode);
                    // The outcome arrives through this fragment's listener methods: onGetToken on
                    // success, or the timeout, invalid-login and failed-token callbacks.
                    wtpoAuth20Service.getAccessToken(null, verifier, OAuthFragment.this, getActivity());
                    vfSimpleWv.setDisplayedChild(PROGRESS_BAR);
                } else if (url.contains("auth://w2paris_android")
                        && url.contains("access_denied")) {
                    PLog.d(TAG, "Access denied here with url " + url);
                    String errorDescription = uri.getQueryParameter("error_description");
                    resultIntent.putExtra("error_description", errorDescription);
                    authComplete = true;
                    getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    getActivity().finish();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                PLog.d(TAG, "onPageFinished with url " + url);
                // After a code or denial has been handled, the progress child stays visible
                // instead of the page.
                if (authComplete)
                    vfSimpleWv.setDisplayedChild(PROGRESS_BAR);
                else if (vfSimpleWv.getDisplayedChild() != ERROR) // a failed load keeps its error screen
                    vfSimpleWv.setDisplayedChild(WEBVIEW);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                PLog.d(TAG, "onReceivedError with errorDescription " + description);
                vfSimpleWv.setDisplayedChild(ERROR);
            }


        });

        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webView.getSettings();
        // The cache helper receives the settings, the activity and the size value 2097152L.
        WebViewHelper.enableWebViewCache(webSettings, getActivity(), 2097152L);

        // The URL is loaded in both branches; only the cache mode differs, and
        // LOAD_CACHE_ELSE_NETWORK lets an offline load use a cached copy.
        if (Connectivity.isConnected(getActivity())) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.loadUrl(url);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.loadUrl(url);
        }
        // On API levels up to GINGERBREAD_MR1, the web view takes focus on each touch press or
        // release. The listener returns false, so the touch is still handled normally.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            webView.requestFocus(View.FOCUS_DOWN);
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                            if (!v.hasFocus()) {
                                v.requestFocus();
                            }
                            break;
                    }
                    return false;
                }
            });

        }
    }

    @Override
    public void onGetToken(Token token, OAuthConfig config, String provider_class_name) {
        // The token is cast to WTPAccessTokenModel and saved under the provider class name passed
        // in.
        WTPAccessTokenModel.save((WTPAccessTokenModel) token, provider_class_name);
        PLog.d(TAG, "token saved");
        // Here the host is cast to LoginOauthActivity, whose goHomePageActivity moves on after
        // login.
        LoginOauthActivity loginOauthActivity = (LoginOauthActivity) getActivity();
        loginOauthActivity.goHomePageActivity();
    }

    @Override
    public void onOAuthConnectionTimeOut(int requestType) {
        // Timeouts and invalid logins below are forwarded to the host, cast to MainActivity.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.onConnectionTimeOut(requestType);
    }

    @Override
    public void onOAuthLoginInvalid(String response, int requestType) {
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.onLoginInvalid(response, requestType);
    }

    @Override
    public void onFailedToGetToken(String errorMsg, int requestType) {
        // A token failure only shows the message as a short toast.
        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
    }

}
