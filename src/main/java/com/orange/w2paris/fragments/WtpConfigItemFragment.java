/*
 * Shows one of three web pages whose addresses come from a downloaded configuration, chosen by an
 * integer type, and downloads that configuration first when needed. The view is created, then
 * refresh() either loads a page or calls sendRequest(). When the request succeeds, onGetResponse()
 * parses and stores the model, marks it downloaded and calls refresh() again, which now loads the
 * page. Links to the contact page are redirected to a native activity instead of loading. Request
 * failures either show the error page, are handed to the host MainActivity, or are ignored.
 */
package com.orange.w2paris.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.MainActivity;
import com.orange.w2paris.activites.contact.WtpSubjectEditActivity;
import com.orange.w2paris.common.fragment.SingleWebViewFragment;
import com.orange.w2paris.common.tracking.TrackingManager;
import com.orange.w2paris.data.Configuration.WtpConfigurationModel;
import com.orange.w2paris.data.download.WtpDownloadIndicators;
import com.orange.w2paris.networks.request.WTPConfigRequest;
import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.data.AbstractBaseModel;
import com.lorvotor.common.networks.request.AbstractRequest;
import com.lorvotor.common.utiles.PLog;

import org.scribe.model.Verb;

public class WtpConfigItemFragment extends SingleWebViewFragment implements AbstractRequest.RequestInterface {

    /**
     * Log tag used by the PLog calls below.
     */
    private static final String TAG = "FAQItemFragment";
    protected WtpConfigurationModel configurationModel;

    /**
     * 1 selects the faq URI, 2 the terms URI and 3 the legals URI; refresh() shows the error page
     * for any other value.
     */
    private int configType; // faq or  termsOfService or legalStatus

    public static final String CONTACT_MESSAGES_CONTACT_US_HTML = "/contact_messages/contact_us.html";
    protected WTPConfigRequest wtpConfigRequest;

    /**
     * The type is written straight into the field rather than into fragment arguments, so it
     * survives recreation only through the onSaveInstanceState and onCreateView pair below.
     */
    public static WtpConfigItemFragment getFragment(int type) {
        WtpConfigItemFragment fragment = new WtpConfigItemFragment();
        fragment.configType = type;
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host is cast to MainActivity, and the screen is reported only while that activity is
        // running; the screen name is built as FAQ-FAQ-<LANGSYS> whatever configType is.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null && activity.isActivityRunning()) {
            TrackingManager.getInstance(RoaminApplication.appContext).sendScreen(String.format("%s-%s-%s", "FAQ", "FAQ",
                    Constantes.LANGSYS));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The saved type is restored before refresh() so that the right page is chosen after
        // recreation.
        if (savedInstanceState != null)
            configType = savedInstanceState.getInt(Constantes.CONFIG_TYPE);
        // Runs on every view creation, so each new view either loads a page or starts a
        // configuration request.
        refresh();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreateView reads back.
        outState.putInt(Constantes.CONFIG_TYPE, configType);
    }

    @Override
    protected void onFinishLoadingPage(WebView view, String url) {

    }

    @Override
    protected boolean onStartToLoadPageFinished(WebView view, String url) {
        PLog.d(TAG, "onStartToLoadPageFinished with url " + url);
        boolean proceedWithLoadPage = true;
        // A plain substring test, so any URL containing /contact_messages/contact_us.html opens
        // WtpSubjectEditActivity, and returning false stops the web view from loading it.
        if (url.contains(CONTACT_MESSAGES_CONTACT_US_HTML)) {
            proceedWithLoadPage = false;
            Intent intent = new Intent(getActivity(), WtpSubjectEditActivity.class);
            startActivity(intent);
        }
        return proceedWithLoadPage;
    }

    /**
     * The request object is created once and reused for later sends, with this fragment as its
     * callback.
     */
    private void sendRequest() {
        if (wtpConfigRequest == null) {
            wtpConfigRequest = new WTPConfigRequest(getActivity(), this);
        }
        // we need to send request
        wtpConfigRequest.sendRequest();
    }

    private void refresh() {
        // The download flag is checked first; without it a request is sent even if a model is
        // cached.
        if (WtpDownloadIndicators.getInstance(RoaminApplication.appContext).isDownloaded(WtpConfigurationModel.class.getSimpleName())) {
            // The assignment also stores the cached model in the field; a missing model despite
            // the flag triggers a new request.
            if ((configurationModel = WtpConfigurationModel.getInstance()) == null)
                sendRequest();
            else if (configurationModel.terms == null || TextUtils.isEmpty(configurationModel.terms.uri))
                displayErrorPage();
            else {
                // The terms URI was already required above, so types 1 and 3 also fall to the
                // error page when terms are missing, and type 2 needs no further check.
                switch (configType) {
                    case 1:
                        if (configurationModel.faq == null)
                            displayErrorPage();
                        else
                            loadUrl(configurationModel.faq.uri);
                        break;

                    case 2:
                        loadUrl(configurationModel.terms.uri);
                        break;
                    case 3:
                        if (configurationModel.legals == null)
                            displayErrorPage();
                        else
                            loadUrl(configurationModel.legals.uri);
                        break;
                    default:
                        displayErrorPage();
                        break;
                }
            }
        } else
            sendRequest();
    }


    @Override
    public void onServiceUnavailable(int requestType, String url) {
    }

    @Override
    public void onInternalServerError(int statusCode, String msg, int requestType) {

    }

    @Override
    public void onTokenExpired() {
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.onTokenExpired();
    }


    @Override
    public void onErrorModelFound(int requestType, AbstractBaseModel errorModel) {


    }

    @Override
    public void onFailedToGetResponse(int statusCode, String returnedMessage,
                                      Verb requestMethod, int requestType) {
        // Of the failure callbacks, only this one changes the screen; the service-unavailable,
        // server-error, timeout and no-content callbacks do nothing.
        displayErrorPage();

    }

    @Override
    public void onPermissionRequired() {
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.onPermissionRequired();

    }

    @Override
    public void onSendRequest() {
        // Shows the progress page while the configuration request is in flight.
        displayProgressPage();

    }

    @Override
    public void onGetResponse(String response, Verb action, int requestType,
                              String url) {

        // Only responses to the REQUEST_TYPE_CGU request are handled; other request types are
        // ignored.
        if (requestType == WTPConfigRequest.REQUEST_TYPE_CGU) {

            PLog.d(TAG, "response is " + response);
            configurationModel = AbstractBaseModel.getInstanceFromJsonString(response, WtpConfigurationModel.class);
            // refresh() reads the model back through WtpConfigurationModel.getInstance() rather
            // than this parsed value, so it is saved first.
            WtpConfigurationModel.save(configurationModel);
            // The flag must be set before refresh(); otherwise refresh() would find nothing
            // downloaded and send the request again.
            WtpDownloadIndicators.getInstance(RoaminApplication.appContext).setTaskStatus(WtpConfigurationModel.class.getSimpleName(), true);
            refresh();
        }

    }

    @Override
    public void onLoginInvalid(String response, int requestType) {

        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.onLoginInvalid(response, requestType);

    }

    @Override
    public void onConnectionTimeOut(int requestType) {
    }

    @Override
    public void onNoContentReceived(int requestType) {

    }
}
