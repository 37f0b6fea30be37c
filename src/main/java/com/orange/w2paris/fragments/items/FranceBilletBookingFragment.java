package com.orange.w2paris.fragments.items;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.common.activites.AbstractAppActivity;
import com.orange.w2paris.common.networks.Connectivity;
import com.orange.w2paris.common.tracking.TrackingManager;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.data.models.itemType.ItemType;
import com.orange.w2paris.data.models.response.ErrorResponseModel;
import com.orange.w2paris.data.models.response.FranceBilletBookingResponseModel;
import com.orange.w2paris.networks.request.WTPFranceBilletRequest;
import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.data.AbstractBaseModel;
import com.lorvotor.common.networks.request.AbstractRequest;
import com.lorvotor.common.utiles.PLog;

import cz.msebera.android.httpclient.util.EncodingUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.scribe.model.Verb;

public class FranceBilletBookingFragment extends AbstractWTPWebViewBookingFragment implements AbstractRequest.RequestInterface, AbstractAppActivity.OnBackPressedListener, ValueCallback<Boolean> {
    private final static String TAG = "FranceBilletBookingFragment";
    /**
     * Stops onStart from resending the booking request each time the fragment starts again.
     */
    private boolean isBookingRequested;

    public static FranceBilletBookingFragment getInstance(ItemType itemType, AbstractItemObject itemObject) {
        FranceBilletBookingFragment franceBilletBookingFragment = new FranceBilletBookingFragment();
        franceBilletBookingFragment.itemObject = itemObject;
        franceBilletBookingFragment.itemType = itemType;
        return franceBilletBookingFragment;
    }

    public void onStart() {
        super.onStart();
        // Runs only when the booking values carry a body; the callback URL is overwritten before
        // serializing, so the booking page redirects to the URL onPageStarted watches for.
        if (!isBookingRequested && itemObject.getBooking().getValues().body != null) {
            isBookingRequested = true;
            WTPFranceBilletRequest wtpFranceBilletRequest = new WTPFranceBilletRequest(getActivity(), Verb.POST, itemObject.getBooking().getValues().url, this);
            itemObject.getBooking().getValues().body.fbCallbackUrl = "detail://w2paris_android";
            String jsonStr = itemObject.getBooking().getValues().body.toJsonString();
            wtpFranceBilletRequest.addJsonStringBody(jsonStr);
            wtpFranceBilletRequest.sendRequest();
        }
    }

