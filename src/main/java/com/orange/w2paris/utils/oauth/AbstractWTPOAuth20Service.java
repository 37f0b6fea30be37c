/*
 * Base for the app's OAuth 2.0 services, and also the callback target of the network requests they
 * send. It turns request outcomes into calls on one stored listener. A subclass stores that
 * listener before sending. A response is parsed into a token model, while failures, server errors
 * and timeouts are forwarded; the other callbacks do nothing.
 */
package com.orange.w2paris.utils.oauth;

import android.content.Context;

import com.orange.w2paris.data.oauth.WTPAccessTokenModel;
import com.lorvotor.common.data.AbstractBaseModel;
import com.lorvotor.common.networks.request.AbstractRequest;
import com.lorvotor.common.utiles.PLog;

import org.scribe.builder.api.DefaultApi20;
import org.scribe.model.OAuthConfig;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuth20Interface;
import org.scribe.oauth.OAuth20ServiceImpl;

public abstract class AbstractWTPOAuth20Service extends OAuth20ServiceImpl implements AbstractRequest.RequestInterface {

    protected OAuth20Interface wtpOAuthInterface;
    protected Context cxt;

    private static final String TAG = "AbstractWTPOAuth20Service";


    public AbstractWTPOAuth20Service(DefaultApi20 api, OAuthConfig config) {
        super(api, config);
    }

    @Override
    public void onPermissionRequired() {

    }


    @Override
    public void onGetResponse(String response, Verb mode, int status, String url) {
        WTPAccessTokenModel wtpAccessToken = WTPAccessTokenModel.getInstanceFormJsonString(response);
        if (wtpOAuthInterface != null) {
            // The concrete class's simple name tells the listener which service produced the
            // token.
            wtpOAuthInterface.onGetToken(wtpAccessToken, this.config, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onFailedToGetResponse(int code, String response, Verb mode, int requestCode) {
        PLog.d(TAG, "onFailedToGetResponse with response : " + response);
        if (wtpOAuthInterface != null) {
            wtpOAuthInterface.onFailedToGetToken(response, requestCode);
        }
    }

    @Override
    public void onInternalServerError(int errorCode, String jsonResponce, int requestType) {
        if (wtpOAuthInterface != null) {
            // A server error reaches the listener as the same token failure as a failed response,
            // with the request type as its code.
            wtpOAuthInterface.onFailedToGetToken(jsonResponce, requestType);
        }
    }

    @Override
    public void onNoContentReceived(int requestType) {

    }

    @Override
    public void onConnectionTimeOut(int requestType) {
        if (wtpOAuthInterface != null) {
            wtpOAuthInterface.onOAuthConnectionTimeOut(requestType);
        }

    }

    @Override
    public void onSendRequest() {

    }

    @Override
    public void onTokenExpired() {

    }

    @Override
    public void onErrorModelFound(int requestType, AbstractBaseModel baseModel) {

    }

}
