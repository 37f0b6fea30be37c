/*
 * Base state for an HTTP request built on the loopj async client: subclasses fill url, verb,
 * request type and either form params or a string entity, and implement formatUrl to build the
 * final URL. The nested callback interface reports each outcome back to a caller, with requestType
 * passed through so one listener can tell several requests apart.
 */
package com.lorvotor.common.networks.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.lorvotor.common.data.AbstractBaseModel;

import cz.msebera.android.httpclient.entity.StringEntity;

import org.scribe.model.Verb;

public abstract class AbstractRequest {

    public boolean isRunning;
    protected String url;
    protected Verb verb;
    protected int requestType;
    protected RequestInterface requestInterface;
    protected AsyncHttpClient httpClient;
    protected Context cxt;
    protected RequestParams params = new RequestParams();

    protected StringEntity entity;

    /**
     * Adds to the params instance created with the object; nothing here clears it, so values stay
     * for the life of the request.
     */
    public void addParams(String paramName, String paramValue) {
        params.put(paramName, paramValue);
    }

    protected abstract void formatUrl();

    public interface RequestInterface {

        void onSendRequest();

        void onConnectionTimeOut(int requestType);

        void onServiceUnavailable(int statusCode, String errorMsg);

        void onInternalServerError(int statusCode, String errorMsg, int requestType);

        void onTokenExpired();

        void onPermissionRequired();

        void onLoginInvalid(String errorNo, int requestType);

        void onGetResponse(String response, Verb verb, int requestType, String uri);

        void onErrorModelFound(int requestType, AbstractBaseModel baseModel);

        void onFailedToGetResponse(int statusCode, String errorMsg, Verb verb, int requestType);

        void onNoContentReceived(int requestType);
    }
}
