/*
 * Shows the terms of use in the parent's web view, using the URI held by the cached configuration
 * model. refresh() loads that URI when the configuration is flagged as downloaded and has a terms
 * URI, shows an error page when the terms or their URI are missing, and otherwise requests the
 * configuration. A terms response is parsed, saved, flagged as downloaded and fed back into
 * refresh(), while a failed request shows the error page. The error page's retry action clears the
 * downloaded flag so the next refresh() fetches the configuration again.
 */
package com.orange.w2paris.activites;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.orange.w2paris.R;
import com.orange.w2paris.activites.auth.WtpWebViewActivity;
import com.orange.w2paris.data.Configuration.WtpConfigurationModel;
import com.orange.w2paris.data.download.WtpDownloadIndicators;
import com.orange.w2paris.networks.request.AbstractWTPBaseRequest;
import com.orange.w2paris.networks.request.WTPConfigRequest;
import com.lorvotor.common.data.AbstractBaseModel;

import org.scribe.model.Verb;

public class WtpCGUActivity extends WtpWebViewActivity {

    /**
     * Set only in refresh(); onGetResponse() parses into a local variable of the same name.
     */
    protected WtpConfigurationModel configurationModel;

    /**
     * Created on first use and reused afterwards, so it is sent again only when it is not already
     * running.
     */
    protected WTPConfigRequest wtpConfigRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        refresh();
    }

    private void refresh() {
        // The indicator is keyed by the model's simple class name, the same key that
        // onGetResponse() sets and the retry action clears.
        if (WtpDownloadIndicators.getInstance(this).isDownloaded(WtpConfigurationModel.class.getSimpleName())) {

            configurationModel = WtpConfigurationModel.getInstance();

            // The data is flagged as downloaded but no cached instance is returned, so it is
            // fetched again.
            if (configurationModel == null) {
                sendRequest();
            } else if (configurationModel.terms == null
                    || TextUtils.isEmpty(configurationModel.terms.uri)) {
                showErrorPage();
            } else
                loadUrl(configurationModel.terms.uri);

        } else {
            sendRequest();
        }
    }

    private void sendRequest() {
        // Shows the progress child first; the response and failure callbacks replace it with the
        // page or the error view.
        vfSimpleWv.setDisplayedChild(PROGRESS_BAR);

        if (wtpConfigRequest == null) {
            wtpConfigRequest = new WTPConfigRequest(this, this);
            wtpConfigRequest.sendRequest();
        }
        if (!wtpConfigRequest.isRunning)
            wtpConfigRequest.sendRequest();
    }

    @Override
    public void onGetResponse(String response, Verb mode,
                              int requestType, String url) {

        super.onGetResponse(response, mode, requestType, url);

        // configuration request
        if (requestType == AbstractWTPBaseRequest.REQUEST_TYPE_CGU) {

            WtpConfigurationModel configurationModel = (WtpConfigurationModel) AbstractBaseModel
                    .getInstanceFromJsonString(response,
                            WtpConfigurationModel.class);

            // When the response cannot be parsed, nothing further happens here and refresh() is
            // not called.
            if (configurationModel != null) {
                WtpConfigurationModel.save(configurationModel);
                // save the indicator
                WtpDownloadIndicators
                        .getInstance(this)
                        .setTaskStatus(
                                WtpConfigurationModel.class.getSimpleName(),
                                true);
                // With the flag now set, refresh() takes the cached-model path again.
                refresh();
            }

        }
    }

    @Override
    public void onFailedToGetResponse(int statusCode, String failedResponse,
                                      Verb mode, int requestType) {
        super.onFailedToGetResponse(statusCode, failedResponse, mode,
                requestType);

        showErrorPage();
    }

    private void showErrorPage() {
        vfSimpleWv.setDisplayedChild(ERROR);

        // setErrorMessage() returns the view that gets the click, so the retry listener is
        // attached to it.
        setErrorMessage(getString(R.string.str_error_refresh))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the flag makes the next refresh() send a new request instead of
                        // using the cached model.
                        WtpDownloadIndicators.getInstance(WtpCGUActivity.this).setTaskStatus(
                                WtpConfigurationModel.class.getSimpleName(), false);
                        refresh();
                    }
                });
    }
}