    /**
     * Installs a new WebViewClient, wipes cache, history, form data and cookies, then posts
     * postData to url.
     */
    protected void loadUrl(final String url, final byte[] postData) {
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every URL itself, callback included, so
                // the callback is caught in onPageStarted.
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Clears the cache at each page start and shows the progress child until
                // onPageFinished decides.
                view.clearCache(true);
                super.onPageStarted(view, url, favicon);
                PLog.d(TAG, "onPageStarted with url " + url);
                vfSimpleWv.setDisplayedChild(PROGRESS_BAR);
                String status = "";
                if (url.contains("detail://w2paris_android")) {//Callback URL
                    PLog.d("would redirect to ItemDetailActivity");
                    if (url.contains("status")) {
                        Pattern pattern = Pattern.compile("(status=[a-z0-1]*)");
                        Matcher matcher = pattern.matcher(url);
                        if (matcher.find())
                            status = matcher.group();
                    }
                    if (getActivity() != null) {
                        // On error the caller gets RESULT_CANCELED with action
                        // "show_contact_form", contact_type 1 and the error message; success only
                        // records tracking and sets no result. Both paths finish the activity.
                        if (status.contains("error")) {
                            //SetResult failed and start contact form
                            PLog.d("fb", "url is " + url);
                            Toast.makeText(getActivity(), getString(R.string.str_booking_error_fb), Toast.LENGTH_SHORT).show();
                            Intent resultIntent = new Intent();
                            resultIntent.setAction("show_contact_form");
                            resultIntent.putExtra("contact_type", 1);
                            resultIntent.putExtra("message", getString(R.string.str_booking_error_fb));
                            getActivity().setResult(Activity.RESULT_CANCELED, resultIntent);
                            TrackingManager.getInstance(RoaminApplication.appContext).sendScreen(String.format("%s-%s-%s-%s-%s", "FranceBillet", "BookingFailed", itemType.getClassAlias(), itemObject.getItemId(), Constantes.LANGSYS));
                        } else if (status.contains("success")) {
                            TrackingManager.getInstance(RoaminApplication.appContext).sendScreen(String.format("%s-%s-%s-%s-%s", "FranceBillet", "BookingSuccess", itemType.getClassAlias(), itemObject.getItemId(), Constantes.LANGSYS));
                        }
                        getActivity().finish();
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                PLog.d(TAG, "onPageFinished with url " + url);

                // On the callback URL the progress child stays up while the activity finishes;
                // otherwise the WebView is shown unless onReceivedError already switched to the
                // error child.
                if (url.contains("detail://w2paris_android")) {//Callback URL
                    vfSimpleWv.setDisplayedChild(PROGRESS_BAR);
                } else if (vfSimpleWv.getDisplayedChild() != ERROR) {// a failed load keeps its error screen
                    PLog.d(TAG, "will display webView");
                    vfSimpleWv.setDisplayedChild(WEBVIEW);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                PLog.d(TAG, "onReceivedError with errorDescription " + description);
                // onPageFinished checks for this child, so the error screen survives the finish
                // event that follows.
                vfSimpleWv.setDisplayedChild(ERROR);
            }
        });

        WebSettings webSettings = webView.getSettings();
        // Clears cached and stored web data so each booking starts with no leftover session.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.clearMatches();
        webView.clearSslPreferences();
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            // Above KITKAT_WATCH the asynchronous removeAllCookies is used, with this fragment as
            // the callback; older versions use the synchronous removeAllCookie. A failure is
            // logged and the load still goes ahead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                cookieManager.removeAllCookies(this);
            } else {
                cookieManager.removeAllCookie();
            }
        } catch (Exception ex) {
            PLog.e(TAG, "clear cookies", ex);
        }
        webSettings.setAllowFileAccess(true);
        webSettings.setSaveFormData(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);

        // Both branches post the same URL and data; only the cache mode differs, preferring cached
        // content when offline.
        if (Connectivity.isConnected(getActivity())) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.postUrl(url, postData);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.postUrl(url, postData);
        }
    }

    @Override
    protected void onFinishLoadingPage(WebView view, String url) {

    }

    @Override
    protected boolean onStartToLoadPageFinished(WebView view, String url) {
        return true;
    }

    @Override
    public void onSendRequest() {
    }

    @Override
    public void onGetResponse(String response, Verb verb, int code, String additionalParam) {
        // Replies to other request types are ignored; the returned form body becomes a parameter
        // string encoded as UTF-8 bytes, and an exception is logged and leaves the page unloaded.
        if (code == WTPFranceBilletRequest.FRANCE_BILLET_REQUEST_TYPE) {
            FranceBilletBookingResponseModel franceBilletBookingResponseModel = FranceBilletBookingResponseModel.getInstanceFromJsonString(response, FranceBilletBookingResponseModel.class);
            String postParametersString = franceBilletBookingResponseModel.body.toPostParametersString();
            try {
                loadUrl(franceBilletBookingResponseModel.url, EncodingUtils.getBytes(postParametersString, "UTF-8"));
            } catch (Exception e) {
                PLog.e(TAG, "onGetResponse()", e);
            }
        }
    }

    @Override
    public void onErrorModelFound(int responseCode, AbstractBaseModel errorModel) {
    }

    @Override
    public void onFailedToGetResponse(int responseCode, String failedResponse, Verb verb, int code) {
        // The error child is always shown; a parseable body with error code 400 replaces the
        // message with the booking-not-available text, other failures keep the existing message.
        if (failedResponse != null && !TextUtils.isEmpty(failedResponse)) {
            ErrorResponseModel errorResponseModel = ErrorResponseModel.fromJsonString(failedResponse);
            if (errorResponseModel.error != null && errorResponseModel.error.code == 400) {
                ((TextView) vfSimpleWv.findViewById(R.id.errorMessage)).setText(getResources().getString(R.string.str_booking_not_available));
            }
        }
        vfSimpleWv.setDisplayedChild(ERROR);
    }

    @Override
    public void onInternalServerError(int responseCode, String failedResponse, int code) {
    }

    @Override
    public void onTokenExpired() {

    }

    @Override
    public void onLoginInvalid(String errorResponse, int requestCode) {
    }

    @Override
    public void onConnectionTimeOut(int localRequestCode) {
    }

    @Override
    public void onServiceUnavailable(int responseCode, String failedResponse) {
    }

    @Override
    public void onNoContentReceived(int localRequestCode) {
    }

    @Override
    public void onPermissionRequired() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen name has four dash-separated parts: a fixed prefix, the class alias, the item id
        // and LANGSYS.
        TrackingManager.getInstance(RoaminApplication.appContext).sendScreen(String.format("%s-%s-%s-%s", "FranceBillet", itemType.getClassAlias(), itemObject.getItemId(), Constantes.LANGSYS));
    }

    @Override
    public void onReceiveValue(Boolean aBoolean) {

    }
}
